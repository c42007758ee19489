/*
 * Runs a server-side book-combining routine for a fox. Once a second the fox looks for a loose
 * book with a single enchantment, then for a second book with the same enchantment and level, and
 * then asks nearby players for a material price that grows with the target level. Players pay that
 * price through tryDepositMaterial, and the fox then makes a book one level higher. It puts the
 * new book into an adjacent container or throws it on the ground. tick, the deposit path, reset
 * and returnBooksToPlayer share the mutable fields below, and each price change is mirrored
 * through the TamableFox hook.
 */
package net.drameto.more_fox.ability;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.entity.animal.Fox;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.drameto.more_fox.config.EnchantingConfig;
import net.drameto.more_fox.duck.TamableFox;

/**
 * One instance per fox; it does nothing unless tick is called every game tick, and a new instance
 * starts idle with no books and no price.
 */
public class EnchantingNecklaceAbility {
    private final Fox fox;
    /**
     * Counts ticks up to SCAN_COOLDOWN and is also what getProgress reports.
     */
    private int timer = 0;
    private static final int SCAN_COOLDOWN = 20; // Scan every second

    /**
     * Half-width of the search cube, so books up to five blocks away on each axis are reached: a
     * 10-block cube centred on the fox.
     */
    private static final double PICKUP_RANGE = 5.0;
    /**
     * Same idea for chat: players inside a 12-block cube around the fox receive messages.
     */
    private static final double MESSAGE_RANGE = 6.0;

    // Current state
    private ItemStack firstBook = ItemStack.EMPTY;
    /**
     * Held copies with count 1. A non-empty firstBook means a combination has started; secondBook
     * is filled only once a matching book has been taken.
     */
    private ItemStack secondBook = ItemStack.EMPTY;
    /**
     * Enchantment and level read from firstBook; the second book must match both exactly, and the
     * result is currentLevel + 1.
     */
    private Holder<Enchantment> currentEnchantment = null;
    private int currentLevel = 0;
    /**
     * Only the item type matters here, since the stack is built with count 1. requiredAmount and
     * collectedAmount track the price, and an empty stack means no price is pending.
     */
    private ItemStack requiredMaterial = ItemStack.EMPTY;
    private int requiredAmount = 0;
    private int collectedAmount = 0;

    /**
     * The last book the fox threw on the ground. While dropCooldown counts down from 100 ticks,
     * both scans skip stacks identical to it, so the fox does not grab its own result straight
     * back.
     */
    private ItemStack lastDroppedBook = ItemStack.EMPTY;
    private int dropCooldown = 0;

    /**
     * True only in the second phase of a level 15+ upgrade, after the netherite is paid, while
     * nether stars are being collected.
     */
    private boolean waitingForNetherStar = false; // Track if we're waiting for nether stars

    /**
     * Ticks until the next price reminder may be sent.
     */
    private int messageCooldown = 0;
    private static final int MESSAGE_COOLDOWN_TIME = 100;

    /**
     * Ticks until the next "at my limit" notice may be sent.
     */
    private int maxLevelMessageCooldown = 0;
    private static final int MAX_LEVEL_MESSAGE_COOLDOWN_TIME = 100;

    public EnchantingNecklaceAbility(Fox fox) {
        this.fox = fox;
    }

    /**
     * Returns at once on the client. On the server the cooldowns drop by one each tick, while the
     * book scans run only when timer reaches SCAN_COOLDOWN.
     */
    public void tick() {
        if (!(fox.level() instanceof ServerLevel serverLevel)) {
            return;
        }

        timer++;

        if (dropCooldown > 0) {
            dropCooldown--;

            // Forgetting the dropped book lets the fox pick that same book up again.
            if (dropCooldown == 0) {
                lastDroppedBook = ItemStack.EMPTY;
            }
        }

        if (messageCooldown > 0) {
            messageCooldown--;
        }

        if (maxLevelMessageCooldown > 0) {
            maxLevelMessageCooldown--;
        }

        // While a price is pending, the reminder is tried on every tick until messageCooldown is
        // set, which happens only when a player is in range.
        if (!requiredMaterial.isEmpty() && requiredAmount > 0 && messageCooldown == 0) {
            checkAndSendMessageToNearbyPlayers(serverLevel);
        }

        if (timer >= SCAN_COOLDOWN) {
            timer = 0;
            processTick(serverLevel);
        }
    }

