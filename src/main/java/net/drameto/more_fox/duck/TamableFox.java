/*
 * Declares the per-fox state that other code reaches by testing a Fox with instanceof TamableFox:
 * tamed, sitting and owner, a cyclable mode with a cooldown, an equipped necklace, a four-slot
 * upgrade inventory, enchanting material state and a god necklace ability. The follow and sit
 * goals read the tamed flag, mode, owner and sitting flag. The totem handler matches foxes by raw
 * owner UUID. The upgrade inventory mirrors its slots through the upgrade-slot accessors so the
 * client can read them.
 */
package net.drameto.more_fox.duck;

import java.util.UUID;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.drameto.more_fox.FoxMode;
import net.drameto.more_fox.ability.GodNecklaceAbility;
import net.drameto.more_fox.inventory.FoxUpgradeInventory;

public interface TamableFox {
    // ========== Taming & Ownership ==========
    boolean more_fox$isTamed();
    void more_fox$setTamed(boolean tamed);

    boolean more_fox$isSitting();
    void more_fox$setSitting(boolean sitting);

    void more_fox$setOwner(Player owner);
    boolean more_fox$isOwnedBy(Player player);
    /**
     * Callers check the result for null and treat a null owner as nothing to follow.
     */
    Player more_fox$getOwner();

    // ========== Fox Mode ==========
    FoxMode more_fox$getFoxMode();
    void more_fox$setFoxMode(FoxMode mode);
    void more_fox$cycleFoxMode();
    int more_fox$getModeCooldown();
    void more_fox$setModeCooldown(int cooldown);
    boolean more_fox$canChangeMode();

    // ========== Necklace Equipment ==========
    ItemStack more_fox$getEquippedItem();
    void more_fox$setEquippedItem(ItemStack item);
    /**
     * The totem handler checks this before reading the equipped item and skips the fox when it is
     * false.
     */
    boolean more_fox$hasEquippedItem();

    // ========== Upgrade Inventory (Client <-> Server sync) ==========
    FoxUpgradeInventory more_fox$getUpgradeInventory();

    /** Read a single upgrade slot (index 0-3). */
    ItemStack more_fox$getUpgradeSlot(int slot);

    /** Write a single upgrade slot. */
    void more_fox$setUpgradeSlot(int slot, ItemStack item);

    // ========== Enchanting ==========
    boolean more_fox$tryDepositMaterialToEnchanting(ItemStack materialStack);
    boolean more_fox$isEnchantingWaitingForMaterial();
    ItemStack more_fox$getEnchantingRequiredMaterial();
    int more_fox$getEnchantingRequiredAmount();
    void more_fox$syncEnchantingData(ItemStack requiredMaterial, int materialCount);
    boolean more_fox$hasEnchantingBooks();
    boolean more_fox$returnEnchantingBooks(Player player);

    // ========== God Necklace Ability ==========
    GodNecklaceAbility more_fox$getGodAbility();

    // ========== Raw owner UUID ==========
    UUID more_fox$getOwnerUUID();
}
