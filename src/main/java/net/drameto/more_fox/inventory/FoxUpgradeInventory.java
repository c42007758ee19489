/*
 * Four-slot container of upgrade items kept in a fox. On the server, stacks live in the local
 * list, and each server-side setItem or remove copies the slot into the fox's entity data through
 * TamableFox. On the client, getItem reads that mirrored data instead of the list. saveToNBT and
 * loadFromNBT persist the list under "UpgradeInventory", and load re-mirrors every slot. The has*
 * queries scan the stored slots and feed the duplication and mining multipliers, which are built
 * from DuplicationConfig and MiningConfig.
 */
package net.drameto.more_fox.inventory;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.animal.Fox;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.drameto.more_fox.ModItems;
import net.drameto.more_fox.config.DuplicationConfig;
import net.drameto.more_fox.config.MiningConfig;
import net.drameto.more_fox.duck.TamableFox;

public class FoxUpgradeInventory implements Container {

    /**
     * Fetched once when the class loads, whereas the mining methods call
     * MiningConfig.getInstance() on every call.
     */
    private static final DuplicationConfig CONFIG = DuplicationConfig.getInstance();

    /**
     * The list always holds this many slots, even when getContainerSize reports fewer.
     */
    private static final int MAX_UPGRADE_SLOTS = 4;

    private final NonNullList<ItemStack> items;
    private final Fox fox;

    public FoxUpgradeInventory(Fox fox) {
        this.fox = fox;
        this.items = NonNullList.withSize(MAX_UPGRADE_SLOTS, ItemStack.EMPTY);
    }

    @Override
    public int getContainerSize() {
        if (fox instanceof TamableFox tamableFox) {
            ItemStack equipped = tamableFox.more_fox$getEquippedItem();
            // With the mining necklace equipped the container reports 4 slots, otherwise 3.
            // isEmpty, the has* queries and NBT still cover all four stored slots.
            if (equipped.is(ModItems.MINING_NECKLACE.get())) {
                return MAX_UPGRADE_SLOTS;
            }
        }
        return 3;
    }

