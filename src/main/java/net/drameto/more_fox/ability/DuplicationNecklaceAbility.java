/*
 * Turns ore-like dropped items near a fox into smelted results and multiplies them, handling one
 * unit each time a cooldown runs out. tick drives the cycle: once the current batch is used up,
 * collectOreBatch scans a cube around the fox and pulls up to 64 qualifying units off the ground
 * into collectedOres. On later ticks, processOre takes one queued unit and puts several copies of
 * its result into a nearby container, or drops them at the fox. The cooldown and copy count come
 * from the fox's upgrade inventory when the fox is a TamableFox; otherwise the config base time
 * and a count of 2 are used.
 */
package net.drameto.more_fox.ability;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.entity.animal.Fox;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.BlastingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SmeltingRecipe;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.drameto.more_fox.config.DuplicationConfig;
import net.drameto.more_fox.duck.TamableFox;
import net.drameto.more_fox.inventory.FoxUpgradeInventory;

public class DuplicationNecklaceAbility {
    private static final DuplicationConfig CONFIG = DuplicationConfig.getInstance();
    /**
     * Caps the units taken per scan, and so the size of collectedOres, since every unit is queued
     * as its own count-1 stack.
     */
    private static final int MAX_ORES_PER_BATCH = 64;
    /**
     * Static, so every instance shares it; the scan filter skips any entity whose id is in it.
     * Each id is added just before that entity's stack is shrunk and removed within the same loop
     * iteration.
     */
    private static final Set<Integer> GLOBALLY_PROCESSING = new HashSet<>();

    private final Fox fox;
    /**
     * Queue of count-1 copies taken from the ground; currentBatchIndex points at the next one to
     * process.
     */
    private final List<ItemStack> collectedOres = new ArrayList<>();
    private int currentBatchIndex = 0;
    /**
     * Ticks left before the next unit is processed; tick decrements it by one per call.
     */
    private int processingCooldown = 0;
    /**
     * Sum of copy multipliers over all processed units, not a count of result items.
     */
    private int processedCount = 0;

    public DuplicationNecklaceAbility(Fox fox) {
        this.fox = fox;
    }

    /**
     * Does nothing on the client side; all world changes happen only on a ServerLevel.
     */
    public void tick() {
        if (!(fox.level() instanceof ServerLevel serverLevel)) return;

        if (processingCooldown > 0) {
            processingCooldown--;
            return;
        }

        // Also true in the initial state, where index 0 equals size 0. If the scan finds nothing,
        // the method returns with the cooldown still at 0, so the area is rescanned on every tick
        // until an ore appears.
        if (currentBatchIndex >= collectedOres.size()) {
            collectedOres.clear();
            currentBatchIndex = 0;

            collectOreBatch(serverLevel);

            if (collectedOres.isEmpty()) return;
        }

        if (currentBatchIndex < collectedOres.size()) {
            ItemStack oreToProcess = collectedOres.get(currentBatchIndex);
            processOre(serverLevel, oreToProcess);
            currentBatchIndex++;

            // The cast truncates, so with a base of 30 ticks and a multiplier of 0.75 the product
            // 22.5 becomes a cooldown of 22.
            int cooldown = CONFIG.getBaseTimeTicks();
            if (fox instanceof TamableFox tamableFox) {
                FoxUpgradeInventory upgradeInv = tamableFox.more_fox$getUpgradeInventory();
                float multiplier = upgradeInv.getTimeReductionMultiplier();
                cooldown = (int)(CONFIG.getBaseTimeTicks() * multiplier);
            }
            processingCooldown = cooldown;
        }
    }

