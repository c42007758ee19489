/*
 * Renders foxes through the client's entity render dispatcher into a fresh buffer source, then
 * inspects what that buffer recorded. The checks cover necklace overlay textures, upgrade items
 * drawn above a working fox the player looks at, and the text an enchanting fox shows while it
 * waits for material. Looking at a fox is set directly through client.hitResult. In these tests,
 * right-clicking with an empty hand is what moves a fox into working mode.
 */
package net.drameto.more_fox.client;

import static net.drameto.more_fox.TestWorld.mod;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.Fox;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.phys.EntityHitResult;
import net.drameto.more_fox.ModItems;
import net.drameto.more_fox.TestWorld;

class FoxRenderingTest {
    private final TestWorld world = new TestWorld();

    /**
     * Renders at the origin with partial tick 1.0, a new pose stack and full brightness. The
     * caller then reads the buffer's textures, items and strings lists.
     */
    MultiBufferSource.BufferSource render(Fox fox) {
        MultiBufferSource.BufferSource buffer = new MultiBufferSource.BufferSource();
        world.client.getEntityRenderDispatcher().render(fox, 0.0, 0.0, 0.0, 0.0F, 1.0F, new PoseStack(), buffer, LightTexture.FULL_BRIGHT);
        return buffer;
    }

    @Nested
    class NecklaceOverlay {
        @Test
        void eachNecklaceIsDrawnWithItsOverlay() {
            Map<Item, String> overlays = Map.of(
                    ModItems.DUPLICATION_NECKLACE.get(), "blue",
                    ModItems.MINING_NECKLACE.get(), "green",
                    ModItems.ENCHANTING_NECKLACE.get(), "purple",
                    ModItems.GOD_NECKLACE.get(), "gold",
                    ModItems.WARRIOR_NECKLACE.get(), "red");
            // Each necklace goes on its own new tamed fox, so one case cannot leak an overlay into
            // another. The expected texture is
            // more_fox:textures/entity/fox/fox_<colour>_overlay.png, for example
            // fox_green_overlay.png for the mining necklace.
            overlays.forEach((necklace, colour) -> {
                Fox fox = world.tamedFox();
                world.rightClick(fox, new ItemStack(necklace));
                ResourceLocation overlay = ResourceLocation.fromNamespaceAndPath("more_fox", "textures/entity/fox/fox_" + colour + "_overlay.png");
                assertTrue(render(fox).textures.contains(overlay), colour);
            });
        }

        @Test
        void aFoxWithoutANecklaceHasNoOverlay() {
            // No texture from the more_fox namespace may appear at all.
            assertTrue(render(world.tamedFox()).textures.stream().noneMatch(texture -> texture.getNamespace().equals("more_fox")));
        }
    }

    @Nested
    class UpgradesAboveTheFox {
        /**
         * The upgrades go in as diamond berries and then the chicken spawn egg, and the drawn
         * items must come back in that order.
         */
        Fox foxWithUpgrades() {
            Fox fox = world.tamedFox();
            world.rightClick(fox, new ItemStack(ModItems.DIAMOND_BERRIES.get()));
            world.rightClick(fox, new ItemStack(Items.CHICKEN_SPAWN_EGG));
            return fox;
        }

        @Test
        void theUpgradesOfAWorkingFoxThePlayerLooksAtAreDrawn() {
            Fox fox = foxWithUpgrades();
            // The empty-hand click moves the fox into working mode. Only then, with the player
            // looking at it, are its two upgrades drawn.
            world.rightClick(fox, ItemStack.EMPTY);
            world.client.hitResult = new EntityHitResult(fox);
            MultiBufferSource.BufferSource buffer = render(fox);
            assertEquals(2, buffer.items.size());
            assertTrue(buffer.items.get(0).is(ModItems.DIAMOND_BERRIES.get()));
            assertTrue(buffer.items.get(1).is(Items.CHICKEN_SPAWN_EGG));
        }

        @Test
        void notInActiveModeNorWhenThePlayerLooksElsewhere() {
            Fox fox = foxWithUpgrades();
            world.client.hitResult = new EntityHitResult(fox);
            // Without the empty-hand click, nothing is drawn even while the player looks at the
            // fox.
            assertTrue(render(fox).items.isEmpty());

            world.rightClick(fox, ItemStack.EMPTY);
            // After the click, looking at another fox placed at 5.5, 5.5 also draws nothing for
            // this one.
            world.client.hitResult = new EntityHitResult(world.spawnFox(5.5, 5.5));
            assertTrue(render(fox).items.isEmpty());
        }
    }

    @Nested
    class EnchantingRequest {
        @Test
        void aFoxWaitingForMaterialShowsWhatItNeeds() {
            Fox fox = world.workingFoxWith(ModItems.ENCHANTING_NECKLACE.get());
            // Two level-1 Sharpness books are dropped one block to either side. After 40 ticks the
            // fox asks for 6 lapis lazuli, and the line shows the item's description id rather
            // than a translated name.
            world.drop(world.book(Enchantments.SHARPNESS, 1), fox.getX() + 1.0, fox.getZ());
            world.drop(world.book(Enchantments.SHARPNESS, 1), fox.getX() - 1.0, fox.getZ());
            world.tick(40);
            assertEquals(java.util.List.of("Hi, I need 6 " + Items.LAPIS_LAZULI.getDescriptionId() + " for this."), render(fox).strings);

            // Giving 2 lapis lowers the request from 6 to 4, so the text tracks the amount still
            // missing.
            world.rightClick(fox, new ItemStack(Items.LAPIS_LAZULI, 2));
            assertEquals(java.util.List.of("Hi, I need 4 " + Items.LAPIS_LAZULI.getDescriptionId() + " for this."), render(fox).strings);
        }

        @Test
        void aFoxWaitingForNothingShowsNothing() {
            Fox fox = world.workingFoxWith(ModItems.ENCHANTING_NECKLACE.get());
            // With a single book the fox is not waiting for material, and no text is drawn.
            world.drop(world.book(Enchantments.SHARPNESS, 1), fox.getX() + 1.0, fox.getZ());
            world.tick(40);
            assertFalse(mod(fox).more_fox$isEnchantingWaitingForMaterial());
            assertTrue(render(fox).strings.isEmpty());
        }
    }
}
