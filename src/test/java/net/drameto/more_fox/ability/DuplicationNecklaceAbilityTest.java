/*
 * Checks the duplication necklace on a WORKING fox. Raw iron dropped nearby is taken and turned
 * into twice as many iron ingots, which go into a chest under the fox or are dropped beside it
 * when there is none. Nether star berries raise the yield, items that are not ores or have no
 * result stay on the ground, and a fox still ACTIVE takes nothing.
 */
package net.drameto.more_fox.ability;

import static net.drameto.more_fox.TestWorld.chestBelow;
import static net.drameto.more_fox.TestWorld.count;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.Fox;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.drameto.more_fox.ModItems;
import net.drameto.more_fox.TestWorld;

class DuplicationNecklaceAbilityTest {
    /**
     * A block item under the default namespace, used as a dropped stack the fox must leave alone.
     */
    private static final Item DEEPSLATE_BRICKS = Registry.register(BuiltInRegistries.ITEM,
            ResourceLocation.withDefaultNamespace("deepslate_bricks"), new BlockItem(new Item.Properties()));

    private final TestWorld world = new TestWorld();

    @Test
    void rawIronNearAWorkingFoxEndsAsTwiceTheIngotsInTheChestBesideIt() {
        Fox fox = world.workingFoxWith(ModItems.DUPLICATION_NECKLACE.get());
        ChestBlockEntity chest = chestBelow(fox);
        // The whole three-item stack is taken in one tick, but only 2 ingots appear at first. The
        // rest follow: 3 × 2 = 6 within 200 more ticks.
        ItemEntity rawIron = world.drop(new ItemStack(Items.RAW_IRON, 3), fox.getX() + 3.0, fox.getZ());

        world.tick(1);
        assertTrue(rawIron.isRemoved());
        assertEquals(2, count(chest, Items.IRON_INGOT));
        world.tick(200);
        assertEquals(6, count(chest, Items.IRON_INGOT));
    }

    @Test
    void netherStarBerriesAddTwoPerOre() {
        Fox fox = world.workingFoxWith(ModItems.DUPLICATION_NECKLACE.get(), ModItems.NETHER_STAR_BERRIES.get());
        ChestBlockEntity chest = chestBelow(fox);
        // One raw iron with nether star berries in slot 0 gives 4 ingots, the base 2 plus 2 more.
        world.drop(new ItemStack(Items.RAW_IRON), fox.getX() + 1.0, fox.getZ());
        world.tick(1);
        assertEquals(4, count(chest, Items.IRON_INGOT));
    }

    @Test
    void withNoContainerTheIngotsAreDropped() {
        Fox fox = world.workingFoxWith(ModItems.DUPLICATION_NECKLACE.get());
        world.drop(new ItemStack(Items.RAW_IRON), fox.getX() + 1.0, fox.getZ());
        world.tick(1);
        // Adds up every iron-ingot entity within two blocks of the fox's box, since the output may
        // lie in several entities.
        int dropped = world.level.getEntitiesOfClass(ItemEntity.class, fox.getBoundingBox().inflate(2.0),
                item -> item.getItem().is(Items.IRON_INGOT)).stream().mapToInt(item -> item.getItem().getCount()).sum();
        assertEquals(2, dropped);
    }

    @Test
    void anItemThatIsNotAnOreOrHasNoResultIsLeftLying() {
        Fox fox = world.workingFoxWith(ModItems.DUPLICATION_NECKLACE.get());
        ItemEntity diamonds = world.drop(new ItemStack(Items.DIAMOND, 2), fox.getX() + 1.0, fox.getZ());
        ItemEntity bricks = world.drop(new ItemStack(DEEPSLATE_BRICKS, 3), fox.getX() - 1.0, fox.getZ());
        // 100 ticks give the fox ample time. Both stacks must keep their entity and their full
        // count.
        world.tick(100);
        assertFalse(diamonds.isRemoved());
        assertEquals(2, diamonds.getItem().getCount());
        assertFalse(bricks.isRemoved());
        assertEquals(3, bricks.getItem().getCount());
    }

    @Test
    void anActiveFoxTakesNothing() {
        Fox fox = world.tamedFox();
        // The necklace is on but there is no empty-hand click, so the fox stays ACTIVE.
        world.rightClick(fox, new ItemStack(ModItems.DUPLICATION_NECKLACE.get()));
        ItemEntity rawIron = world.drop(new ItemStack(Items.RAW_IRON), fox.getX() + 1.0, fox.getZ());
        world.tick(100);
        assertFalse(rawIron.isRemoved());
    }
}
