/*
 * Round-trips a fox through its saved tag: saveWithoutId writes it into a new compound tag, and
 * load reads it into a fresh fox from EntityType.FOX.create. The checks cover taming, the owner,
 * mode and sitting, the necklace, the upgrade slots, and a book held by a working enchanting fox.
 */
package net.drameto.more_fox;

import static net.drameto.more_fox.TestWorld.mod;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Fox;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;

class FoxSaveLoadTest {
    @Test
    void aSavedFoxComesBackAsItWas() {
        TestWorld world = new TestWorld();
        Fox fox = world.tamedFox();
        world.rightClick(fox, new ItemStack(ModItems.MINING_NECKLACE.get()));
        world.rightClick(fox, new ItemStack(ModItems.NETHER_STAR_BERRIES.get()));
        world.rightClick(fox, new ItemStack(Items.DRAGON_BREATH));
        // The empty-hand click switches to WORKING, so the sitting flag must also survive the
        // load.
        world.rightClick(fox, ItemStack.EMPTY);

        CompoundTag saved = fox.saveWithoutId(new CompoundTag());
        Fox loaded = EntityType.FOX.create(world.level);
        loaded.load(saved);

        assertTrue(mod(loaded).more_fox$isTamed());
        assertTrue(mod(loaded).more_fox$isOwnedBy(world.player));
        assertEquals(FoxMode.WORKING, mod(loaded).more_fox$getFoxMode());
        assertTrue(loaded.isSitting());
        assertTrue(mod(loaded).more_fox$getEquippedItem().is(ModItems.MINING_NECKLACE.get()));
        assertTrue(mod(loaded).more_fox$getUpgradeSlot(0).is(ModItems.NETHER_STAR_BERRIES.get()));
        // Slot 1 is read through the upgrade container itself, so the container is checked as
        // restored, not only the slot accessor.
        assertTrue(mod(loaded).more_fox$getUpgradeInventory().getItem(1).is(Items.DRAGON_BREATH));
    }

    @Test
    void theEnchantingFoxKeepsTheBookItHolds() {
        TestWorld world = new TestWorld();
        Fox fox = world.workingFoxWith(ModItems.ENCHANTING_NECKLACE.get());
        // A level-3 efficiency book one block from the fox. Twenty ticks let the fox pick it up
        // before the save.
        world.drop(world.book(Enchantments.EFFICIENCY, 3), fox.getX() + 1.0, fox.getZ());
        world.tick(20);

        Fox loaded = EntityType.FOX.create(world.level);
        loaded.load(fox.saveWithoutId(new CompoundTag()));
        // On the loaded fox, the owner's empty-hand click gives the book back into the first
        // inventory slot, still at level 3.
        world.rightClick(loaded, ItemStack.EMPTY);
        ItemStack returned = world.player.getInventory().items.get(0);
        assertEquals(3, EnchantmentHelper.getEnchantmentsForCrafting(returned).getLevel(world.enchantment(Enchantments.EFFICIENCY)));
    }
}
