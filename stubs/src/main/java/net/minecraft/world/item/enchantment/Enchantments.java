// Stand-in for Minecraft 1.21.1: keys of some vanilla enchantments, and the registry bootstrap that adds them.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class Enchantments {
    public static final ResourceKey<Enchantment> SHARPNESS = key("sharpness");
    public static final ResourceKey<Enchantment> EFFICIENCY = key("efficiency");
    public static final ResourceKey<Enchantment> UNBREAKING = key("unbreaking");
    public static final ResourceKey<Enchantment> BINDING_CURSE = key("binding_curse");

    private Enchantments() {
    }

    /**
     * Registers blank entries for these four keys only; Minecraft's bootstrap builds each vanilla
     * enchantment's full definition.
     */
    public static void bootstrap(MappedRegistry<Enchantment> registry) {
        for (ResourceKey<Enchantment> key : new ResourceKey[] {SHARPNESS, EFFICIENCY, UNBREAKING, BINDING_CURSE}) {
            registry.register(key, new Enchantment());
        }
    }

    private static ResourceKey<Enchantment> key(String name) {
        return ResourceKey.create(Registries.ENCHANTMENT, ResourceLocation.withDefaultNamespace(name));
    }
}
