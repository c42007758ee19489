// Stand-in for Architectury API 13: an event with its listeners and an invoker that calls them.
package dev.architectury.event;

public interface Event<T> {
    T invoker();

    void register(T listener);
}
