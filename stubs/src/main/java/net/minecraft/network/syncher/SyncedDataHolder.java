// Stand-in for Minecraft 1.21.1: an object with synched data (entities).
package net.minecraft.network.syncher;

public interface SyncedDataHolder {
}
