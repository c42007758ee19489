/*
 * Checks the god necklace on a tamed fox left ACTIVE. An owner near the fox gets resistance, and
 * one lethal hit leaves them alive at one health with regeneration, absorption and fire resistance
 * in place of resistance. The rescue then waits out a cooldown, whose end is announced in chat,
 * and players who do not own the fox are never rescued.
 */
package net.drameto.more_fox.ability;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.animal.Fox;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.drameto.more_fox.ModItems;
import net.drameto.more_fox.TestWorld;

class GodNecklaceAbilityTest {
    private final TestWorld world = new TestWorld();

    Fox godFox() {
        Fox fox = world.tamedFox();
        world.rightClick(fox, new ItemStack(ModItems.GOD_NECKLACE.get()));
        // Twenty ticks let the fox apply its effect to the nearby owner before the test reads it.
        world.tick(20);
        return fox;
    }

    void kill(Player player) {
        // 100 damage is far above a player's 20 health, so without a rescue the player dies.
        player.hurt(player.damageSources().generic(), 100.0F);
    }

    @Test
    void theOwnerNearTheFoxIsBuffedAndSavedFromDeath() {
        godFox();
        // Amplifier 4 is Resistance V.
        assertEquals(4, world.player.getEffect(MobEffects.DAMAGE_RESISTANCE).getAmplifier());

        kill(world.player);
        assertTrue(world.player.isAlive());
        assertEquals(1.0F, world.player.getHealth());
        assertFalse(world.player.hasEffect(MobEffects.DAMAGE_RESISTANCE));
        assertEquals(1, world.player.getEffect(MobEffects.REGENERATION).getAmplifier());
        assertEquals(900, world.player.getEffect(MobEffects.REGENERATION).getDuration());
        assertEquals(1, world.player.getEffect(MobEffects.ABSORPTION).getAmplifier());
        assertEquals(800, world.player.getEffect(MobEffects.FIRE_RESISTANCE).getDuration());
    }

    @Test
    void afterTheCooldownTheOwnerIsToldTheFoxIsReadyAgain() {
        godFox();
        kill(world.player);
        // There is no message 280 ticks after the rescue and one by tick 300, so the cooldown ends
        // between them.
        world.tick(280);
        assertTrue(world.player.getSystemMessages().isEmpty());
        world.tick(20);
        assertEquals("We're ready again!", world.player.getSystemMessages().get(0).getString());
    }

    @Test
    void aSecondDeathWithinTheCooldownIsNotSaved() {
        godFox();
        kill(world.player);
        world.tick(100);
        kill(world.player);
        // The second hit, 100 ticks after the first, falls inside the cooldown, so the player
        // dies.
        assertFalse(world.player.isAlive());
    }

    @Test
    void aPlayerWhoDoesNotOwnTheFoxIsNotSaved() {
        godFox();
        Player stranger = world.joinPlayer();
        kill(stranger);
        assertFalse(stranger.isAlive());
    }
}
