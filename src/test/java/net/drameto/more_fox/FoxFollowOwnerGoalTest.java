/*
 * Checks how a tamed fox follows its owner: an ACTIVE fox steps toward the player and closes in,
 * one moved far away reappears beside the owner after a single tick, and one switched out of
 * ACTIVE keeps its place.
 */
package net.drameto.more_fox;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.world.entity.animal.Fox;
import net.minecraft.world.item.ItemStack;

class FoxFollowOwnerGoalTest {
    private final TestWorld world = new TestWorld();

    @Test
    void anActiveFoxWalksToItsOwnerAndTeleportsFromAfar() {
        Fox fox = world.tamedFox();
        fox.moveTo(11.5, 64.0, 0.5, 0.0F, 0.0F);
        world.tick(1);
        double walked = fox.getX();
        // The fox starts 11 blocks from the player at x=0.5, so after one tick it must have moved
        // toward x=0.5, but by less than one block.
        assertTrue(walked < 11.5 && walked > 10.5, "one step toward the owner, at x=" + walked);
        world.tick(40);
        assertTrue(Math.sqrt(fox.distanceToSqr(world.player)) <= 2.5);

        // At 30 blocks, one tick must put the fox within two blocks of the owner, which the first
        // check showed walking cannot cover.
        fox.moveTo(30.5, 64.0, 0.5, 0.0F, 0.0F);
        world.tick(1);
        assertTrue(Math.sqrt(fox.distanceToSqr(world.player)) < 2.0, "teleported beside the owner");
    }

    @Test
    void aSittingFoxStaysPut() {
        Fox fox = world.tamedFox();
        // The owner's empty-hand click moves the fox from ACTIVE to WORKING, in which it sits.
        world.rightClick(fox, ItemStack.EMPTY);
        fox.moveTo(30.5, 64.0, 0.5, 0.0F, 0.0F);
        world.tick(40);
        assertEquals(30.5, fox.getX());
    }
}