    /**
     * The search area is an axis-aligned cube, not a sphere: a range of 8 gives a box 16 blocks
     * wide centred on the fox's exact position.
     */
    private void collectOreBatch(ServerLevel level) {
        Vec3 foxPos = fox.position();
        int searchRadius = CONFIG.getRange();
        AABB searchBox = new AABB(
                foxPos.x - searchRadius, foxPos.y - searchRadius, foxPos.z - searchRadius,
                foxPos.x + searchRadius, foxPos.y + searchRadius, foxPos.z + searchRadius
        );

        // An item must pass the name check and also have a known result, so names that look like
        // ore but have no mapping are left on the ground.
        List<ItemEntity> itemEntities = level.getEntitiesOfClass(
                ItemEntity.class,
                searchBox,
                entity -> entity.isAlive() &&
                        !entity.getItem().isEmpty() &&
                        entity.getItem().getCount() > 0 &&
                        !GLOBALLY_PROCESSING.contains(entity.getId()) &&
                        isOreItem(entity.getItem()) &&
                        getResultFromOre(entity.getItem()).isPresent()
        );

        int collected = 0;
        for (ItemEntity itemEntity : itemEntities) {
            // Entities left over after the cap is hit are untouched and picked up by a later scan.
            if (collected >= MAX_ORES_PER_BATCH) break;

            ItemStack stack = itemEntity.getItem();
            int stackSize = stack.getCount();
            // Example: with 50 already collected and a stack of 20, canCollect is 14, and 6 items
            // stay on the ground.
            int canCollect = Math.min(stackSize, MAX_ORES_PER_BATCH - collected);

            GLOBALLY_PROCESSING.add(itemEntity.getId());

            // Splitting the stack into single units lets each processOre call handle exactly one
            // unit per cooldown.
            for (int i = 0; i < canCollect; i++) {
                collectedOres.add(stack.copyWithCount(1));
            }

            // The shrink changes the entity's own stack. An emptied entity is removed from the
            // world; otherwise the smaller stack is written back so the entity shows the new
            // count.
            stack.shrink(canCollect);
            if (stack.isEmpty() || stack.getCount() <= 0) {
                itemEntity.discard();
                GLOBALLY_PROCESSING.remove(itemEntity.getId());
            } else {
                itemEntity.setItem(stack);
                GLOBALLY_PROCESSING.remove(itemEntity.getId());
            }

            collected += canCollect;
        }
    }

    /**
     * Checks substrings of the lowercased translation key in order, and the first matching rule
     * decides. The "_block" rule comes first and overrides every later accept rule, so a key
     * containing "raw_iron_block" returns false even though it contains "raw_". Only keys that
     * reach an accept rule return true.
     */
    private boolean isOreItem(ItemStack stack) {
        String itemName = stack.getDescriptionId().toLowerCase();

        if (itemName.contains("_block")) {
            return false;
        }

        if (itemName.contains("block_of_")) {
            return false;
        }

        if (itemName.contains("raw_")) return true;

        if (itemName.contains("_ore")) return true;

        if (itemName.contains("deepslate_")) return true;

        if (itemName.contains("nether_") && itemName.contains("ore")) return true;

        if (itemName.contains("coal") && !itemName.contains("block") && !itemName.contains("_ore")) return true;
        if (itemName.contains("quartz") && !itemName.contains("block") && !itemName.contains("_ore")) return true;
        if (itemName.contains("lapis_lazuli")) return true;
        if (itemName.contains("redstone") && !itemName.contains("block") && !itemName.contains("torch") && !itemName.contains("_ore")) return true;

        if (itemName.contains("ancient_debris") || itemName.contains("netherite_scrap")) return true;

        if (itemName.contains("diamond") && !itemName.contains("_ore")) return false;
        if (itemName.contains("emerald") && !itemName.contains("_ore")) return false;

        if (itemName.contains("_ingot") || itemName.contains("_gem") || itemName.contains("_nugget")) return false;

        return false;
    }

    /**
     * The result is looked up again here because only the single-unit copy was queued, not its
     * result.
     */
    private void processOre(ServerLevel level, ItemStack oreStack) {
        Optional<ItemStack> resultStack = getResultFromOre(oreStack);

        if (resultStack.isEmpty()) {
            return;
        }

        fox.playSound(SoundEvents.FOX_EAT, 1.0f, 1.0f);

        int multiplier = 2;
        if (fox instanceof TamableFox tamableFox) {
            FoxUpgradeInventory upgradeInv = tamableFox.more_fox$getUpgradeInventory();
            multiplier = upgradeInv.getDuplicationMultiplier();
        }

        BlockPos foxBlockPos = fox.blockPosition();

        // Checked in this order: below, the fox's own block, then north, south, east and west. The
        // first container found wins.
        BlockPos[] positionsToCheck = {
                foxBlockPos.below(),
                foxBlockPos,
                foxBlockPos.north(),
                foxBlockPos.south(),
                foxBlockPos.east(),
                foxBlockPos.west()
        };

        Container container = null;
        BlockEntity blockEntity = null;

        for (BlockPos checkPos : positionsToCheck) {
            BlockState blockState = level.getBlockState(checkPos);
            Block block = blockState.getBlock();

            // ChestBlock.getContainer is used so that a double chest gives its combined inventory.
            // If it returns null, the same position is still tried as a plain block entity below.
            if (block instanceof ChestBlock chestBlock) {
                container = ChestBlock.getContainer(chestBlock, blockState, level, checkPos, true);
                blockEntity = level.getBlockEntity(checkPos);
                if (container != null) {
                    break;
                }
            }

            BlockEntity be = level.getBlockEntity(checkPos);
            // Any block entity that implements Container qualifies, not only chests.
            if (be instanceof Container beContainer) {
                container = beContainer;
                blockEntity = be;
                break;
            }
        }

        int depositedCount = 0;
        int droppedCount = 0;

        // Each copy is inserted separately and keeps its own count. A lapis ore maps to 4 lapis,
        // so with a multiplier of 2 it yields 8 lapis in total; any copy that doesn't fit is
        // dropped at the fox.
        if (container != null) {
            for (int i = 0; i < multiplier; i++) {
                ItemStack result = resultStack.get().copy();
                ItemStack remaining = tryInsertIntoContainer(container, result);

                if (remaining.isEmpty()) {
                    depositedCount++;
                } else {
                    dropItem(level, remaining);
                    droppedCount++;
                }
            }

            // Marks the block entity as modified after setItem and grow changed its contents
            // directly.
            if (blockEntity != null) {
                blockEntity.setChanged();
            }

            // Sound and particles play only if at least one copy fit completely; copies that were
            // dropped give no feedback.
            if (depositedCount > 0) {
                level.playSound(
                        null,
                        foxBlockPos,
                        SoundEvents.ITEM_PICKUP,
                        SoundSource.NEUTRAL,
                        0.5f,
                        1.2f
                );

                level.sendParticles(
                        ParticleTypes.HAPPY_VILLAGER,
                        fox.getX(), fox.getY() + 0.5, fox.getZ(),
                        3, 0.3, 0.3, 0.3, 0.05
                );
            }
        } else {
            for (int i = 0; i < multiplier; i++) {
                ItemStack result = resultStack.get().copy();
                dropItem(level, result);
            }
        }

        // Added even when some or all copies were dropped instead of stored.
        processedCount += multiplier;
    }

