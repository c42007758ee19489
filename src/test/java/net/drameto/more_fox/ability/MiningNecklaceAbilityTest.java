/*
 * Drives a fox wearing the mining necklace through whole mining rounds in a TestWorld and checks
 * what lands below it. The tests cover how long a round takes in ticks, how many items come out,
 * and which ores the dimension and the upgrades allow. They also cover where the ores go when the
 * block below is a restricted container or no container at all. The nested class edits mining.toml
 * through TestWorld.withConfig, reloads MiningConfig and repeats the checks with the edited
 * values. JUnit builds a new test instance, and so a new world, for each test, so no state carries
 * between tests.
 */
package net.drameto.more_fox.ability;

import static net.drameto.more_fox.TestWorld.chestBelow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.Container;
import net.minecraft.world.entity.animal.Fox;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.drameto.more_fox.FoxMode;
import net.drameto.more_fox.ModItems;
import net.drameto.more_fox.TestWorld;
import net.drameto.more_fox.config.MiningConfig;

class MiningNecklaceAbilityTest {
    /**
     * Nether ores are matched by item rather than by name. Ancient debris has no _ore suffix while
     * the other two do, so the overworld check has to exclude them through this set.
     */
    private static final Set<Item> NETHER_ORES = Set.of(Items.NETHER_GOLD_ORE, Items.NETHER_QUARTZ_ORE, Items.ANCIENT_DEBRIS);

    private final TestWorld world = new TestWorld();

    /**
     * Collects the non-empty stacks in slot order. An empty container gives an empty list, whose
     * total is 0.
     */
    static List<ItemStack> contents(Container container) {
        List<ItemStack> stacks = new ArrayList<>();
        for (int slot = 0; slot < container.getContainerSize(); slot++) {
            if (!container.getItem(slot).isEmpty()) {
                stacks.add(container.getItem(slot));
            }
        }
        return stacks;
    }

    /**
     * Sums item counts, not stacks: two stacks of 16 and 8 give 24.
     */
    static int total(List<ItemStack> stacks) {
        return stacks.stream().mapToInt(ItemStack::getCount).sum();
    }

    @Test
    void afterAMinuteTheChestHoldsFifteenToThirtyOresOfTheOverworld() {
        Fox fox = world.workingFoxWith(ModItems.MINING_NECKLACE.get());
        Container chest = chestBelow(fox);
        // 1199 ticks is one tick short of the default 60-second round at 20 ticks a second, so the
        // chest must still be empty; the next tick completes the round.
        world.tick(1199);
        assertTrue(chest.isEmpty());
        world.tick(1);

        List<ItemStack> ores = contents(chest);
        // The default round yields 15 to 30 items in all, counted across stacks.
        assertTrue(total(ores) >= 15 && total(ores) <= 30, "mined " + total(ores));
        for (ItemStack ore : ores) {
            // Bedrock nuggets and chicken spawn eggs may also come out of a round. Anything else
            // must be an overworld ore, meaning a description id such as block.minecraft.iron_ore
            // that ends in _ore and is not a nether ore.
            boolean included = ore.is(ModItems.BEDROCK_NUGGET.get()) || ore.is(Items.CHICKEN_SPAWN_EGG);
            assertTrue(included || ore.getDescriptionId().endsWith("_ore") && !NETHER_ORES.contains(ore.getItem()), ore.toString());
        }
    }

    @Test
    void upgradesShortenTheTimeToNoLessThanTenSecondsAndMultiplyTheOres() {
        Fox fox = world.workingFoxWith(ModItems.MINING_NECKLACE.get(), Items.CHICKEN_SPAWN_EGG,
                ModItems.NETHERITE_BERRIES.get(), ModItems.DIAMOND_BERRIES.get(), ModItems.NETHER_STAR_BERRIES.get());
        Container chest = chestBelow(fox);
        // With the necklace and these four upgrades, the round finishes at 200 ticks, or ten
        // seconds, instead of 1200.
        world.tick(199);
        assertTrue(chest.isEmpty());
        world.tick(1);
        int mined = total(contents(chest));
        // 75 to 150 is five times the default range of 15 to 30.
        assertTrue(mined >= 75 && mined <= 150, "mined " + mined);
    }

