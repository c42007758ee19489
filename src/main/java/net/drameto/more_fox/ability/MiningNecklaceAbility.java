package net.drameto.more_fox.ability;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.entity.animal.Fox;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.drameto.more_fox.config.MiningConfig;
import net.drameto.more_fox.duck.TamableFox;
import net.drameto.more_fox.inventory.FoxUpgradeInventory;

/**
 * AI for Fox equipped with Mining Necklace.
 * Periodically collects ores based on Dimension.
 * After collecting ores, the Fox puts them into a nearby container or spits them out.
 */
public class MiningNecklaceAbility {

    private final Fox fox;
    private final Random random = new Random();
    private int miningTimer = 0;

    // Stored ores ready to be spit out
    private final List<ItemStack> collectedOres = new ArrayList<>();

    // Modded ores detected from the item registry
    private static List<Item> cachedModdedOres = null;
    private static boolean moddedOresCached = false;

    // Default duration: 1 minute (1200 ticks) - can be reduced by upgrades
    private static final int BASE_MINING_TIME_TICKS = 1200;
    private static final int MIN_ORES_PER_CYCLE = 15;
    private static final int MAX_ORES_PER_CYCLE = 30;

    // Predefined Ore Lists by Dimension
    private static final Item[] OVERWORLD_ORES = {
            Items.COAL_ORE, Items.DEEPSLATE_COAL_ORE,
            Items.IRON_ORE, Items.DEEPSLATE_IRON_ORE,
            Items.COPPER_ORE, Items.DEEPSLATE_COPPER_ORE,
            Items.GOLD_ORE, Items.DEEPSLATE_GOLD_ORE,
            Items.REDSTONE_ORE, Items.DEEPSLATE_REDSTONE_ORE,
            Items.EMERALD_ORE, Items.DEEPSLATE_EMERALD_ORE,
            Items.LAPIS_ORE, Items.DEEPSLATE_LAPIS_ORE,
            Items.DIAMOND_ORE, Items.DEEPSLATE_DIAMOND_ORE
    };

    private static final Item[] NETHER_ORES = {
            Items.NETHER_GOLD_ORE,
            Items.NETHER_QUARTZ_ORE,
            Items.ANCIENT_DEBRIS
    };

    /**
     * This list is empty, so the End gets only modded ores whose ids match End keywords. With
     * none, it falls back to the Overworld list.
     */
    private static final Item[] END_ORES = {};

    public MiningNecklaceAbility(Fox fox) {
        this.fox = fox;
    }

    public void tick() {
        if (!(fox.level() instanceof ServerLevel serverLevel)) return;

        // Increment timer
        miningTimer++;

        // Get mining time with upgrade modifiers
        int miningTimeTicks = MiningConfig.getInstance().getBaseTimeSeconds() * 20;
        if (fox instanceof TamableFox tamableFox) {
            FoxUpgradeInventory upgradeInv = tamableFox.more_fox$getUpgradeInventory();
            int timeReduction = upgradeInv.getMiningTimeReduction();
            // The config value and the upgrades are re-read every tick. Example: 60 s gives 1200
            // ticks, and a 1100-tick reduction gives 100, which is raised to the 200-tick floor.
            // If a lower limit is now below the current timer, the cycle completes on this tick.
            miningTimeTicks = Math.max(200, MiningConfig.getInstance().getBaseTimeSeconds() * 20 - timeReduction); // Minimum 10 seconds
        }

        // Collection logic - interval based
        if (miningTimer >= miningTimeTicks) {
            completeMiningCycle(serverLevel);
            miningTimer = 0;
        }

        // Visual effects (subtle mining particles)
        if (miningTimer % 20 == 0) {
            serverLevel.sendParticles(ParticleTypes.HAPPY_VILLAGER, fox.getX(), fox.getY() + 0.5, fox.getZ(),
                    2, 0.3, 0.3, 0.3, 0.01);
        }
    }

