// Stand-in for Architectury API 13: a registry entry that exists once its DeferredRegister has registered.
package dev.architectury.registry.registries;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public interface RegistrySupplier<T> extends Supplier<T> {
    ResourceLocation getId();

    boolean isPresent();
}