    /**
     * Tells every player in range how many items are still missing. For example, with 5 of 12 gold
     * ingots collected, the message asks for 7 of the material's display name.
     */
    private void checkAndSendMessageToNearbyPlayers(ServerLevel level) {
        Vec3 foxPos = fox.position();

        AABB searchBox = new AABB(
                foxPos.subtract(MESSAGE_RANGE, MESSAGE_RANGE, MESSAGE_RANGE),
                foxPos.add(MESSAGE_RANGE, MESSAGE_RANGE, MESSAGE_RANGE)
        );

        List<Player> nearbyPlayers = level.getEntitiesOfClass(Player.class, searchBox);

        if (!nearbyPlayers.isEmpty()) {
            String message = "Hi, I need " + (requiredAmount - collectedAmount) + " " +
                    requiredMaterial.getHoverName().getString() + " for this.";

            for (Player player : nearbyPlayers) {
                player.sendSystemMessage(Component.literal(message));
            }

            // Set only after someone was told, so an empty area keeps the check running on every
            // tick.
            messageCooldown = MESSAGE_COOLDOWN_TIME;
        }
    }

    /**
     * Unthrottled broadcast to every player in the message cube; callers keep their own cooldowns.
     */
    private void sendMessageToNearbyPlayers(ServerLevel level, String message) {
        Vec3 foxPos = fox.position();

        AABB searchBox = new AABB(
                foxPos.subtract(MESSAGE_RANGE, MESSAGE_RANGE, MESSAGE_RANGE),
                foxPos.add(MESSAGE_RANGE, MESSAGE_RANGE, MESSAGE_RANGE)
        );

        List<Player> nearbyPlayers = level.getEntitiesOfClass(Player.class, searchBox);

        for (Player player : nearbyPlayers) {
            player.sendSystemMessage(Component.literal(message));
        }
    }

    /**
     * True while the fox holds either book or still waits on material.
     */
    public boolean hasBooks() {
        return !firstBook.isEmpty() || !secondBook.isEmpty() ||
                (!requiredMaterial.isEmpty() && collectedAmount < requiredAmount);
    }

    /**
     * Hands back copies of both held books, the material collected in the current phase and, in
     * the nether star phase, the netherite already paid; then it resets. Returns false and changes
     * nothing when no first book is held. A stack the inventory refuses is dropped at the player.
     */
    public boolean returnBooksToPlayer(Player player) {
        if (firstBook.isEmpty()) {
            return false;
        }

        ItemStack bookToReturn = firstBook.copy();
        if (!player.addItem(bookToReturn)) {
            player.drop(bookToReturn, false);
        }

        if (!secondBook.isEmpty()) {
            ItemStack secondBookToReturn = secondBook.copy();
            if (!player.addItem(secondBookToReturn)) {
                player.drop(secondBookToReturn, false);
            }
        }

        // Give back the material handed over so far, and the netherite of a finished netherite phase
        if (collectedAmount > 0) {
            // collectedAmount counts only the current requiredMaterial, so in the nether star
            // phase this returns stars, not netherite.
            ItemStack materialToReturn = requiredMaterial.copyWithCount(collectedAmount);
            if (!player.addItem(materialToReturn)) {
                player.drop(materialToReturn, false);
            }
        }

        if (waitingForNetherStar) {
            // Recomputes the netherite price for the target level currentLevel + 1, using the same
            // formula as calculateRequiredMaterial. Going from 15 to 16, this is 2^(16 - 14) = 4
            // ingots.
            ItemStack netheriteToReturn = new ItemStack(Items.NETHERITE_INGOT, (int) Math.pow(2, currentLevel + 1 - 14));
            if (!player.addItem(netheriteToReturn)) {
                player.drop(netheriteToReturn, false);
            }
        }

        // State is cleared only after every item has been handed out.
        reset();

        return true;
    }

    /**
     * Scans cover only the first two steps; once a price is set, progress comes from
     * tryDepositMaterial alone.
     */
    private void processTick(ServerLevel level) {
        if (firstBook.isEmpty()) {
            scanForEnchantedBooks(level);
        } else if (requiredMaterial.isEmpty()) {
            scanForMatchingBook(level);
        }
    }

