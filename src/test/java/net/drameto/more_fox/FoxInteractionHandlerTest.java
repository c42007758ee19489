/*
 * Drives the fox's right-click handling through the player's main hand, grouped by what is held.
 * Diamonds tame a wild fox by chance, an empty hand cycles an owned fox through its three modes, a
 * necklace fills the one necklace slot, and other accepted items fill the upgrade slots. Each
 * check reads the fox's state through the interface that TestWorld.mod casts to, and reads the
 * sounds and particles the level recorded.
 */
package net.drameto.more_fox;

import static net.drameto.more_fox.TestWorld.mod;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;

import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Fox;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

class FoxInteractionHandlerTest {
    /**
     * JUnit makes a new outer instance for every test, nested ones included, so each test gets its
     * own TestWorld.
     */
    private final TestWorld world = new TestWorld();

    @Nested
    class Taming {
        @Test
        void eachTryEatsADiamondUntilTheFoxIsTamed() {
            Fox fox = world.spawnFox(2.5, 0.5);
            ItemStack diamonds = new ItemStack(Items.DIAMOND, 64);
            world.player.setItemInHand(InteractionHand.MAIN_HAND, diamonds);
            int tries = 0;
            // Every try must report SUCCESS, whether or not it tames. The cap of 64 keeps the loop
            // within the diamond stack.
            while (!mod(fox).more_fox$isTamed() && tries < 64) {
                assertEquals(InteractionResult.SUCCESS, world.player.interactOn(fox, InteractionHand.MAIN_HAND));
                tries++;
            }

            assertTrue(mod(fox).more_fox$isTamed());
            assertTrue(mod(fox).more_fox$isOwnedBy(world.player));
            assertEquals(FoxMode.ACTIVE, mod(fox).more_fox$getFoxMode());
            // One diamond is used per try, tame or not: after 5 tries, 59 remain.
            assertEquals(64 - tries, diamonds.getCount());
            assertEquals(tries, Collections.frequency(world.level.getPlayedSounds(), SoundEvents.FOX_EAT));
            // The taming try shows seven hearts once, and each of the tries - 1 failed tries shows
            // seven smoke particles, so 5 tries give 28 smoke.
            assertEquals(7, Collections.frequency(world.level.getShownParticles(), ParticleTypes.HEART));
            assertEquals(7 * (tries - 1), Collections.frequency(world.level.getShownParticles(), ParticleTypes.SMOKE));
        }

        @Test
        void aboutOneTryInFiveTames() {
            int tamed = 0;
            Fox fox = world.spawnFox(2.5, 0.5);
            // A tamed fox is replaced by a new wild one, so every click is a fresh chance. At one
            // in five, the mean is 200 of 1000 with a standard deviation near 12.6, and the
            // 140–260 window is about 4.7 deviations each way.
            for (int i = 0; i < 1000; i++) {
                world.rightClick(fox, new ItemStack(Items.DIAMOND));
                if (mod(fox).more_fox$isTamed()) {
                    tamed++;
                    fox = world.spawnFox(2.5, 0.5);
                }
            }
            assertTrue(tamed > 140 && tamed < 260, "tamed " + tamed + " of 1000");
        }

        @Test
        void inCreativeNoDiamondIsUsed() {
            // instabuild is the creative-mode ability flag. With it set, the taming click must
            // leave the held stack at 1.
            world.player.getAbilities().instabuild = true;
            ItemStack diamond = new ItemStack(Items.DIAMOND);
            world.rightClick(world.spawnFox(2.5, 0.5), diamond);
            assertEquals(1, diamond.getCount());
        }

        @Test
        void anotherItemDoesNothing() {
            Fox fox = world.spawnFox(2.5, 0.5);
            ItemStack emeralds = new ItemStack(Items.EMERALD, 5);
            // PASS means the click was not handled: no stack change, no taming and no sound
            // follow.
            assertEquals(InteractionResult.PASS, world.rightClick(fox, emeralds));
            assertEquals(5, emeralds.getCount());
            assertFalse(mod(fox).more_fox$isTamed());
            assertTrue(world.level.getPlayedSounds().isEmpty());
        }
    }

