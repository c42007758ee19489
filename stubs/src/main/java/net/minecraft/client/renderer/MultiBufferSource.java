// Stand-in for Minecraft 1.21.1: buffers to draw into; BufferSource records what would be drawn (textures, items, strings).
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType renderType);

    class BufferSource implements MultiBufferSource {
        public final List<ResourceLocation> textures = new ArrayList<>();
        public final List<ItemStack> items = new ArrayList<>();
        public final List<String> strings = new ArrayList<>();

        @Override
        public VertexConsumer getBuffer(RenderType renderType) {
            // Records only the texture; Minecraft's BufferSource returns a real vertex buffer
            // instead.
            textures.add(renderType.texture());
            return new VertexConsumer() {
            };
        }
    }
}