    @Test
    void aFoxInTheNetherMinesNetherOres() {
        // The fox is tamed in the nether level. The necklace click followed by the empty-hand
        // click must leave it in WORKING mode, which is checked before any ticks run.
        ServerLevel nether = world.server.getLevel(Level.NETHER);
        Fox fox = world.tamedFox(nether);
        world.rightClick(fox, new ItemStack(ModItems.MINING_NECKLACE.get()));
        world.rightClick(fox, ItemStack.EMPTY);
        assertEquals(FoxMode.WORKING, TestWorld.mod(fox).more_fox$getFoxMode());
        Container chest = chestBelow(fox);
        world.tick(1200);
        // Every ore-named item must be a nether ore, while items without the _ore suffix pass this
        // loop. The assertion after it additionally requires at least one nether ore.
        for (ItemStack ore : contents(chest)) {
            assertTrue(NETHER_ORES.contains(ore.getItem()) || !ore.getDescriptionId().endsWith("_ore"), ore.toString());
        }
        assertTrue(contents(chest).stream().anyMatch(ore -> NETHER_ORES.contains(ore.getItem())));
    }

    @Test
    void withDragonsBreathTheOresOfEveryDimensionCome() {
        // Dragon's breath with nether star berries must mix dimensions: one round has to bring at
        // least one nether ore and at least one iron, coal or deepslate ore.
        Fox fox = world.workingFoxWith(ModItems.MINING_NECKLACE.get(), Items.DRAGON_BREATH, ModItems.NETHER_STAR_BERRIES.get());
        Container chest = chestBelow(fox);
        world.tick(1200);
        assertTrue(contents(chest).stream().anyMatch(ore -> NETHER_ORES.contains(ore.getItem())));
        assertTrue(contents(chest).stream().anyMatch(ore -> ore.is(Items.IRON_ORE) || ore.is(Items.COAL_ORE)
                || ore.getDescriptionId().contains("deepslate")));
    }

    @Test
    void oresGoOnlyIntoTheSlotsAContainerAccepts() {
        Fox fox = world.workingFoxWith(ModItems.MINING_NECKLACE.get());
        // Replaces the block under the fox with FirstSlotOnlyBlock, and its block entity is then
        // read back as the container.
        world.level.setBlock(fox.blockPosition().below(), new FirstSlotOnlyBlock().defaultBlockState(), 3);
        Container container = (Container) world.level.getBlockEntity(fox.blockPosition().below());
        world.tick(1200);
        // Passes only if slot 0 holds the mined stack and every other slot is empty. An empty slot
        // 0 would make contents return an empty list, which does not equal this one-element list.
        assertEquals(List.of(container.getItem(0)), contents(container));
    }

