/*
 * Draws a tinted translucent overlay over the fox model when a fox has a necklace equipped,
 * choosing one of five overlay textures by which necklace item it is. The layer reads the equipped
 * item through the TamableFox interface, so the fox class must implement it for anything to be
 * drawn. The overlay reuses the parent model's geometry, pose and light, so it follows the fox's
 * current animation exactly. Foxes with nothing equipped, or with an item that matches none of the
 * five necklaces, get no extra drawing.
 */
package net.drameto.more_fox.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.FoxModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.Fox;
import net.minecraft.world.item.ItemStack;
import net.drameto.more_fox.ModItems;
import net.drameto.more_fox.duck.TamableFox;

/**
 * Registered against the fox renderer, which supplies the parent model that each overlay is drawn
 * with.
 */
public class FoxNecklaceLayer extends RenderLayer<Fox, FoxModel<Fox>> {
    /**
     * One texture per necklace type, paired in the render chain: duplication blue, mining green,
     * enchanting purple, god gold, warrior red.
     */
    private static final ResourceLocation BLUE_OVERLAY = ResourceLocation.fromNamespaceAndPath("more_fox", "textures/entity/fox/fox_blue_overlay.png");
    private static final ResourceLocation GREEN_OVERLAY = ResourceLocation.fromNamespaceAndPath("more_fox", "textures/entity/fox/fox_green_overlay.png");
    private static final ResourceLocation PURPLE_OVERLAY = ResourceLocation.fromNamespaceAndPath("more_fox", "textures/entity/fox/fox_purple_overlay.png");
    private static final ResourceLocation GOLD_OVERLAY = ResourceLocation.fromNamespaceAndPath("more_fox", "textures/entity/fox/fox_gold_overlay.png");
    private static final ResourceLocation RED_OVERLAY = ResourceLocation.fromNamespaceAndPath("more_fox", "textures/entity/fox/fox_red_overlay.png");

    public FoxNecklaceLayer(RenderLayerParent<Fox, FoxModel<Fox>> renderer) {
        super(renderer);
    }

    @Override
    public void render(PoseStack poseStack, MultiBufferSource buffer, int packedLight, Fox fox,
                      float limbSwing, float limbSwingAmount, float partialTicks, float ageInTicks,
                      float netHeadYaw, float headPitch) {
        // The pattern match both checks and casts, so a plain fox without the interface skips the
        // layer silently.
        if (fox instanceof TamableFox tamableFox) {
            if (tamableFox.more_fox$hasEquippedItem()) {
                ItemStack equipped = tamableFox.more_fox$getEquippedItem();
                
                // The checks run in order and the first match wins; an equipped item that matches
                // no necklace falls through all branches and draws nothing.
                if (equipped.is(ModItems.DUPLICATION_NECKLACE.get())) {
                    // The translucent render type lets transparent texture pixels leave the base
                    // fox skin visible beneath the overlay.
                    VertexConsumer vertexConsumer = buffer.getBuffer(RenderType.entityTranslucent(BLUE_OVERLAY));
                    // The color 0xFFFFFFFF is opaque white, so the texture's own colors are used
                    // unchanged, and NO_OVERLAY stops the hurt flash from tinting the overlay.
                    this.getParentModel().renderToBuffer(poseStack, vertexConsumer, packedLight, OverlayTexture.NO_OVERLAY, 0xFFFFFFFF);
                } else if (equipped.is(ModItems.MINING_NECKLACE.get())) {
                    VertexConsumer vertexConsumer = buffer.getBuffer(RenderType.entityTranslucent(GREEN_OVERLAY));
                    this.getParentModel().renderToBuffer(poseStack, vertexConsumer, packedLight, OverlayTexture.NO_OVERLAY, 0xFFFFFFFF);
                } else if (equipped.is(ModItems.ENCHANTING_NECKLACE.get())) {
                    VertexConsumer vertexConsumer = buffer.getBuffer(RenderType.entityTranslucent(PURPLE_OVERLAY));
                    this.getParentModel().renderToBuffer(poseStack, vertexConsumer, packedLight, OverlayTexture.NO_OVERLAY, 0xFFFFFFFF);
                } else if (equipped.is(ModItems.GOD_NECKLACE.get())) {
                    VertexConsumer vertexConsumer = buffer.getBuffer(RenderType.entityTranslucent(GOLD_OVERLAY));
                    this.getParentModel().renderToBuffer(poseStack, vertexConsumer, packedLight, OverlayTexture.NO_OVERLAY, 0xFFFFFFFF);
                } else if (equipped.is(ModItems.WARRIOR_NECKLACE.get())) {
                    VertexConsumer vertexConsumer = buffer.getBuffer(RenderType.entityTranslucent(RED_OVERLAY));
                    this.getParentModel().renderToBuffer(poseStack, vertexConsumer, packedLight, OverlayTexture.NO_OVERLAY, 0xFFFFFFFF);
                }
            }
        }
    }
}
