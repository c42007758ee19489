// Stand-in for Minecraft 1.21.1: 2D drawing for the HUD; records the items and filled rectangles it is given.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    public final List<ItemStack> items = new ArrayList<>();
    public final List<int[]> fills = new ArrayList<>();

    public GuiGraphics(net.minecraft.client.Minecraft minecraft, MultiBufferSource.BufferSource bufferSource) {
    }

    public void renderItem(ItemStack stack, int x, int y) {
        items.add(stack);
    }

    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) {
    }

    public void fill(int minX, int minY, int maxX, int maxY, int color) {
        fills.add(new int[] {minX, minY, maxX, maxY, color});
    }
}
