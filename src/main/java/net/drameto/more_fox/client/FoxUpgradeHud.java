/*
 * Draws a row of upgrade slots near the bottom of the screen for the tamed fox that the local
 * player owns and is looking at while sneaking. render first runs a chain of early returns. It
 * then scans the fox's upgrade inventory and stops if every slot is empty. Otherwise it draws each
 * slot in order, as its item or as a dark placeholder square.
 */
package net.drameto.more_fox.client;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.animal.Fox;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.drameto.more_fox.duck.TamableFox;
import net.drameto.more_fox.inventory.FoxUpgradeInventory;

public class FoxUpgradeHud {
    public static void render(GuiGraphics guiGraphics, float partialTicks) {
        Minecraft mc = Minecraft.getInstance();
        // The HUD appears only while the player is sneaking.
        if (mc.player == null || !mc.player.isShiftKeyDown()) return;

        HitResult hitResult = mc.hitResult;
        if (hitResult == null || hitResult.getType() != HitResult.Type.ENTITY) return;
        if (!(hitResult instanceof EntityHitResult entityHit)) return;
        if (!(entityHit.getEntity() instanceof Fox fox)) return;
        if (!(fox instanceof TamableFox tamableFox)) return;
        // Both tests use the player's crosshair target, so only the fox under the crosshair is
        // shown, and only to its owner.
        if (!tamableFox.more_fox$isTamed() || !tamableFox.more_fox$isOwnedBy(mc.player)) return;

        FoxUpgradeInventory upgradeInv = tamableFox.more_fox$getUpgradeInventory();
        
        // Check if fox has any upgrades installed
        boolean hasUpgrades = false;
        // The loop stops at the first non-empty slot; an inventory with zero slots counts as
        // having no upgrades.
        for (int i = 0; i < upgradeInv.getContainerSize(); i++) {
            if (!upgradeInv.getItem(i).isEmpty()) {
                hasUpgrades = true;
                break;
            }
        }
        
        if (!hasUpgrades) return;
        
        int screenWidth = mc.getWindow().getGuiScaledWidth();
        int screenHeight = mc.getWindow().getGuiScaledHeight();
        
        // 56 fits three 16-pixel slots placed 20 pixels apart (2 × 20 + 16); on a 320-wide scaled
        // screen, startX is (320 − 56) / 2 = 132.
        int totalWidth = 56;
        int startX = (screenWidth - totalWidth) / 2;
        int startY = screenHeight - 59; // Position above hotbar area

        // Blending lets the 0x88 alpha of the empty-slot fill show the world behind it, and it is
        // switched off again after the loop.
        RenderSystem.enableBlend();
        
        for (int i = 0; i < upgradeInv.getContainerSize(); i++) {
            ItemStack stack = upgradeInv.getItem(i);
            int x = startX + i * 20; // 20 pixels spacing between slots
            int y = startY;
            
            if (!stack.isEmpty()) {
                guiGraphics.renderItem(stack, x, y);
                // Draws the stack count and durability bar over the item at the same position.
                guiGraphics.renderItemDecorations(mc.font, stack, x, y);
            } else {
                guiGraphics.fill(x, y, x + 16, y + 16, 0x88000000);
            }
        }
        
        RenderSystem.disableBlend();
    }
}