    /**
     * Fills slots in index order without changing the input stack, and returns the part that
     * didn't fit, or EMPTY. An empty slot takes as much as the smaller of the item and container
     * stack limits. A matching slot is topped up: inserting 10 coal into a slot holding 60 of 64
     * adds 4, and the other 6 carry on to later slots. Because the scan is in index order, an
     * empty slot before a partly filled matching slot is filled first.
     */
    private ItemStack tryInsertIntoContainer(Container container, ItemStack stack) {
        int remainingCount = stack.getCount();
        for (int slot = 0; slot < container.getContainerSize() && remainingCount > 0; slot++) {
            ItemStack slotStack = container.getItem(slot);
            if (!container.canPlaceItem(slot, stack)) continue;
            if (slotStack.isEmpty()) {
                int maxStackSize = Math.min(stack.getMaxStackSize(), container.getMaxStackSize());
                int toInsert = Math.min(remainingCount, maxStackSize);
                ItemStack toSet = stack.copy();
                toSet.setCount(toInsert);
                container.setItem(slot, toSet);
                remainingCount -= toInsert;
            } else if (ItemStack.isSameItemSameComponents(slotStack, stack)) {
                int maxStackSize = Math.min(stack.getMaxStackSize(), container.getMaxStackSize());
                int canAdd = maxStackSize - slotStack.getCount();
                if (canAdd > 0) {
                    int toAdd = Math.min(remainingCount, canAdd);
                    slotStack.grow(toAdd);
                    remainingCount -= toAdd;
                }
            }
        }

        if (remainingCount > 0) {
            ItemStack remaining = stack.copy();
            remaining.setCount(remainingCount);
            return remaining;
        }

        return ItemStack.EMPTY;
    }

    /**
     * Spawns the stack half a block above the fox, with a random horizontal offset in the range
     * -0.25 to 0.25 on each axis, and gives it a small upward push.
     */
    private void dropItem(ServerLevel level, ItemStack stack) {
        Vec3 foxPos = fox.position();
        double offsetX = (fox.getRandom().nextDouble() - 0.5) * 0.5;
        double offsetZ = (fox.getRandom().nextDouble() - 0.5) * 0.5;

        ItemEntity itemEntity = new ItemEntity(
                level,
                foxPos.x + offsetX,
                foxPos.y + 0.5,
                foxPos.z + offsetZ,
                stack
        );

        itemEntity.setDeltaMovement(0, 0.2, 0);
        level.addFreshEntity(itemEntity);
    }

