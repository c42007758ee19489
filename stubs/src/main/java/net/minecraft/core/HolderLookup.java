// Stand-in for Minecraft 1.21.1: access to the registries while saving and loading.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public interface HolderLookup {
    interface Provider {
        <T> Registry<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> registryKey);
    }
}
