/*
 * Places upgrade visuals relative to a fox's height and draws them through the shared upgrade
 * renderer, with an enchanting request drawn half a block lower. Matched push and pop calls undo
 * both translations, so later layers see the original pose.
 */
package net.drameto.more_fox.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.FoxModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.world.entity.animal.Fox;
import net.drameto.more_fox.client.FoxUpgradeRenderer;

public class FoxUpgradeLayer extends RenderLayer<Fox, FoxModel<Fox>> {
    public FoxUpgradeLayer(RenderLayerParent<Fox, FoxModel<Fox>> renderer) {
        super(renderer);
    }

    @Override
    public void render(PoseStack poseStack, MultiBufferSource buffer, int packedLight, Fox fox,
                      float limbSwing, float limbSwingAmount, float partialTicks, float ageInTicks,
                      float netHeadYaw, float headPitch) {
        poseStack.pushPose();
        
        float foxHeight = fox.getBbHeight();
        
        // The y offset is the bounding-box height minus 0.5, for example 0.7 gives 0.2.
        poseStack.translate(0, foxHeight + -0.5, 0);
        FoxUpgradeRenderer.renderUpgrades(fox, poseStack, buffer, packedLight);
        
        // The nested push makes the extra drop apply only to the enchanting request, so it sits at
        // height minus 1.0.
        poseStack.pushPose();
        poseStack.translate(0, -0.5, 0);
        FoxUpgradeRenderer.renderEnchantingRequest(fox, poseStack, buffer, packedLight);
        poseStack.popPose();
        
        // This pop undoes the first translation before the stack returns to the caller.
        poseStack.popPose();
    }
}
