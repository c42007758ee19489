// Stand-in for Minecraft 1.21.1: picks an entity's renderer and draws it; the fox renderer is built once, when the client starts.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.Fox;

public class EntityRenderDispatcher {
    public Camera camera = new Camera();
    private final FoxRenderer foxRenderer = new FoxRenderer(new EntityRendererProvider.Context());

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> getRenderer(T entity) {
        // Only foxes have a renderer here; other entities get null and are skipped, whereas
        // Minecraft keeps one per entity type.
        return entity instanceof Fox ? (EntityRenderer<? super T>) (EntityRenderer<?>) foxRenderer : null;
    }

    public <E extends Entity> void render(E entity, double x, double y, double z, float rotationYaw, float partialTicks,
                                          PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        EntityRenderer<? super E> renderer = getRenderer(entity);
        if (renderer != null) {
            poseStack.pushPose();
            poseStack.translate(x, y, z);
            renderer.render(entity, rotationYaw, partialTicks, poseStack, buffer, packedLight);
            poseStack.popPose();
        }
    }
}
