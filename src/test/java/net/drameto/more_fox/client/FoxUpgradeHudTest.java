/*
 * Draws the client HUD into a GuiGraphics and checks the overlay that shows a looked-at fox's
 * upgrade slots. It must appear for the owner while sneaking and for no one else. The constructor
 * runs before each test, giving the fox netherite berries and pointing the client's look at it.
 */
package net.drameto.more_fox.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.animal.Fox;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.EntityHitResult;
import net.drameto.more_fox.ModItems;
import net.drameto.more_fox.TestWorld;

class FoxUpgradeHudTest {
    private final TestWorld world = new TestWorld();
    private final Fox fox = world.tamedFox();

    FoxUpgradeHudTest() {
        world.rightClick(fox, new ItemStack(ModItems.NETHERITE_BERRIES.get()));
        world.client.hitResult = new EntityHitResult(fox);
    }

    /**
     * Renders the whole HUD with DeltaTracker.ONE into a fresh buffer. The returned graphics
     * records the items and fills that were drawn.
     */
    GuiGraphics drawHud() {
        GuiGraphics graphics = new GuiGraphics(world.client, new MultiBufferSource.BufferSource());
        world.client.gui.render(graphics, DeltaTracker.ONE);
        return graphics;
    }

    @Test
    void theSneakingOwnerLookingAtTheFoxSeesItsSlots() {
        world.player.setShiftKeyDown(true);
        GuiGraphics graphics = drawHud();
        // Expects one drawn item, the netherite berries, plus two filled rectangles.
        assertEquals(1, graphics.items.size());
        assertTrue(graphics.items.get(0).is(ModItems.NETHERITE_BERRIES.get()));
        assertEquals(2, graphics.fills.size());
    }

    @Test
    void nothingWithoutSneakingOrForAnotherPlayer() {
        assertTrue(drawHud().items.isEmpty());

        // Swapping client.player for a second player who also sneaks shows that only the owner
        // sees the slots.
        world.client.player = world.joinPlayer();
        world.client.player.setShiftKeyDown(true);
        GuiGraphics graphics = drawHud();
        assertTrue(graphics.items.isEmpty() && graphics.fills.isEmpty());
    }
}