    @Override
    public boolean isEmpty() {
        for (ItemStack stack : items) {
            if (!stack.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public ItemStack getItem(int slot) {
        // The client reads the slots synced through entity data
        if (fox.level().isClientSide) {
            return more_fox$getUpgradeFromEntityData(slot);
        }
        // An out-of-range slot yields an empty stack rather than throwing.
        return slot >= 0 && slot < items.size() ? items.get(slot) : ItemStack.EMPTY;
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        // The result is empty when the slot was empty or nothing was taken, and in that case
        // nothing is synced.
        ItemStack result = ContainerHelper.removeItem(items, slot, amount);
        if (!result.isEmpty()) {
            this.setChanged();
            more_fox$syncUpgradeToEntityData(slot);
        }
        return result;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        // Takes the whole stack without calling setChanged, but still mirrors the now-empty slot.
        ItemStack result = ContainerHelper.takeItem(items, slot);
        if (!result.isEmpty()) {
            more_fox$syncUpgradeToEntityData(slot);
        }
        return result;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        // Writes to an out-of-range slot are silently ignored.
        if (slot >= 0 && slot < items.size()) {
            items.set(slot, stack);
            // The same stack object was just stored, so clamping its count here also clamps the
            // stored entry.
            if (!stack.isEmpty() && stack.getCount() > this.getMaxStackSize()) {
                stack.setCount(this.getMaxStackSize());
            }
            this.setChanged();
            more_fox$syncUpgradeToEntityData(slot);
        }
    }

    private void more_fox$syncUpgradeToEntityData(int slot) {
        // Only the server writes the mirror; on the client the entity data is the source that
        // getItem reads.
        if (fox.level().isClientSide) return;
        if (fox instanceof TamableFox tamableFox) {
            ItemStack stack = items.get(slot);
            // A copy is passed, so later in-place changes to the container stack do not alter the
            // mirrored value.
            tamableFox.more_fox$setUpgradeSlot(slot, stack.copy());
        }
    }

    private ItemStack more_fox$getUpgradeFromEntityData(int slot) {
        if (fox instanceof TamableFox tamableFox) {
            return tamableFox.more_fox$getUpgradeSlot(slot);
        }
        return ItemStack.EMPTY;
    }

    @Override
    public void setChanged() {

    }

    @Override
    public boolean stillValid(Player player) {
        // 64 is 8 squared, so a menu stays open only while the fox is alive and within 8 blocks.
        return fox.isAlive() && fox.distanceToSqr(player) <= 64.0;
    }

    @Override
    public void clearContent() {
        items.clear();
    }

    /**
     * Accepts the four berry items, the chicken spawn egg and dragon's breath; each one
     * corresponds to a has* query below.
     */
    public boolean isValidUpgrade(ItemStack stack) {
        return stack.is(ModItems.DIAMOND_BERRIES.get()) ||
                stack.is(ModItems.NETHERITE_BERRIES.get()) ||
                stack.is(ModItems.NETHER_STAR_BERRIES.get()) ||
                stack.is(ModItems.BEDROCK_BERRIES.get()) ||
                stack.is(Items.CHICKEN_SPAWN_EGG) ||
                stack.is(Items.DRAGON_BREATH);
    }

    private boolean hasUpgradeInOtherSlot(ItemStack newStack, int currentSlot) {
        for (int i = 0; i < items.size(); i++) {
            if (i == currentSlot) continue;
            if (ItemStack.isSameItemSameComponents(items.get(i), newStack)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only non-empty slots are written, each tagged with its index in a "Slot" byte.
     */
    public void saveToNBT(CompoundTag tag, HolderLookup.Provider provider) {
        ListTag listTag = new ListTag();
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).isEmpty()) {
                CompoundTag slotTag = new CompoundTag();
                slotTag.putByte("Slot", (byte) i);
                listTag.add(items.get(i).save(provider, slotTag));
            }
        }
        tag.put("UpgradeInventory", listTag);
    }

    public void loadFromNBT(CompoundTag tag, HolderLookup.Provider provider) {
        ListTag listTag = tag.getList("UpgradeInventory", Tag.TAG_COMPOUND);
        for (int i = 0; i < listTag.size(); i++) {
            CompoundTag slotTag = listTag.getCompound(i);
            // The mask reads the byte as unsigned, from 0 to 255, and the bound check then keeps
            // only 0 to 3. Slots missing from the list keep their current contents.
            int slot = slotTag.getByte("Slot") & 255;
            if (slot >= 0 && slot < items.size()) {
                items.set(slot, ItemStack.parseOptional(provider, slotTag));
            }
        }
        // Loading bypasses setItem, so all four slots, including empty ones, are pushed to the
        // entity data here.
        if (fox instanceof TamableFox tamableFox) {
            for (int i = 0; i < items.size(); i++) {
                tamableFox.more_fox$setUpgradeSlot(i, items.get(i).copy());
            }
        }
    }

    public boolean hasChickenEgg() {
        return items.stream().anyMatch(s -> s.is(Items.CHICKEN_SPAWN_EGG));
    }

    public boolean hasDragonBreath() {
        return items.stream().anyMatch(s -> s.is(Items.DRAGON_BREATH));
    }

    public boolean hasDiamondBerries() {
        return items.stream().anyMatch(s -> s.is(ModItems.DIAMOND_BERRIES.get()));
    }

    public boolean hasNetheriteBerries() {
        return items.stream().anyMatch(s -> s.is(ModItems.NETHERITE_BERRIES.get()));
    }

    public boolean hasNetherStarBerries() {
        return items.stream().anyMatch(s -> s.is(ModItems.NETHER_STAR_BERRIES.get()));
    }

    public boolean hasBedrockBerries() {
        return items.stream().anyMatch(s -> s.is(ModItems.BEDROCK_BERRIES.get()));
    }

    /**
     * Factors multiply. With the egg at 0.8 and diamond berries at 0.5, the result is 1.0 × 0.8 ×
     * 0.5 = 0.4. With no upgrades it stays 1.0. Duplicate items in several slots count once.
     */
    public float getTimeReductionMultiplier() {
        float multiplier = 1.0f;
        if (hasChickenEgg()) multiplier *= CONFIG.getSpeedUpgrade("Egg");
        if (hasDiamondBerries()) multiplier *= CONFIG.getSpeedUpgrade("diamondBerries");
        if (hasNetheriteBerries()) multiplier *= CONFIG.getSpeedUpgrade("netheriteBerries");
        return multiplier;
    }

    /**
     * Bonuses add to the configured base. A base of 1 with nether star 2 and bedrock 3 gives 6.
     */
    public int getDuplicationMultiplier() {
        int multiplier = CONFIG.getBaseDuplication();
        if (hasNetherStarBerries()) {
            multiplier += CONFIG.getMultiplicationUpgrade("netherstarBerries");
        }
        if (hasBedrockBerries()) {
            multiplier += CONFIG.getMultiplicationUpgrade("bedrockBerries");
        }
        return multiplier;
    }

    /**
     * Each config value is multiplied by 20 and truncated separately, so 1.5 adds 30 and 0.04 adds
     * 0.
     */
    public int getMiningTimeReduction() {
        int reduction = 0;
        if (hasDiamondBerries()) reduction += (int) (MiningConfig.getInstance().getSpeedUpgrade("diamondBerries") * 20);
        if (hasNetheriteBerries()) reduction += (int) (MiningConfig.getInstance().getSpeedUpgrade("netheriteBerries") * 20);
        if (hasChickenEgg()) reduction += (int) (MiningConfig.getInstance().getSpeedUpgrade("Egg") * 20);
        return reduction;
    }

    public int getMiningQuantityMultiplier() {
        // Starts at a fixed 1 rather than a configured base; for example, nether star 2 plus
        // bedrock 3 gives 6.
        int multiplier = 1;
        if (hasNetherStarBerries()) multiplier += MiningConfig.getInstance().getMultiplicationUpgrade("netherstarBerries");
        if (hasBedrockBerries()) multiplier += MiningConfig.getInstance().getMultiplicationUpgrade("bedrockBerries");
        return multiplier;
    }

    public boolean canMineCrossDimension() {
        return hasDragonBreath();
    }
}
