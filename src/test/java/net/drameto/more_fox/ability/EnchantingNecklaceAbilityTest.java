/*
 * Exercises the enchanting necklace on a WORKING fox. The fox picks up enchanted books lying near
 * it and asks its owner by system message for a material. Once enough has been handed over, it
 * puts a book one level higher into the chest below. An empty-hand click from the owner returns
 * the held books and any material given. Books at the configured maximum level, and enchantments
 * on the config blacklist, are left on the ground.
 */
package net.drameto.more_fox.ability;

import static net.drameto.more_fox.TestWorld.chestBelow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.Container;
import net.minecraft.world.entity.animal.Fox;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.drameto.more_fox.FoxMode;
import net.drameto.more_fox.ModItems;
import net.drameto.more_fox.TestWorld;
import net.drameto.more_fox.config.EnchantingConfig;

class EnchantingNecklaceAbilityTest {
    private final TestWorld world = new TestWorld();

    Holder<Enchantment> enchantment(ResourceKey<Enchantment> key) {
        return world.enchantment(key);
    }

    ItemStack book(ResourceKey<Enchantment> key, int level) {
        return world.book(key, level);
    }

    /**
     * Compares whole message text, after turning each system message the player received into a
     * plain string.
     */
    boolean told(String message) {
        return world.player.getSystemMessages().stream().map(Component::getString).anyMatch(message::equals);
    }

    @Test
    void twoEqualBooksAndTheMaterialMakeOneBookALevelHigherInTheChest() {
        Fox fox = world.workingFoxWith(ModItems.ENCHANTING_NECKLACE.get());
        Container chest = chestBelow(fox);
        ItemEntity first = world.drop(book(Enchantments.SHARPNESS, 1), fox.getX() + 2.0, fox.getZ());
        ItemEntity second = world.drop(book(Enchantments.SHARPNESS, 1), fox.getX() - 2.0, fox.getZ());
        // The books lie four blocks apart, and 41 ticks give the fox time to fetch both.
        world.tick(41);
        assertTrue(first.isRemoved() && second.isRemoved());
        // The request names the material by its description id, not by a translated name.
        assertTrue(told("Hi, I need 6 " + Items.LAPIS_LAZULI.getDescriptionId() + " for this."));

        ItemStack lapis = new ItemStack(Items.LAPIS_LAZULI, 4);
        // Four lapis is less than the six asked for, so nothing reaches the chest yet.
        world.rightClick(fox, lapis);
        assertTrue(chest.isEmpty());
        lapis = new ItemStack(Items.LAPIS_LAZULI, 5);
        world.rightClick(fox, lapis);

        // The first click handed over all 4, so the second takes only the 2 still missing from 6,
        // leaving 3 of 5.
        assertEquals(3, lapis.getCount());
        ItemStack result = chest.getItem(0);
        assertTrue(result.is(Items.ENCHANTED_BOOK));
        // Two level-1 sharpness books become one level-2 book in the chest's first slot.
        assertEquals(2, EnchantmentHelper.getEnchantmentsForCrafting(result).getLevel(enchantment(Enchantments.SHARPNESS)));
    }

    @Test
    void theOwnersEmptyHandTakesTheBooksBack() {
        Fox fox = world.workingFoxWith(ModItems.ENCHANTING_NECKLACE.get());
        world.drop(book(Enchantments.UNBREAKING, 2), fox.getX() + 1.0, fox.getZ());
        world.tick(20);
        world.rightClick(fox, ItemStack.EMPTY);
        // Taking the books back leaves the mode unchanged.
        assertEquals(FoxMode.WORKING, TestWorld.mod(fox).more_fox$getFoxMode());
        assertTrue(world.player.getInventory().items.stream().anyMatch(stack -> stack.is(Items.ENCHANTED_BOOK)));
    }

    @Test
    void takingTheBooksBackGivesBackTheMaterialHandedOver() {
        Fox fox = world.workingFoxWith(ModItems.ENCHANTING_NECKLACE.get());
        world.drop(book(Enchantments.SHARPNESS, 14), fox.getX() + 2.0, fox.getZ());
        world.drop(book(Enchantments.SHARPNESS, 14), fox.getX() - 2.0, fox.getZ());
        world.tick(41);
        // Each click replaces the held stack, so the counts checked below come only from what the
        // fox returns: both level-14 books, 2 ingots and 1 star.
        world.rightClick(fox, new ItemStack(Items.NETHERITE_INGOT, 2));
        world.rightClick(fox, new ItemStack(Items.NETHER_STAR, 1));
        world.rightClick(fox, ItemStack.EMPTY);
        for (Item item : List.of(Items.ENCHANTED_BOOK, Items.NETHERITE_INGOT, Items.NETHER_STAR)) {
            int held = world.player.getInventory().items.stream().filter(stack -> stack.is(item)).mapToInt(ItemStack::getCount).sum();
            assertEquals(item == Items.NETHER_STAR ? 1 : 2, held, item.toString());
        }
    }

    @Test
    void aBookAtTheMaxLevelIsLeftLying() {
        Fox fox = world.workingFoxWith(ModItems.ENCHANTING_NECKLACE.get());
        // A book already at the configured maximum is not taken, and the owner gets a message.
        ItemEntity book = world.drop(book(Enchantments.SHARPNESS, EnchantingConfig.getMaxEnchantmentLevel()), fox.getX() + 1.0, fox.getZ());
        world.tick(20);
        assertFalse(book.isRemoved());
        assertTrue(told("Hey boss! I'm at my limit."));
    }

    @Test
    void aBlacklistedEnchantmentIsLeftLying() throws Exception {
        // Uncomments the binding curse entry in enchanting.toml. withConfig reloads through
        // EnchantingConfig.load and puts the file back afterwards.
        TestWorld.withConfig("enchanting", text -> text.replace("#    \"minecraft:binding_curse\",", "    \"minecraft:binding_curse\","),
                EnchantingConfig::load, () -> {
                    Fox fox = world.workingFoxWith(ModItems.ENCHANTING_NECKLACE.get());
                    ItemEntity book = world.drop(book(Enchantments.BINDING_CURSE, 1), fox.getX() + 1.0, fox.getZ());
                    // 40 ticks, twice the time a book takes to be picked up elsewhere, and the
                    // book must still be lying there.
                    world.tick(40);
                    assertFalse(book.isRemoved());
                });
    }
}