    /** A block like a furnace, whose container takes items into its first slot only. */
    static class FirstSlotOnlyBlock extends Block implements EntityBlock {
        @Override
        public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
            // Every slot other than 0 refuses items through canPlaceItem, so any ore found in slot
            // 1 or later fails the check above.
            return new ChestBlockEntity(pos) {
                @Override
                public boolean canPlaceItem(int slot, ItemStack stack) {
                    return slot == 0;
                }
            };
        }
    }

    @Test
    void withNoContainerTheOresAreSpatOut() {
        Fox fox = world.workingFoxWith(ModItems.MINING_NECKLACE.get());
        world.tick(1200);
        // Item entities are searched in the fox's bounding box grown by 2 blocks each way, and
        // their stack counts are summed, so one entity holding 5 items counts as 5.
        List<ItemEntity> spat = world.level.getEntitiesOfClass(ItemEntity.class, fox.getBoundingBox().inflate(2.0));
        int count = spat.stream().mapToInt(item -> item.getItem().getCount()).sum();
        assertTrue(count >= 15 && count <= 30, "spat " + count);
        // Spitting is confirmed through the level's record of played sounds as well as through the
        // items.
        assertTrue(world.level.getPlayedSounds().contains(SoundEvents.FOX_SPIT));
    }

    /**
     * Each test here runs inside TestWorld.withConfig. It receives the file name, a text edit on
     * mining.toml, the loader MiningConfig.getInstance().load() and the checks to run.
     */
    @Nested
    class EditedConfig {
        @Test
        void timeOreCountAndOreBlacklistComeFromMiningToml() throws Exception {
            // Builds a run of quoted minecraft ids, each followed by a comma, and ends it with the
            // bedrock nugget with no trailing comma. Every overworld ore except coal_ore is
            // listed, plus the spawn egg and the nugget, so coal ore is the only item left to
            // mine.
            String allButCoalOre = Stream.of("deepslate_coal_ore", "iron_ore", "deepslate_iron_ore", "copper_ore",
                    "deepslate_copper_ore", "gold_ore", "deepslate_gold_ore", "redstone_ore", "deepslate_redstone_ore", "emerald_ore",
                    "deepslate_emerald_ore", "lapis_ore", "deepslate_lapis_ore", "diamond_ore", "deepslate_diamond_ore", "chicken_spawn_egg")
                    .map(id -> "\"minecraft:" + id + "\", ").collect(Collectors.joining()) + "\"more_fox:bedrock_nugget\"";
            // A time of 20 seconds gives a 400-tick round, and setting minOres and maxOres both to
            // 2 fixes the count at exactly 2.
            TestWorld.withConfig("mining", text -> text.replace("time = 60", "time = 20").replace("minOres = 15", "minOres = 2")
                    .replace("maxOres = 30", "maxOres = 2")
                    .replace("oreBlacklist = [", "oreBlacklist = [" + allButCoalOre + "]"),
                    () -> MiningConfig.getInstance().load(), () -> {
                Fox fox = world.workingFoxWith(ModItems.MINING_NECKLACE.get());
                Container chest = chestBelow(fox);
                world.tick(399);
                assertTrue(chest.isEmpty());
                world.tick(1);
                // Both items must be coal ore, and nothing else may be in the chest.
                assertEquals(2, TestWorld.count(chest, Items.COAL_ORE));
                assertEquals(2, total(contents(chest)));
            });
        }

        @Test
        void speedAndMultiplicationUpgradesComeFromMiningToml() throws Exception {
            // Setting minOres and maxOres to 3 makes the base count exact. With diamondBerries at
            // 30.0 and netherstarBerries at 1, the test expects 6 items after 600 ticks (30
            // seconds).
            TestWorld.withConfig("mining", text -> text.replace("minOres = 15", "minOres = 3").replace("maxOres = 30", "maxOres = 3")
                    .replace("diamondBerries = 10.0", "diamondBerries = 30.0").replace("netherstarBerries = 4", "netherstarBerries = 1"),
                    () -> MiningConfig.getInstance().load(), () -> {
                Fox fox = world.workingFoxWith(ModItems.MINING_NECKLACE.get(), ModItems.DIAMOND_BERRIES.get(), ModItems.NETHER_STAR_BERRIES.get());
                Container chest = chestBelow(fox);
                world.tick(599);
                assertTrue(chest.isEmpty());
                world.tick(1);
                assertEquals(6, total(contents(chest)));
            });
        }

        @Test
        void inABlacklistedDimensionTheFoxMinesNothing() throws Exception {
            // Adds minecraft:the_nether on a new line after the aether entry of the dimension
            // blacklist.
            TestWorld.withConfig("mining", text -> text.replace("\"aether:the_aether\",", "\"aether:the_aether\",\n    \"minecraft:the_nether\","),
                    () -> MiningConfig.getInstance().load(), () -> {
                Fox fox = world.tamedFox(world.server.getLevel(Level.NETHER));
                world.rightClick(fox, new ItemStack(ModItems.MINING_NECKLACE.get()));
                world.rightClick(fox, ItemStack.EMPTY);
                Container chest = chestBelow(fox);
                world.tick(1200);
                // A full 1200-tick round in the blacklisted nether must leave the chest empty.
                assertTrue(chest.isEmpty());
            });
        }
    }
}