    @Nested
    class Mode {
        @Test
        void theOwnerCyclesActiveWorkingRestingWithAnEmptyHand() {
            Fox fox = world.tamedFox();

            // Each owner click with an empty hand moves ACTIVE to WORKING to RESTING and back to
            // ACTIVE. WORKING sits, RESTING sleeps and is no longer sitting, and ACTIVE does
            // neither.
            world.rightClick(fox, ItemStack.EMPTY);
            assertEquals(FoxMode.WORKING, mod(fox).more_fox$getFoxMode());
            assertTrue(fox.isSitting());
            // Ten ticks pass between clicks because a change is refused until ten ticks after the
            // last one.
            world.tick(10);
            world.rightClick(fox, ItemStack.EMPTY);
            assertEquals(FoxMode.RESTING, mod(fox).more_fox$getFoxMode());
            assertTrue(fox.isSleeping());
            assertFalse(fox.isSitting());
            world.tick(10);
            world.rightClick(fox, ItemStack.EMPTY);
            assertEquals(FoxMode.ACTIVE, mod(fox).more_fox$getFoxMode());
            assertFalse(fox.isSleeping() || fox.isSitting());
        }

        @Test
        void theModeCannotChangeAgainWithinTenTicks() {
            Fox fox = world.tamedFox();
            world.rightClick(fox, ItemStack.EMPTY);
            // Nine ticks after the first change the click is ignored. One more tick reaches ten,
            // and the same click moves the mode on.
            world.tick(9);
            world.rightClick(fox, ItemStack.EMPTY);
            assertEquals(FoxMode.WORKING, mod(fox).more_fox$getFoxMode());
            world.tick(1);
            world.rightClick(fox, ItemStack.EMPTY);
            assertEquals(FoxMode.RESTING, mod(fox).more_fox$getFoxMode());
        }

        @Test
        void aPlayerWhoIsNotTheOwnerChangesNothing() {
            Fox fox = world.tamedFox();
            Player stranger = world.joinPlayer();
            // The static overload lets a second player click. PASS and the unchanged mode show
            // that only the owner's click counts.
            assertEquals(InteractionResult.PASS, TestWorld.rightClick(stranger, fox, ItemStack.EMPTY));
            assertEquals(FoxMode.ACTIVE, mod(fox).more_fox$getFoxMode());
        }

        @Test
        void aWorkingFoxStopsAndDropsItsTarget() {
            Fox fox = world.tamedFox();
            // Into WORKING first. The target and a path are set after the switch, so one tick in
            // WORKING must clear both.
            world.rightClick(fox, ItemStack.EMPTY);
            Zombie zombie = EntityType.ZOMBIE.create(world.level);
            fox.setTarget(zombie);
            fox.getNavigation().moveTo(world.player, 1.0);
            world.tick(1);
            assertNull(fox.getTarget());
            assertTrue(fox.getNavigation().isDone());
        }

        @Test
        void aRestingFoxIsNotWokenByThunder() {
            Fox fox = world.tamedFox();
            world.rightClick(fox, ItemStack.EMPTY);
            world.tick(10);
            world.rightClick(fox, ItemStack.EMPTY);
            // Arguments are clear time 0, 6000 ticks of weather, raining and thundering. The
            // resting fox must still sleep five ticks into the storm.
            world.level.setWeatherParameters(0, 6000, true, true);
            world.tick(5);
            assertTrue(fox.isSleeping());
        }
    }

    @Nested
    class Necklace {
        @Test
        void theOwnerPutsANecklaceOnTheFox() {
            Fox fox = world.tamedFox();
            // A stack of two, so the test can see exactly one necklace used.
            ItemStack necklaces = new ItemStack(ModItems.MINING_NECKLACE.get(), 2);
            world.rightClick(fox, necklaces);

            assertTrue(mod(fox).more_fox$getEquippedItem().is(ModItems.MINING_NECKLACE.get()));
            assertEquals(1, necklaces.getCount());
            assertTrue(world.level.getPlayedSounds().contains(SoundEvents.ARMOR_EQUIP_GENERIC.value()));
            // Equipping plays the generic armor-equip sound and shows twenty enchant particles.
            assertEquals(20, Collections.frequency(world.level.getShownParticles(), ParticleTypes.ENCHANT));
        }

