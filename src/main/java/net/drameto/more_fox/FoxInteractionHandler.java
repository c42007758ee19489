/*
 * Turns right-clicks on foxes into taming, necklace, upgrade and mode actions through one
 * entity-interaction listener. The listener tries its branches in a fixed order: diamond taming
 * for untamed foxes, the owner check, enchanting-material deposit, upgrade insertion, necklace
 * equipping, sneaking empty-hand removal, then plain empty-hand mode cycling. The first branch
 * that applies returns. State only changes when the level is not client-side, but most branches
 * still return interruptTrue on the client too, so both sides consume the click. All fox data is
 * read and written through the TamableFox interface, which the Fox entity must also implement for
 * anything here to run.
 */
package net.drameto.more_fox;

import dev.architectury.event.EventResult;
import dev.architectury.event.events.common.InteractionEvent;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.animal.Fox;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.drameto.more_fox.duck.TamableFox;
import net.drameto.more_fox.inventory.FoxUpgradeInventory;

public class FoxInteractionHandler {

    /**
     * Each call adds another listener, so calling this more than once makes every click run the
     * handler that many times.
     */
    public static void register() {
        InteractionEvent.INTERACT_ENTITY.register((player, entity, hand) -> {
            if (!(entity instanceof Fox fox)) return EventResult.pass();
            // Both patterns name the same entity: fox gives the vanilla Fox methods and tamableFox
            // the added ones; pass leaves the click to other handlers and vanilla behaviour.
            if (!(entity instanceof TamableFox tamableFox)) return EventResult.pass();

            ItemStack itemStack = player.getItemInHand(hand);
            Level level = entity.level();

            // 素手のオフハンドでは処理しない（両手同時処理を防ぐ）
            if (hand == InteractionHand.OFF_HAND && itemStack.isEmpty()) {
                return EventResult.pass();
            }

            // 未テイム処理
            if (!tamableFox.more_fox$isTamed()) {
                if (itemStack.is(Items.DIAMOND)) {
                    if (!level.isClientSide) {
                        if (!player.getAbilities().instabuild) {
                            itemStack.shrink(1);
                        }
                        fox.playSound(SoundEvents.FOX_EAT, 1.0F, 1.0F);
                        // Each diamond has a one-in-five chance to tame. A roll of 0.15 tames the
                        // fox and a roll of 0.5 only eats the diamond; the two outcomes broadcast
                        // different entity event ids.
                        if (player.getRandom().nextFloat() < 0.2F) {
                            tamableFox.more_fox$setTamed(true);
                            tamableFox.more_fox$setOwner(player);
                            tamableFox.more_fox$setFoxMode(FoxMode.ACTIVE);
                            level.broadcastEntityEvent(fox, (byte) 7);
                        } else {
                            level.broadcastEntityEvent(fox, (byte) 6);
                        }
                    }
                    // A diamond click is consumed on both sides whatever the roll. Any other item
                    // on an untamed fox falls through to pass.
                    return EventResult.interruptTrue();
                }
                return EventResult.pass();
            }

            // テイム済みかつ所有者確認
            if (!tamableFox.more_fox$isOwnedBy(player)) return EventResult.pass();

            FoxUpgradeInventory upgradeInv = tamableFox.more_fox$getUpgradeInventory();
            ItemStack equippedItem = tamableFox.more_fox$getEquippedItem();

            // エンチャントネックレス装備中に素材を持っている → 自動投入
            if (!itemStack.isEmpty()
                    && equippedItem.is(ModItems.ENCHANTING_NECKLACE.get())
                    && !level.isClientSide) {
                // If the deposit returns false, the same held stack goes on to the upgrade and
                // necklace checks below.
                if (tamableFox.more_fox$tryDepositMaterialToEnchanting(itemStack)) {
                    return EventResult.interruptTrue();
                }
            }

            // アップグレードアイテム（ダイヤの実等）→ インベントリに追加
            if (!itemStack.isEmpty() && upgradeInv != null && upgradeInv.isValidUpgrade(itemStack)) {
                if (!level.isClientSide) {
                    // The first empty slot is chosen, but nothing is inserted if any slot already
                    // holds the same item with the same components. For example, with slot 0
                    // holding one upgrade and slot 1 empty, offering an identical upgrade changes
                    // nothing yet still consumes the click. With no empty slot the loop ends and
                    // the click is consumed at the final return.
                    for (int i = 0; i < upgradeInv.getContainerSize(); i++) {
                        if (upgradeInv.getItem(i).isEmpty()) {
                            boolean alreadyHas = false;
                            for (int j = 0; j < upgradeInv.getContainerSize(); j++) {
                                if (ItemStack.isSameItemSameComponents(upgradeInv.getItem(j), itemStack)) {
                                    alreadyHas = true;
                                    break;
                                }
                            }
                            if (alreadyHas) return EventResult.interruptTrue();

                            // The stored copy is cut to one item, so a held stack of 5 leaves 4 in
                            // hand (5 in creative) and 1 in the slot.
                            ItemStack upgradeToAdd = itemStack.copy();
                            upgradeToAdd.setCount(1);
                            upgradeInv.setItem(i, upgradeToAdd);

                            if (!player.getAbilities().instabuild) {
                                itemStack.shrink(1);
                            }

                            fox.playSound(net.minecraft.sounds.SoundEvents.ARMOR_EQUIP_GENERIC.value(), 1.0F, 1.0F);

                            if (level instanceof ServerLevel serverLevel) {
                                serverLevel.sendParticles(net.minecraft.core.particles.ParticleTypes.ENCHANT,
                                        fox.getX(), fox.getY() + 1.0, fox.getZ(),
                                        10, 0.5, 0.5, 0.5, 0.1);
                            }

                            return EventResult.interruptTrue();
                        }
                    }
                }
                return EventResult.interruptTrue();
            }

            // ネックレスを持っている → 装備
            boolean isNecklace = !itemStack.isEmpty()
                    && (itemStack.is(ModItems.DUPLICATION_NECKLACE.get()) ||
                        itemStack.is(ModItems.MINING_NECKLACE.get()) ||
                        itemStack.is(ModItems.ENCHANTING_NECKLACE.get()) ||
                        itemStack.is(ModItems.GOD_NECKLACE.get()) ||
                        itemStack.is(ModItems.WARRIOR_NECKLACE.get()));

            if (isNecklace) {
                if (!level.isClientSide) {
                    // Only one necklace can be worn. Offering a second does nothing but still
                    // consumes the click.
                    if (tamableFox.more_fox$hasEquippedItem()) {
                        return EventResult.interruptTrue(); // 既に装備中
                    }

                    // The copy is taken before the shrink, so the stored necklace does not lose
                    // the item taken from the player's hand.
                    tamableFox.more_fox$setEquippedItem(itemStack.copy());

                    if (!player.getAbilities().instabuild) {
                        itemStack.shrink(1);
                    }

                    fox.playSound(net.minecraft.sounds.SoundEvents.ARMOR_EQUIP_GENERIC.value(), 1.0F, 1.0F);
                    level.broadcastEntityEvent(fox, (byte) 20);
                }
                return EventResult.interruptTrue();
            }

            // しゃがみ＋素手で右クリック → エンチャントで本を還付、またはアップグレードを1つ外す
            if (player.isShiftKeyDown() && itemStack.isEmpty()) {
                if (!level.isClientSide) {
                    // Returning books comes before removing upgrades. returnEnchantingBooks is
                    // only called once the necklace and book checks pass, and a false result falls
                    // through to upgrade removal.
                    if (equippedItem.is(ModItems.ENCHANTING_NECKLACE.get()) &&
                            tamableFox.more_fox$hasEnchantingBooks() &&
                            tamableFox.more_fox$returnEnchantingBooks(player)) {
                        fox.playSound(SoundEvents.ITEM_PICKUP, 1.0F, 1.0F);
                        return EventResult.interruptTrue();
                    }

                    // The loop scans from the last slot down, so with slots 0 and 2 filled, slot 2
                    // gives up one item first. An item that does not fit in the player's inventory
                    // is dropped by the player instead.
                    for (int i = upgradeInv.getContainerSize() - 1; i >= 0; i--) {
                        if (!upgradeInv.getItem(i).isEmpty()) {
                            ItemStack removed = upgradeInv.removeItem(i, 1);
                            if (!player.addItem(removed)) {
                                player.drop(removed, false);
                            }
                            fox.playSound(SoundEvents.ITEM_PICKUP, 1.0F, 1.0F);

                            if (level instanceof ServerLevel serverLevel) {
                                serverLevel.sendParticles(net.minecraft.core.particles.ParticleTypes.ENCHANT,
                                        fox.getX(), fox.getY() + 1.0, fox.getZ(),
                                        10, 0.5, 0.5, 0.5, 0.1);
                            }

                            return EventResult.interruptTrue();
                        }
                    }
                }
                return EventResult.interruptTrue();
            }

            // 素手で右クリック（エンチャントで本を還付、またはモード変更）
            if (!player.isShiftKeyDown() && itemStack.isEmpty()) {
                if (!level.isClientSide) {
                    if (equippedItem.is(ModItems.ENCHANTING_NECKLACE.get()) &&
                            tamableFox.more_fox$hasEnchantingBooks() &&
                            tamableFox.more_fox$returnEnchantingBooks(player)) {
                        fox.playSound(SoundEvents.ITEM_PICKUP, 1.0F, 1.0F);
                        return EventResult.interruptTrue();
                    }

                    // When the mode cannot change, the click is still consumed with no effect.
                    if (!tamableFox.more_fox$canChangeMode()) {
                        return EventResult.interruptTrue();
                    }
                    tamableFox.more_fox$cycleFoxMode();
                    // Jumping, the current path and the attack target are cleared after cycling,
                    // so the fox does not keep acting on orders from its previous mode.
                    fox.setJumping(false);
                    fox.getNavigation().stop();
                    fox.setTarget(null);
                    return EventResult.interruptTrue();
                }
                return EventResult.interruptTrue();
            }

            // This is reached only when a held item matched no branch, such as a failed deposit
            // with a non-upgrade, non-necklace item, so vanilla handling can run.
            return EventResult.pass();
        });
    }
}