    /**
     * Maps a translation key to a result with hard-coded substring rules, and the first match
     * wins. For example, "raw_iron" gives one iron ingot, and any key containing "lapis_ore" gives
     * 4 lapis. Deepslate variants match because their keys still contain names like "iron_ore".
     * Each call returns a new stack.
     */
    private Optional<ItemStack> getResultFromOre(ItemStack oreStack) {
        String oreName = oreStack.getDescriptionId().toLowerCase();

        if (oreName.contains("raw_iron")) {
            return Optional.of(new ItemStack(Items.IRON_INGOT));
        } else if (oreName.contains("raw_gold")) {
            return Optional.of(new ItemStack(Items.GOLD_INGOT));
        } else if (oreName.contains("raw_copper")) {
            return Optional.of(new ItemStack(Items.COPPER_INGOT));
        }

        if (oreName.contains("iron_ore")) {
            return Optional.of(new ItemStack(Items.IRON_INGOT));
        } else if (oreName.contains("gold_ore")) {
            return Optional.of(new ItemStack(Items.GOLD_INGOT));
        } else if (oreName.contains("copper_ore")) {
            return Optional.of(new ItemStack(Items.COPPER_INGOT));
        }

        if (oreName.contains("diamond_ore")) {
            return Optional.of(new ItemStack(Items.DIAMOND));
        } else if (oreName.contains("emerald_ore")) {
            return Optional.of(new ItemStack(Items.EMERALD));
        }

        if (oreName.contains("coal_ore")) {
            return Optional.of(new ItemStack(Items.COAL));
        } else if (oreName.contains("coal") && !oreName.contains("block") && !oreName.contains("_ore")) {
            return Optional.of(new ItemStack(Items.COAL));
        }

        if (oreName.contains("lapis_ore")) {
            return Optional.of(new ItemStack(Items.LAPIS_LAZULI, 4));
        } else if (oreName.contains("lapis_lazuli")) {
            return Optional.of(new ItemStack(Items.LAPIS_LAZULI));
        }

        if (oreName.contains("redstone_ore")) {
            return Optional.of(new ItemStack(Items.REDSTONE, 4));
        } else if (oreName.contains("redstone") && !oreName.contains("block") && !oreName.contains("torch")) {
            return Optional.of(new ItemStack(Items.REDSTONE));
        }

        if (oreName.contains("quartz_ore")) {
            return Optional.of(new ItemStack(Items.QUARTZ));
        } else if (oreName.contains("quartz") && !oreName.contains("block")) {
            return Optional.of(new ItemStack(Items.QUARTZ));
        }

        if (oreName.contains("ancient_debris")) {
            return Optional.of(new ItemStack(Items.NETHERITE_SCRAP));
        } else if (oreName.contains("netherite_scrap")) {
            return Optional.of(new ItemStack(Items.NETHERITE_SCRAP));
        }

        // The recipe lookup is a fallback, tried only for names not handled above that still look
        // like ores or raw materials.
        if (oreName.contains("_ore") || oreName.contains("raw_")) {
            Optional<ItemStack> smeltingResult = getSmeltingResult(oreStack);
            if (smeltingResult.isPresent()) {
                return smeltingResult;
            }
        }

        return Optional.empty();
    }

    /**
     * Scans every smelting recipe and then every blasting recipe, and returns the first non-empty
     * result whose ingredient accepts the input. The result is copied so the recipe's own stack is
     * never changed. Any exception is printed and the method returns empty.
     */
    private Optional<ItemStack> getSmeltingResult(ItemStack input) {
        if (!(fox.level() instanceof ServerLevel serverLevel)) {
            return Optional.empty();
        }

        try {
            RecipeManager recipeManager = serverLevel.getRecipeManager();

            List<RecipeHolder<SmeltingRecipe>> smeltingRecipes = recipeManager.getAllRecipesFor(RecipeType.SMELTING);

            for (RecipeHolder<SmeltingRecipe> recipeHolder : smeltingRecipes) {
                SmeltingRecipe recipe = recipeHolder.value();

                for (Ingredient ingredient : recipe.getIngredients()) {
                    if (ingredient.test(input)) {
                        ItemStack result = recipe.getResultItem(serverLevel.registryAccess());
                        if (!result.isEmpty()) {
                            return Optional.of(result.copy());
                        }
                    }
                }
            }

            List<RecipeHolder<BlastingRecipe>> blastingRecipes = recipeManager.getAllRecipesFor(RecipeType.BLASTING);

            for (RecipeHolder<BlastingRecipe> recipeHolder : blastingRecipes) {
                BlastingRecipe recipe = recipeHolder.value();

                for (Ingredient ingredient : recipe.getIngredients()) {
                    if (ingredient.test(input)) {
                        ItemStack result = recipe.getResultItem(serverLevel.registryAccess());
                        if (!result.isEmpty()) {
                            return Optional.of(result.copy());
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return Optional.empty();
    }

    /**
     * Clears the queue and all counters, so the next tick starts a fresh scan with no cooldown.
     */
    public void reset() {
        collectedOres.clear();
        currentBatchIndex = 0;
        processingCooldown = 0;
        processedCount = 0;
    }

    public int getProcessedCount() {
        return processedCount;
    }
}