    /**
     * Takes the first eligible loose book in range: one item from its stack, copied into
     * firstBook. A stack is skipped if it matches the book just dropped, still has a pickup delay,
     * is not an enchanted book, or does not carry exactly one enchantment. It is also skipped if
     * its enchantment is blacklisted or already at the configured maximum level.
     */
    private void scanForEnchantedBooks(ServerLevel level) {
        Vec3 foxPos = fox.position();

        AABB searchBox = new AABB(
                foxPos.subtract(PICKUP_RANGE, PICKUP_RANGE, PICKUP_RANGE),
                foxPos.add(PICKUP_RANGE, PICKUP_RANGE, PICKUP_RANGE)
        );

        List<ItemEntity> nearbyItems = level.getEntitiesOfClass(ItemEntity.class, searchBox);

        for (ItemEntity itemEntity : nearbyItems) {
            ItemStack stack = itemEntity.getItem();

            // Keeps the fox from taking back the result it just threw out when no container was
            // nearby.
            if (!lastDroppedBook.isEmpty() && ItemStack.isSameItemSameComponents(stack, lastDroppedBook)) {
                continue;
            }

            // Items that cannot be picked up yet, such as freshly thrown ones, are left alone.
            if (itemEntity.hasPickUpDelay()) {
                continue;
            }

            if (!stack.is(Items.ENCHANTED_BOOK)) {
                continue;
            }

            ItemEnchantments enchantments = EnchantmentHelper.getEnchantmentsForCrafting(stack);
            if (enchantments.size() != 1) {
                continue;
            }

            Holder<Enchantment> enchHolder = null;
            int enchLevel = 0;

            // The loop body runs once, only to pull the single entry out of the enchantment map.
            for (var entry : enchantments.entrySet()) {
                enchHolder = entry.getKey();
                enchLevel = entry.getIntValue();
                break;
            }

            if (enchHolder == null) {
                continue;
            }

            // The blacklist is checked against the registry id in namespace:path form.
            String enchantmentId = enchHolder.unwrapKey()
                    .map(key -> key.location().toString())
                    .orElse("");
            if (EnchantingConfig.isEnchantmentBlacklisted(enchantmentId)) {
                continue;
            }

            int maxLevel = EnchantingConfig.getMaxEnchantmentLevel();
            // A book at or past the limit stays on the ground, and the chat notice is sent at most
            // once per 100 ticks.
            if (enchLevel >= maxLevel) {
                if (maxLevelMessageCooldown == 0) {
                    sendMessageToNearbyPlayers(level, "Hey boss! I'm at my limit.");
                    maxLevelMessageCooldown = MAX_LEVEL_MESSAGE_COOLDOWN_TIME;
                }
                continue;
            }

            firstBook = stack.copy();
            // Only one book is taken even if the dropped stack holds several.
            firstBook.setCount(1);
            currentEnchantment = enchHolder;
            currentLevel = enchLevel;

            // Shrinks the live entity's stack, and removes the entity once the stack is empty.
            itemEntity.getItem().shrink(1);
            if (itemEntity.getItem().isEmpty()) {
                itemEntity.discard();
            }

            level.playSound(null, fox.blockPosition(), SoundEvents.ITEM_PICKUP,
                    SoundSource.NEUTRAL, 0.5F, 1.0F);

            // At most one book is taken per scan.
            break;
        }
    }

