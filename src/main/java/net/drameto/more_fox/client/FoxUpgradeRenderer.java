/*
 * Draws world-space extras for a tamed fox: its installed upgrade items as a small centered row,
 * and a text request for enchanting material. renderUpgrades shows the row only for a tamed fox in
 * WORKING mode that the local player's crosshair is on and that holds at least one upgrade. It
 * wraps all its transforms in a push/pop pair so the caller's pose is restored afterwards.
 * renderEnchantingRequest builds a sentence from the fox's required amount and material and hands
 * it to HologramRenderer.
 */
package net.drameto.more_fox.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.animal.Fox;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.drameto.more_fox.FoxMode;
import net.drameto.more_fox.duck.TamableFox;
import net.drameto.more_fox.inventory.FoxUpgradeInventory;

public class FoxUpgradeRenderer {
    public static void renderUpgrades(Fox fox, com.mojang.blaze3d.vertex.PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        if (!(fox instanceof TamableFox tamableFox)) return;
        if (!tamableFox.more_fox$isTamed()) return;
        if (tamableFox.more_fox$getFoxMode() != FoxMode.WORKING) return;

        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;
        
        HitResult hitResult = mc.hitResult;
        if (hitResult == null || hitResult.getType() != HitResult.Type.ENTITY) return;
        if (!(hitResult instanceof EntityHitResult entityHit)) return;
        // Compares by identity with the crosshair target, so only the fox being looked at shows
        // its upgrades; there is no sneak or ownership test here.
        if (entityHit.getEntity() != fox) return;

        FoxUpgradeInventory upgradeInv = tamableFox.more_fox$getUpgradeInventory();
        if (upgradeInv == null) return;
        
        boolean hasUpgrades = false;
        for (int i = 0; i < upgradeInv.getContainerSize(); i++) {
            ItemStack stack = upgradeInv.getItem(i);
            if (!stack.isEmpty()) {
                hasUpgrades = true;
            }
        }
        
        if (!hasUpgrades) return;
        // This outer push pairs with the pop after the loop; the half turn about Z and the 0.3
        // scale apply to every item, so the per-slot offsets below are in scaled units.
        poseStack.pushPose();
        poseStack.mulPose(Axis.ZP.rotationDegrees(180.0F));
        float scale = 0.3F;
        poseStack.scale(scale, scale, scale);

        ItemRenderer itemRenderer = mc.getItemRenderer();
        
        int slotCount = upgradeInv.getContainerSize();
        float spacing = 1.0F;
        // Spreads slots one scaled unit apart around zero: with 3 slots, totalWidth is 2 and
        // startX is -1, giving offsets -1, 0 and 1, or 0.3 block apart after scaling.
        float totalWidth = spacing * (slotCount - 1);
        float startX = -totalWidth / 2.0F;
        
        for (int i = 0; i < slotCount; i++) {
            ItemStack stack = upgradeInv.getItem(i);
            
            // Each slot gets its own push/pop so one translation does not add onto the next; empty
            // slots keep their place in the row and leave a gap.
            poseStack.pushPose();
            poseStack.translate(startX + i * spacing, 0, 0);
            
            if (!stack.isEmpty()) {
                // Uses the FIXED display context, the caller's packedLight and the fox's level,
                // with the fox's id as the model seed.
                itemRenderer.renderStatic(stack, ItemDisplayContext.FIXED, packedLight,
                    OverlayTexture.NO_OVERLAY, poseStack, buffer, fox.level(), fox.getId());
            }
            
            poseStack.popPose();
        }
        
        poseStack.popPose();
    }

    public static void renderEnchantingRequest(Fox fox, com.mojang.blaze3d.vertex.PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        if (!(fox instanceof TamableFox tamableFox)) return;
        // The request is drawn only while the fox is tamed and waiting for material.
        if (!tamableFox.more_fox$isTamed() || !tamableFox.more_fox$isEnchantingWaitingForMaterial()) return;

        String text = "Hi, I need " + tamableFox.more_fox$getEnchantingRequiredAmount() + " " +
                tamableFox.more_fox$getEnchantingRequiredMaterial().getHoverName().getString() + " for this.";
        HologramRenderer.renderHologram(text, poseStack, buffer, packedLight);
    }
}
