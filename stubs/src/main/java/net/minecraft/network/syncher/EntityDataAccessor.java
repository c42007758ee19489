// Stand-in for Minecraft 1.21.1: the id of one synched data value of an entity class.
package net.minecraft.network.syncher;

public record EntityDataAccessor<T>(int id, EntityDataSerializer<T> serializer) {
}