    /**
     * Applies the same filters as the first scan, plus the book must carry the same enchantment
     * holder at the same level as firstBook. No maximum-level check is made here, because
     * firstBook already passed it.
     */
    private void scanForMatchingBook(ServerLevel level) {
        Vec3 foxPos = fox.position();

        AABB searchBox = new AABB(
                foxPos.subtract(PICKUP_RANGE, PICKUP_RANGE, PICKUP_RANGE),
                foxPos.add(PICKUP_RANGE, PICKUP_RANGE, PICKUP_RANGE)
        );

        List<ItemEntity> nearbyItems = level.getEntitiesOfClass(ItemEntity.class, searchBox);

        for (ItemEntity itemEntity : nearbyItems) {
            ItemStack stack = itemEntity.getItem();

            if (!lastDroppedBook.isEmpty() && ItemStack.isSameItemSameComponents(stack, lastDroppedBook)) {
                continue;
            }

            if (itemEntity.hasPickUpDelay()) {
                continue;
            }

            if (!stack.is(Items.ENCHANTED_BOOK)) {
                continue;
            }

            ItemEnchantments enchantments = EnchantmentHelper.getEnchantmentsForCrafting(stack);
            if (enchantments.size() != 1) {
                continue;
            }

            Holder<Enchantment> enchHolder = null;
            int enchLevel = 0;

            for (var entry : enchantments.entrySet()) {
                enchHolder = entry.getKey();
                enchLevel = entry.getIntValue();
                break;
            }

            if (enchHolder == null) {
                continue;
            }

            // A book with the same enchantment at a different level is ignored, so only equal
            // pairs are combined.
            if (!enchHolder.equals(currentEnchantment) || enchLevel != currentLevel) {
                continue;
            }

            String enchantmentId = enchHolder.unwrapKey()
                    .map(key -> key.location().toString())
                    .orElse("");
            if (EnchantingConfig.isEnchantmentBlacklisted(enchantmentId)) {
                continue;
            }

            secondBook = stack.copy();
            secondBook.setCount(1);

            itemEntity.getItem().shrink(1);
            if (itemEntity.getItem().isEmpty()) {
                itemEntity.discard();
            }

            // Setting requiredMaterial here also stops further scans in processTick.
            calculateRequiredMaterial();

            level.playSound(null, fox.blockPosition(), SoundEvents.ENCHANTMENT_TABLE_USE,
                    SoundSource.NEUTRAL, 1.0F, 1.0F);

            break;
        }
    }

    /**
     * Sets the price for raising currentLevel by one. Level 2 costs 6 lapis, 3 costs 12 gold, 4
     * costs 8 diamonds and 5 costs 1 netherite. Levels 6 to 14 cost (level - 4) * 2 netherite, and
     * 15 and up cost 2^(level - 14) netherite, later followed by the same number of nether stars.
     */
    private void calculateRequiredMaterial() {
        int nextLevel = currentLevel + 1;

        // Past the configured maximum, reset clears all state instead of setting a price.
        if (nextLevel > EnchantingConfig.getMaxEnchantmentLevel()) {
            reset();
            return;
        }

        if (nextLevel == 2) {
            requiredMaterial = new ItemStack(Items.LAPIS_LAZULI);
            requiredAmount = 6;
            waitingForNetherStar = false;
        } else if (nextLevel == 3) {
            requiredMaterial = new ItemStack(Items.GOLD_INGOT);
            requiredAmount = 12;
            waitingForNetherStar = false;
        } else if (nextLevel == 4) {
            requiredMaterial = new ItemStack(Items.DIAMOND);
            requiredAmount = 8;
            waitingForNetherStar = false;
        } else if (nextLevel == 5) {
            requiredMaterial = new ItemStack(Items.NETHERITE_INGOT);
            requiredAmount = 1;
            waitingForNetherStar = false;
        } else if (nextLevel >= 6 && nextLevel <= 14) {
            requiredMaterial = new ItemStack(Items.NETHERITE_INGOT);
            // Example: level 6 needs 4 ingots, level 10 needs 12 and level 14 needs 20.
            requiredAmount = (nextLevel - 4) * 2;
            waitingForNetherStar = false;
        } else if (nextLevel >= 15) {
            // Calculate netherite requirement first
            int netheriteAmount = (int) Math.pow(2, nextLevel - 14);
            // Level 15 needs 2 ingots, 16 needs 4 and 17 needs 8; the matching nether stars are
            // set up in tryDepositMaterial once this is paid.
            requiredMaterial = new ItemStack(Items.NETHERITE_INGOT);
            requiredAmount = netheriteAmount;
            waitingForNetherStar = false;
        }

        // Every new phase starts counting from zero.
        collectedAmount = 0;

        if (fox instanceof TamableFox tamableFox) {
            // Clients receive the full amount, since nothing is collected yet.
            tamableFox.more_fox$syncEnchantingData(requiredMaterial.copy(), requiredAmount);
        }
    }