    /**
     * Complete a mining cycle - generate ores with quantity multiplier
     */
    private void completeMiningCycle(ServerLevel level) {
        // Base ore count
        MiningConfig config = MiningConfig.getInstance();
        // Requires getMaxOres() >= getMinOres(), or nextInt gets a bound of 0 or less and throws.
        // Example: 15 and 30 give a count from 15 to 30 inclusive.
        int baseOreCount = config.getMinOres() + random.nextInt(config.getMaxOres() - config.getMinOres() + 1);

        // Apply quantity multiplier from upgrades
        int quantityMultiplier = 1;
        if (fox instanceof TamableFox tamableFox) {
            FoxUpgradeInventory upgradeInv = tamableFox.more_fox$getUpgradeInventory();
            quantityMultiplier = upgradeInv.getMiningQuantityMultiplier();
        }

        // Example: 20 ores with a multiplier of 3 gives 60 picks.
        int oreCount = baseOreCount * quantityMultiplier;

        // Get appropriate ore pool
        Item[] orePool = getOrePoolForDimension(level);
        // A blacklisted dimension or a fully filtered pool skips the cycle. tick() still resets
        // the timer.
        if (orePool.length == 0) return;

        // Generate ores
        collectedOres.clear();
        // Each pick is its own one-item stack. Merging happens when the stacks are inserted into a
        // container.
        for (int i = 0; i < oreCount; i++) {
            Item randomOre = orePool[random.nextInt(orePool.length)];
            collectedOres.add(new ItemStack(randomOre, 1));
        }

        // Try to insert into a nearby container, or spit out if can't
        spitOutOres(level);
    }

    /**
     * Try to insert ores into a nearby container, dropping what doesn't fit; spit all out if there is none
     */
    private void spitOutOres(ServerLevel level) {
        Vec3 foxPos = fox.position();
        BlockPos foxBlockPos = fox.blockPosition();

        // Check for a container below, at or next to the Fox
        BlockPos[] positionsToCheck = {
            foxBlockPos.below(),           // Below
            foxBlockPos,                    // Same block
            foxBlockPos.north(),            // Adjacent blocks
            foxBlockPos.south(),
            foxBlockPos.east(),
            foxBlockPos.west()
        };

        Container container = null;
        BlockEntity blockEntity = null;

        for (BlockPos checkPos : positionsToCheck) {
            BlockState blockState = level.getBlockState(checkPos);
            Block block = blockState.getBlock();

            if (block instanceof ChestBlock chestBlock) {
                // With the last argument true, a double chest is returned as one combined
                // container even if its lid is blocked.
                container = ChestBlock.getContainer(chestBlock, blockState, level, checkPos, true);
                blockEntity = level.getBlockEntity(checkPos);
                if (container != null) break;
            }

            // This also runs for a chest whose combined container came back null, so the chest's
            // own block entity is then used.
            BlockEntity be = level.getBlockEntity(checkPos);
            if (be instanceof Container beContainer) {
                container = beContainer;
                blockEntity = be;
                break;
            }
        }

        if (container != null) {
            // Try to insert ores one by one
            List<ItemStack> itemsToSpitOnGround = new ArrayList<>();

            for (ItemStack ore : collectedOres) {
                if (!ore.isEmpty()) {
                    // A copy is inserted so collectedOres is not changed during the loop.
                    ItemStack remaining = tryInsertIntoContainer(container, ore.copy());
                    if (!remaining.isEmpty()) {
                        // Container full, add remaining to spit on ground
                        itemsToSpitOnGround.add(remaining);
                    }
                }
            }

            if (blockEntity != null) {
                blockEntity.setChanged();
            }

            // Clear collected ores
            collectedOres.clear();

            // Spit remaining items on ground ONLY if there are some
            if (!itemsToSpitOnGround.isEmpty()) {
                for (ItemStack item : itemsToSpitOnGround) {
                    dropItemOnGround(level, foxPos, item);
                }
            }

            // Sound and particles
            level.playSound(null, foxBlockPos, SoundEvents.ITEM_PICKUP, SoundSource.NEUTRAL, 0.5F, 1.2F);
            level.sendParticles(ParticleTypes.HAPPY_VILLAGER, foxPos.x, foxPos.y + 0.5, foxPos.z,
                    5, 0.3, 0.3, 0.3, 0.05);

            return;
        }

        // No container found - spit all ores out
        Vec3 lookAngle = fox.getLookAngle();

        // Fox spit effect
        level.playSound(null, foxBlockPos, SoundEvents.FOX_SPIT, SoundSource.NEUTRAL, 1.0F, 1.0F);
        level.sendParticles(ParticleTypes.ITEM_SNOWBALL, foxPos.x, foxPos.y + 0.5, foxPos.z,
                10, 0.3, 0.3, 0.3, 0.1);

        // Spawn each ore as an item entity
        for (ItemStack ore : collectedOres) {
            if (!ore.isEmpty()) {
                // Offset spawn position slightly in front of fox
                double spawnX = foxPos.x + lookAngle.x * 0.5;
                double spawnY = foxPos.y + 0.5;
                double spawnZ = foxPos.z + lookAngle.z * 0.5;

                ItemEntity itemEntity = new ItemEntity(level, spawnX, spawnY, spawnZ, ore.copy());
                // Give it some velocity in the direction fox is looking
                itemEntity.setDeltaMovement(
                    lookAngle.x * 0.2 + (random.nextDouble() - 0.5) * 0.1,
                    0.2,
                    lookAngle.z * 0.2 + (random.nextDouble() - 0.5) * 0.1
                );
                itemEntity.setDefaultPickUpDelay();
                level.addFreshEntity(itemEntity);
            }
        }

        // Clear collected ores
        collectedOres.clear();
    }

