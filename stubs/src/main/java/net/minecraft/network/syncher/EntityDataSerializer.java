// Stand-in for Minecraft 1.21.1: the type of a synched data value.
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
}