    /**
     * Called with the player's held stack. Matches by item only, ignoring components, and takes at
     * most the remainder still needed straight out of that stack. Returns true whenever the item
     * matched, and false when no price is pending or the item differs.
     */
    public boolean tryDepositMaterial(ItemStack playerStack) {
        if (requiredMaterial.isEmpty()) {
            return false;
        }

        if (!ItemStack.isSameItem(playerStack, requiredMaterial)) {
            return false;
        }

        int needed = requiredAmount - collectedAmount;
        // Example: 12 gold needed, 5 collected, player holds 64, so toTake is 7 and 57 stay in
        // hand.
        int toTake = Math.min(needed, playerStack.getCount());

        collectedAmount += toTake;
        playerStack.shrink(toTake);

        if (fox.level() instanceof ServerLevel serverLevel) {
            serverLevel.playSound(null, fox.blockPosition(), SoundEvents.ITEM_PICKUP,
                    SoundSource.NEUTRAL, 0.5F, 1.5F);
        }

        if (fox instanceof TamableFox tamableFox) {
            int remaining = requiredAmount - collectedAmount;
            // Clients get the count still missing, not the total.
            tamableFox.more_fox$syncEnchantingData(requiredMaterial.copy(), remaining);
        }

        if (collectedAmount >= requiredAmount) {
            // Recomputed from currentLevel to tell the two-phase upgrades from the single-phase
            // ones.
            int nextLevel = currentLevel + 1;

            // After depositing netherite for Level 15+, wait for nether star then combine
            if (nextLevel >= 15 && !waitingForNetherStar) {
                // Set before the switch, so the next completed payment goes to performCombination
                // instead of repeating this phase.
                waitingForNetherStar = true;

                // Set up next phase: Nether Star
                int netherStarAmount = (int) Math.pow(2, nextLevel - 14);
                // Level 16 therefore costs 4 netherite followed by 4 nether stars.
                requiredMaterial = new ItemStack(Items.NETHER_STAR);
                requiredAmount = netherStarAmount;
                collectedAmount = 0;

                if (fox instanceof TamableFox tamableFox) {
                    tamableFox.more_fox$syncEnchantingData(requiredMaterial.copy(), requiredAmount);
                }

                if (fox.level() instanceof ServerLevel serverLevel) {
                    serverLevel.playSound(null, fox.blockPosition(), SoundEvents.EXPERIENCE_ORB_PICKUP,
                            SoundSource.NEUTRAL, 1.0F, 1.0F);
                }
            } else {
                // Combine immediately (for levels <15 or after collecting nether stars for >=15)
                performCombination();
            }
        }

        return true;
    }

    /**
     * Builds a new enchanted book holding only currentEnchantment at currentLevel + 1; the two
     * consumed books are simply dropped from the fields. Returns without changing anything on a
     * client level.
     */
    private void performCombination() {
        if (!(fox.level() instanceof ServerLevel serverLevel)) {
            return;
        }

        ItemStack resultBook = new ItemStack(Items.ENCHANTED_BOOK);
        ItemEnchantments.Mutable mutableEnchantments = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
        mutableEnchantments.set(currentEnchantment, currentLevel + 1);
        EnchantmentHelper.setEnchantments(resultBook, mutableEnchantments.toImmutable());

        depositOrDropBook(serverLevel, resultBook);

        serverLevel.playSound(null, fox.blockPosition(), SoundEvents.ENCHANTMENT_TABLE_USE,
                SoundSource.NEUTRAL, 1.0F, 1.0F);

        // Twenty enchant particles spread about half a block around a point one block above the
        // fox.
        serverLevel.sendParticles(ParticleTypes.ENCHANT,
                fox.getX(), fox.getY() + 1.0D, fox.getZ(),
                20, 0.5D, 0.5D, 0.5D, 1.0D);

        // Returns the fox to idle, so the next scan looks for a new first book, and clears the
        // client copy of the price.
        firstBook = ItemStack.EMPTY;
        secondBook = ItemStack.EMPTY;
        currentEnchantment = null;
        currentLevel = 0;
        requiredMaterial = ItemStack.EMPTY;
        requiredAmount = 0;
        collectedAmount = 0;

        if (fox instanceof TamableFox tamableFox) {
            tamableFox.more_fox$syncEnchantingData(ItemStack.EMPTY, 0);
        }
    }

