// Stand-in for Minecraft 1.21.1: a way of drawing, with its texture.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public record RenderType(ResourceLocation texture) {
    public static RenderType entityCutoutNoCull(ResourceLocation texture) {
        return new RenderType(texture);
    }

    public static RenderType entityTranslucent(ResourceLocation texture) {
        return new RenderType(texture);
    }
}
