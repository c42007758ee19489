// Stand-in for Architectury API 13: builds events whose invoker calls each listener in turn, stopping at the first result that interrupts.
package dev.architectury.event;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class EventFactory {
    private EventFactory() {
    }

    @SafeVarargs
    @SuppressWarnings("unchecked")
    public static <T> Event<T> createEventResult(T... typeGetter) {
        return create((Class<T>) typeGetter.getClass().getComponentType());
    }

    /**
     * createLoop builds the same invoker as createEventResult here, so it would stop at an
     * interrupting EventResult. Architectury's loop events call every listener regardless of
     * results.
     */
    @SafeVarargs
    @SuppressWarnings("unchecked")
    public static <T> Event<T> createLoop(T... typeGetter) {
        return create((Class<T>) typeGetter.getClass().getComponentType());
    }

    private static <T> Event<T> create(Class<T> type) {
        List<T> listeners = new CopyOnWriteArrayList<>();
        T invoker = type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return switch (method.getName()) {
                    case "equals" -> proxy == args[0];
                    case "hashCode" -> System.identityHashCode(proxy);
                    default -> type.getName() + " invoker";
                };
            }
            for (T listener : listeners) {
                try {
                    Object result = method.invoke(listener, args);
                    if (result instanceof EventResult eventResult && eventResult.interruptsFurtherEvaluation()) {
                        return eventResult;
                    }
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            }
            return method.getReturnType() == EventResult.class ? EventResult.pass() : null;
        }));
        return new Event<>() {
            @Override
            public T invoker() {
                return invoker;
            }

            @Override
            public void register(T listener) {
                listeners.add(listener);
            }
        };
    }
}