        @Test
        void aSecondNecklaceIsRefused() {
            Fox fox = world.tamedFox();
            // The god necklace fills the only necklace slot. The warrior one must stay in hand,
            // and the god one stays on.
            world.rightClick(fox, new ItemStack(ModItems.GOD_NECKLACE.get()));
            ItemStack second = new ItemStack(ModItems.WARRIOR_NECKLACE.get());
            world.rightClick(fox, second);
            assertEquals(1, second.getCount());
            assertTrue(mod(fox).more_fox$getEquippedItem().is(ModItems.GOD_NECKLACE.get()));
        }
    }

    @Nested
    class Upgrades {
        @Test
        void upgradesGoIntoTheFirstFreeSlotAndSneakingTakesTheLastBack() {
            Fox fox = world.tamedFox();
            ItemStack berries = new ItemStack(ModItems.DIAMOND_BERRIES.get(), 3);
            // The first diamond berry goes into slot 0, leaving 2 of 3. Dragon breath, a vanilla
            // item, is accepted as an upgrade into slot 1.
            world.rightClick(fox, berries);
            world.rightClick(fox, new ItemStack(Items.DRAGON_BREATH));

            assertEquals(2, berries.getCount());
            assertTrue(mod(fox).more_fox$getUpgradeSlot(0).is(ModItems.DIAMOND_BERRIES.get()));
            assertTrue(mod(fox).more_fox$getUpgradeSlot(1).is(Items.DRAGON_BREATH));

            // Sneaking with an empty hand takes back only the last filled slot, 1, into the
            // player's inventory, and leaves slot 0 as it was.
            world.player.setShiftKeyDown(true);
            world.rightClick(fox, ItemStack.EMPTY);
            assertTrue(mod(fox).more_fox$getUpgradeSlot(1).isEmpty());
            assertTrue(mod(fox).more_fox$getUpgradeSlot(0).is(ModItems.DIAMOND_BERRIES.get()));
            assertTrue(world.player.getInventory().items.stream().anyMatch(stack -> stack.is(Items.DRAGON_BREATH)));
        }

        @Test
        void theSameUpgradeTwiceIsRefused() {
            Fox fox = world.tamedFox();
            // A second identical spawn egg must stay in hand, and slot 1 stays empty, so a
            // duplicate is refused rather than put in the next slot.
            world.rightClick(fox, new ItemStack(Items.CHICKEN_SPAWN_EGG));
            ItemStack second = new ItemStack(Items.CHICKEN_SPAWN_EGG);
            world.rightClick(fox, second);
            assertEquals(1, second.getCount());
            assertTrue(mod(fox).more_fox$getUpgradeSlot(1).isEmpty());
        }

        @Test
        void theFourthSlotOpensOnlyWithTheMiningNecklace() {
            Fox fox = world.tamedFox();
            // Three berries fill slots 0–2. Without the mining necklace the bedrock berries stay
            // in hand.
            world.rightClick(fox, new ItemStack(ModItems.DIAMOND_BERRIES.get()));
            world.rightClick(fox, new ItemStack(ModItems.NETHERITE_BERRIES.get()));
            world.rightClick(fox, new ItemStack(ModItems.NETHER_STAR_BERRIES.get()));
            ItemStack bedrock = new ItemStack(ModItems.BEDROCK_BERRIES.get());
            world.rightClick(fox, bedrock);
            assertEquals(1, bedrock.getCount());

            // With the mining necklace on, the same one-item bedrock stack goes into slot 3 and
            // the hand is left empty.
            world.rightClick(fox, new ItemStack(ModItems.MINING_NECKLACE.get()));
            world.rightClick(fox, bedrock);
            assertTrue(bedrock.isEmpty());
            assertTrue(mod(fox).more_fox$getUpgradeSlot(3).is(ModItems.BEDROCK_BERRIES.get()));
        }
    }
}
