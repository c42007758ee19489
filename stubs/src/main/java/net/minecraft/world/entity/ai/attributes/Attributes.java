// Stand-in for Minecraft 1.21.1: the attributes the mod reads.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class Attributes {
    private static final ResourceKey<Registry<Attribute>> REGISTRY = ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("attribute"));

    /**
     * Only the default of 20 is kept; the game's attribute also limits values to between 1 and
     * 1024.
     */
    public static final Holder<Attribute> MAX_HEALTH = new Holder.Reference<>(
            ResourceKey.create(REGISTRY, ResourceLocation.withDefaultNamespace("generic.max_health")), new Attribute(20.0D));

    private Attributes() {
    }
}