    /**
     * Checks the block below the fox, its own block, then north, south, east and west, and uses
     * the first container found. Whatever the container cannot hold, or the whole book if no
     * container is found, is thrown and remembered in lastDroppedBook for 100 ticks.
     */
    private void depositOrDropBook(ServerLevel level, ItemStack book) {
        Vec3 foxPos = fox.position();
        BlockPos foxBlockPos = fox.blockPosition();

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

            if (block instanceof ChestBlock chestBlock) {
                // For a chest this gives the combined inventory when it is part of a double chest;
                // passing true skips the blocked-lid check.
                container = ChestBlock.getContainer(chestBlock, blockState, level, checkPos, true);
                blockEntity = level.getBlockEntity(checkPos);
                if (container != null) break;
            }

            // Also reached when a chest yields no container, so any other block entity that is a
            // Container is accepted.
            blockEntity = level.getBlockEntity(checkPos);
            if (blockEntity instanceof Container) {
                container = (Container) blockEntity;
                break;
            }
        }

        if (container != null) {
            ItemStack remaining = tryInsertIntoContainer(container, book);

            if (blockEntity != null) {
                // Marks the found block entity as changed so the inserted book is saved with it.
                blockEntity.setChanged();
            }

            if (!remaining.isEmpty()) {
                dropBook(level, foxPos, remaining);
                lastDroppedBook = remaining.copy();
                dropCooldown = 100;
            }
        } else {
            dropBook(level, foxPos, book);
            lastDroppedBook = book.copy();
            dropCooldown = 100;
        }
    }

    /**
     * Fills empty slots and tops up stacks with the same item and components, within both the
     * item's and the container's stack limit and only where canPlaceItem allows. Returns a copy of
     * what did not fit, or EMPTY, and only reads the input stack. An enchanted book stacks to 1,
     * so in practice it goes into the first empty slot the container accepts.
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
     * Spawns the item half a block up and half a block ahead in the fox's horizontal look
     * direction, tossed forward and slightly upward.
     */
    private void dropBook(ServerLevel level, Vec3 foxPos, ItemStack book) {
        Vec3 lookAngle = fox.getLookAngle();
        double spawnX = foxPos.x + lookAngle.x * 0.5;
        double spawnY = foxPos.y + 0.5;
        double spawnZ = foxPos.z + lookAngle.z * 0.5;

        ItemEntity itemEntity = new ItemEntity(level, spawnX, spawnY, spawnZ, book);
        itemEntity.setDeltaMovement(lookAngle.x * 0.2, 0.2, lookAngle.z * 0.2);
        // The default pickup delay also makes both scans skip this book until the delay ends.
        itemEntity.setDefaultPickUpDelay();
        level.addFreshEntity(itemEntity);
    }

    /**
     * Clears the books, the price, the nether star phase and the max-level cooldown, and syncs an
     * empty price to clients. lastDroppedBook, dropCooldown and messageCooldown keep running.
     */
    public void reset() {
        timer = 0;
        firstBook = ItemStack.EMPTY;
        secondBook = ItemStack.EMPTY;
        currentEnchantment = null;
        currentLevel = 0;
        requiredMaterial = ItemStack.EMPTY;
        requiredAmount = 0;
        collectedAmount = 0;
        waitingForNetherStar = false;
        maxLevelMessageCooldown = 0;

        if (fox instanceof TamableFox tamableFox) {
            tamableFox.more_fox$syncEnchantingData(ItemStack.EMPTY, 0);
        }
    }

    /**
     * Ticks since the last scan, in 0 to 19 between ticks, read against getMaxProgress.
     */
    public int getProgress() {
        return timer;
    }

    public int getMaxProgress() {
        return SCAN_COOLDOWN;
    }

    /**
     * Same test as the last clause of hasBooks.
     */
    public boolean isWaitingForMaterial() {
        return !requiredMaterial.isEmpty() && collectedAmount < requiredAmount;
    }

    public ItemStack getRequiredMaterial() {
        return requiredMaterial;
    }

    public int getRequiredAmount() {
        // The count still missing, not the full price.
        return requiredAmount - collectedAmount;
    }

    // SAVE TO NBT
    public void saveToNBT(CompoundTag compound, HolderLookup.Provider registryAccess) {
        // Books and material are written only when present, so an empty slot leaves its key
        // absent.
        if (!firstBook.isEmpty()) {
            Tag bookTag = firstBook.saveOptional(registryAccess);
            compound.put("EnchantingFirstBook", bookTag);
        }

        if (!secondBook.isEmpty()) {
            Tag secondBookTag = secondBook.saveOptional(registryAccess);
            compound.put("EnchantingSecondBook", secondBookTag);
        }

        // Level, amounts and the nether star flag are always written, even when idle.
        compound.putInt("EnchantingCurrentLevel", currentLevel);

        if (!requiredMaterial.isEmpty()) {
            Tag materialTag = requiredMaterial.saveOptional(registryAccess);
            compound.put("EnchantingRequiredMaterial", materialTag);
        }

        // SAVE requiredAmount AND collectedAmount!
        compound.putInt("EnchantingRequiredAmount", requiredAmount);
        compound.putInt("EnchantingCollectedAmount", collectedAmount);
        compound.putBoolean("EnchantingWaitingForNetherStar", waitingForNetherStar);

        // The enchantment is stored as its registry id, and only when the holder has a key.
        if (currentEnchantment != null) {
            currentEnchantment.unwrapKey().ifPresent(key ->
                    compound.putString("EnchantingCurrentEnchantment", key.location().toString())
            );
        }
    }

    // LOAD FROM NBT
    public void loadFromNBT(CompoundTag compound, HolderLookup.Provider registryAccess) {
        // A missing book or material key leaves that field as it was, while missing int and
        // boolean keys read back as 0 and false.
        if (compound.contains("EnchantingFirstBook", Tag.TAG_COMPOUND)) {
            CompoundTag bookTag = compound.getCompound("EnchantingFirstBook");
            firstBook = ItemStack.parseOptional(registryAccess, bookTag);
        }

        if (compound.contains("EnchantingSecondBook", Tag.TAG_COMPOUND)) {
            CompoundTag secondBookTag = compound.getCompound("EnchantingSecondBook");
            secondBook = ItemStack.parseOptional(registryAccess, secondBookTag);
        }

        currentLevel = compound.getInt("EnchantingCurrentLevel");

        if (compound.contains("EnchantingRequiredMaterial", Tag.TAG_COMPOUND)) {
            CompoundTag materialTag = compound.getCompound("EnchantingRequiredMaterial");
            requiredMaterial = ItemStack.parseOptional(registryAccess, materialTag);
        }

        // LOAD requiredAmount AND collectedAmount!
        requiredAmount = compound.getInt("EnchantingRequiredAmount");
        collectedAmount = compound.getInt("EnchantingCollectedAmount");
        waitingForNetherStar = compound.getBoolean("EnchantingWaitingForNetherStar");

        // The id is looked up in the fox's level registry; an id not found there leaves
        // currentEnchantment null.
        if (compound.contains("EnchantingCurrentEnchantment", Tag.TAG_STRING)) {
            String enchantmentId = compound.getString("EnchantingCurrentEnchantment");
            ResourceLocation enchantmentLoc = ResourceLocation.parse(enchantmentId);
            ResourceKey<Enchantment> enchantmentKey = ResourceKey.create(Registries.ENCHANTMENT, enchantmentLoc);

            if (fox.level() != null) {
                Registry<Enchantment> registry = fox.level().registryAccess().registryOrThrow(Registries.ENCHANTMENT);
                currentEnchantment = registry.getHolder(enchantmentKey).orElse(null);
            }
        }

        // SYNC TO CLIENT if we have a material waiting!
        if (!requiredMaterial.isEmpty() && requiredAmount > 0) {
            if (fox instanceof TamableFox tamableFox) {
                // Sync remaining amount (requiredAmount - collectedAmount)
                tamableFox.more_fox$syncEnchantingData(requiredMaterial.copy(), requiredAmount - collectedAmount);
            }
        }
    }
}