    /**
     * Drop a single item entity on the ground near the Fox
     */
    private void dropItemOnGround(ServerLevel level, Vec3 foxPos, ItemStack item) {
        Vec3 lookAngle = fox.getLookAngle();

        // Offset spawn position slightly in front of fox
        double spawnX = foxPos.x + lookAngle.x * 0.5;
        double spawnY = foxPos.y + 0.5;
        double spawnZ = foxPos.z + lookAngle.z * 0.5;

        // The stack is spawned without copying. Callers pass the leftover stack, which
        // tryInsertIntoContainer already created as a copy.
        ItemEntity itemEntity = new ItemEntity(level, spawnX, spawnY, spawnZ, item);
        // Give it some velocity in the direction fox is looking
        itemEntity.setDeltaMovement(
                lookAngle.x * 0.2 + (random.nextDouble() - 0.5) * 0.1,
                0.2,
                lookAngle.z * 0.2 + (random.nextDouble() - 0.5) * 0.1
        );
        itemEntity.setDefaultPickUpDelay();
        level.addFreshEntity(itemEntity);
    }

    private void spitRemainingOres(ServerLevel level, Vec3 foxPos) {
    }

    /**
     * Try to insert an ItemStack into a Container, handling stacking
     */
    private ItemStack tryInsertIntoContainer(Container container, ItemStack stack) {
        int remainingCount = stack.getCount();

        // Fill empty slots and matching stacks that the container accepts, in slot order
        for (int slot = 0; slot < container.getContainerSize() && remainingCount > 0; slot++) {
            ItemStack slotStack = container.getItem(slot);
            if (!container.canPlaceItem(slot, stack)) continue;

            if (slotStack.isEmpty()) {
                // Empty slot - insert as much as possible
                int maxStackSize = Math.min(stack.getMaxStackSize(), container.getMaxStackSize());
                int toInsert = Math.min(remainingCount, maxStackSize);

                ItemStack toSet = stack.copy();
                toSet.setCount(toInsert);
                container.setItem(slot, toSet);
                remainingCount -= toInsert;
            } else if (ItemStack.isSameItemSameComponents(slotStack, stack)) {
                // Same item - try to add more
                int maxStackSize = Math.min(stack.getMaxStackSize(), container.getMaxStackSize());
                int canAdd = maxStackSize - slotStack.getCount();

                if (canAdd > 0) {
                    int toAdd = Math.min(remainingCount, canAdd);
                    // This grows the stack returned by getItem in place without calling setItem.
                    // The caller then calls setChanged on the block entity.
                    slotStack.grow(toAdd);
                    remainingCount -= toAdd;
                }
            }
        }

        // Return any remaining items that couldn't fit
        if (remainingCount > 0) {
            ItemStack remaining = stack.copy();
            remaining.setCount(remainingCount);
            return remaining;
        }

        // EMPTY means everything fit.
        return ItemStack.EMPTY;
    }

    private Item[] getOrePoolForDimension(ServerLevel level) {
        ResourceKey<Level> dimension = level.dimension();
        // A blacklisted dimension returns an empty pool, which skips the whole cycle.
        if (MiningConfig.getInstance().isDimensionBlacklisted(dimension.location().toString())) return new Item[0];

        // Check if cross-dimension mining upgrade is active
        boolean crossDimension = false;
        if (fox instanceof TamableFox tamableFox) {
            FoxUpgradeInventory upgradeInv = tamableFox.more_fox$getUpgradeInventory();
            crossDimension = upgradeInv.canMineCrossDimension();
        }

        List<Item> orePool = new ArrayList<>();

        // If cross-dimension mining is upgraded, mine ALL ores from all dimensions
        if (crossDimension) {
            orePool.addAll(Arrays.asList(OVERWORLD_ORES));
            orePool.addAll(Arrays.asList(NETHER_ORES));
            if (END_ORES.length > 0) {
                orePool.addAll(Arrays.asList(END_ORES));
            }

            // Add all detected modded ores
            if (!moddedOresCached) {
                cachedModdedOres = detectModdedOres();
                moddedOresCached = true;
            }
            orePool.addAll(cachedModdedOres);

        } else {
            // Normal mining - only current dimension
            if (dimension.equals(Level.OVERWORLD)) {
                orePool.addAll(Arrays.asList(OVERWORLD_ORES));
            } else if (dimension.equals(Level.NETHER)) {
                orePool.addAll(Arrays.asList(NETHER_ORES));
            } else if (dimension.equals(Level.END)) {
                orePool.addAll(Arrays.asList(END_ORES));
            }

            // Add modded ores for current dimension
            List<Item> moddedOres = getModdedOres(dimension);
            orePool.addAll(moddedOres);

            // Fallback to overworld if empty
            if (orePool.isEmpty()) {
                orePool.addAll(Arrays.asList(OVERWORLD_ORES));
            }
        }

        // Add user-configured include list items
        MiningConfig config = MiningConfig.getInstance();
        List<String> includeList = config.getOreInclude();

        // Picks are uniform over the array entries, so an included item that is already present
        // counts twice. Example: adding coal to the 16 Overworld ores gives coal 3 chances in 17.
        for (String itemId : includeList) {
            try {
                // Malformed ids throw here and are skipped.
                ResourceLocation resourceLocation = ResourceLocation.parse(itemId);
                Item item = BuiltInRegistries.ITEM.get(resourceLocation);
                // The item registry returns air for an unknown id, so air is filtered out.
                if (item != null && item != Items.AIR) {
                    orePool.add(item);
                }
            } catch (Exception e) {
                // Invalid item ID, skip it
            }
        }

        // The blacklist is applied last, so it also removes items added by the include list.
        orePool.removeIf(item -> config.isOreBlacklisted(BuiltInRegistries.ITEM.getKey(item).toString()));
        return orePool.toArray(new Item[0]);
    }

    private List<Item> getModdedOres(ResourceKey<Level> dimension) {
        if (!moddedOresCached) {
            cachedModdedOres = detectModdedOres();
            moddedOresCached = true;
        }

        // Filter modded ores for current dimension
        List<Item> dimensionOres = new ArrayList<>();
        for (Item ore : cachedModdedOres) {
            if (isOreForDimension(ore, dimension)) {
                dimensionOres.add(ore);
            }
        }
        return dimensionOres;
    }

    private static List<Item> detectModdedOres() {
        List<Item> moddedOres = new ArrayList<>();
        for (Item item : BuiltInRegistries.ITEM) {
            String itemId = BuiltInRegistries.ITEM.getKey(item).toString();
            // Vanilla ids are skipped because vanilla ores come from the fixed lists.
            if (itemId.startsWith("minecraft:")) continue;

            String itemName = itemId.toLowerCase();
            // Look for "_ore" in the id but not "_block"
            if (itemName.contains("_ore") && !itemName.contains("_block")) {
                moddedOres.add(item);
            }
        }
        return moddedOres;
    }

    private boolean isOreForDimension(Item ore, ResourceKey<Level> dimension) {
        // Get ore resource location
        String oreId = BuiltInRegistries.ITEM.getKey(ore).toString().toLowerCase();

        // Check for dimension keywords
        if (dimension.equals(Level.NETHER)) {
            return oreId.contains("nether") || oreId.contains("crimson") || oreId.contains("warped");
        } else if (dimension.equals(Level.END)) {
            return oreId.contains("end") || oreId.contains("ender");
        } else if (dimension.equals(Level.OVERWORLD)) {
            return !oreId.contains("nether") && !oreId.contains("end") &&
                   !oreId.contains("crimson") && !oreId.contains("warped") &&
                   !oreId.contains("ender");
        }

        // Default: allow in all dimensions
        return true;
    }

    public void reset() {
        miningTimer = 0;
        collectedOres.clear();
    }
    
    public int getProgress() {
        return miningTimer;
    }

    public int getMaxProgress() {
        // Return current mining time with upgrade modifiers
        int baseTime = MiningConfig.getInstance().getBaseTimeSeconds() * 20;
        if (fox instanceof TamableFox tamableFox) {
            FoxUpgradeInventory upgradeInv = tamableFox.more_fox$getUpgradeInventory();
            int timeReduction = upgradeInv.getMiningTimeReduction();
            baseTime = Math.max(200, MiningConfig.getInstance().getBaseTimeSeconds() * 20 - timeReduction);
        }
        return baseTime;
    }
}
