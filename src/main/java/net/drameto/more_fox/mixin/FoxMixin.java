/*
 * Adds taming, an owner, a three-state mode, a necklace slot and four upgrade slots to the vanilla
 * fox, and keeps each in synched entity data so client and server agree. These values are defined
 * in defineSynchedData, written to and read back from the entity's save tag, and read every tick.
 * On each tick, the current mode and the equipped necklace decide which ability manager is created
 * and ticked, or reset and dropped. The mode also drives the fox's pose: setFoxMode raises a flag
 * so its own sitting and sleeping calls pass the setSitting and setSleeping intercepts, which
 * otherwise veto pose changes that go against a tamed fox's mode. Entity events 6, 7 and 20 are
 * turned into client-side particles.
 */
package net.drameto.more_fox.mixin;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.Fox;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.drameto.more_fox.FoxMode;
import net.drameto.more_fox.ModItems;
import net.drameto.more_fox.ability.DuplicationNecklaceAbility;
import net.drameto.more_fox.ability.EnchantingNecklaceAbility;
import net.drameto.more_fox.ability.GodNecklaceAbility;
import net.drameto.more_fox.ability.MiningNecklaceAbility;
import net.drameto.more_fox.ability.WarriorNecklaceAbility;
import net.drameto.more_fox.duck.TamableFox;
import net.drameto.more_fox.goal.FoxFollowOwnerGoal;
import net.drameto.more_fox.goal.FoxSitWhenOrderedGoal;
import net.drameto.more_fox.inventory.FoxUpgradeInventory;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Merged into Fox; because it implements TamableFox, other code can cast a Fox to that interface
 * to reach the more_fox$ methods below.
 */
@Mixin(Fox.class)
public abstract class FoxMixin extends Animal implements TamableFox {

    /**
     * Shadows bind to Fox's own sleeping, sitting and wake-up methods so they can be called as
     * members of this class.
     */
    @Shadow public abstract boolean isSleeping();
    @Shadow public abstract boolean isSitting();
    @Shadow abstract void wakeUp();

    /**
     * Synched flag for the mod's tame state; each defineId call here reserves the next data id for
     * Fox, so the declaration order of these accessors fixes their ids on both client and server.
     */
    @Unique
    private static final EntityDataAccessor<Boolean> more_fox$DATA_TAMED = SynchedEntityData.defineId(Fox.class, EntityDataSerializers.BOOLEAN);

    /**
     * Records the sitting order set by setFoxMode and on load; it is kept apart from Fox's own
     * sitting pose, which the accessor calls change.
     */
    @Unique
    private static final EntityDataAccessor<Boolean> more_fox$DATA_SITTING = SynchedEntityData.defineId(Fox.class, EntityDataSerializers.BOOLEAN);

    /**
     * Holds FoxMode.getId() rather than the enum, and every read turns it back with
     * FoxMode.fromId.
     */
    @Unique
    private static final EntityDataAccessor<Integer> more_fox$DATA_FOX_MODE = SynchedEntityData.defineId(Fox.class, EntityDataSerializers.INT);

    /**
     * The necklace slot; an empty stack means nothing is equipped, and its contents choose the
     * ability branch in tick.
     */
    @Unique
    private static final EntityDataAccessor<ItemStack> more_fox$DATA_EQUIPPED_ITEM = SynchedEntityData.defineId(Fox.class, EntityDataSerializers.ITEM_STACK);

    /**
     * Synched copy of the owner so clients can answer ownership checks; the in-memory field below
     * is the fallback when this is empty.
     */
    @Unique
    private static final EntityDataAccessor<java.util.Optional<java.util.UUID>> more_fox$DATA_OWNER_UUID = SynchedEntityData.defineId(Fox.class, EntityDataSerializers.OPTIONAL_UUID);

    // 升级槽位的 DataAccessor（4 个槽位）
    @Unique
    private static final EntityDataAccessor<ItemStack> more_fox$DATA_UPGRADE_SLOT_0 = SynchedEntityData.defineId(Fox.class, EntityDataSerializers.ITEM_STACK);
    /**
     * Slots 0 to 3 map one-to-one onto these four accessors in getUpgradeSlot and setUpgradeSlot;
     * no other index has an accessor.
     */
    @Unique
    private static final EntityDataAccessor<ItemStack> more_fox$DATA_UPGRADE_SLOT_1 = SynchedEntityData.defineId(Fox.class, EntityDataSerializers.ITEM_STACK);
    @Unique
    private static final EntityDataAccessor<ItemStack> more_fox$DATA_UPGRADE_SLOT_2 = SynchedEntityData.defineId(Fox.class, EntityDataSerializers.ITEM_STACK);
    @Unique
    private static final EntityDataAccessor<ItemStack> more_fox$DATA_UPGRADE_SLOT_3 = SynchedEntityData.defineId(Fox.class, EntityDataSerializers.ITEM_STACK);

    // 强化项链：需要的材料信息
    @Unique
    private static final EntityDataAccessor<ItemStack> more_fox$DATA_ENCHANTING_REQUIRED_MATERIAL = SynchedEntityData.defineId(Fox.class, EntityDataSerializers.ITEM_STACK);
    /**
     * Paired with the material above, this marks what the enchanting necklace is waiting for; an
     * amount of 0 means it is not waiting.
     */
    @Unique
    private static final EntityDataAccessor<Integer> more_fox$DATA_ENCHANTING_REQUIRED_AMOUNT = SynchedEntityData.defineId(Fox.class, EntityDataSerializers.INT);

    /**
     * Owner id held only in memory on the side where setOwner or loading ran; it is not synched
     * itself.
     */
    @Unique
    private UUID more_fox$ownerUUID;

    /**
     * True only while setFoxMode runs, letting its own pose calls pass the setSitting and
     * setSleeping intercepts.
     */
    @Unique
    private boolean more_fox$allowAnimationChange = false;

    /**
     * Ticks left before cycleFoxMode may switch again; counted down at the start of each tick and
     * not taken below 0 by that step.
     */
    @Unique
    private int more_fox$modeCooldown = 0;

    // 复制项链能力管理器
    @Unique
    private DuplicationNecklaceAbility more_fox$duplicationAbility = null;

    // 采矿项链能力管理器
    @Unique
    private MiningNecklaceAbility more_fox$miningAbility = null;

    // 强化项链能力管理器
    @Unique
    private EnchantingNecklaceAbility more_fox$enchantingAbility = null;

    // 神赐项链能力管理器
    @Unique
    private GodNecklaceAbility more_fox$godAbility = null;

    // 战士项链能力管理器
    @Unique
    private WarriorNecklaceAbility more_fox$warriorAbility = null;

    // 升级槽位容器
    @Unique
    private FoxUpgradeInventory more_fox$upgradeInventory = null;

    protected FoxMixin(EntityType<? extends Animal> entityType, Level level) {
        super(entityType, level);
    }

    /**
     * 定义同步数据
     */
    @Inject(method = "defineSynchedData(Lnet/minecraft/network/syncher/SynchedEntityData$Builder;)V", at = @At("TAIL"))
    protected void more_fox$defineSynchedData(SynchedEntityData.Builder builder, CallbackInfo ci) {
        // Every accessor above must be defined here, since synched data refuses get or set on an
        // undefined id; the defaults describe an untamed, standing fox in ACTIVE mode with no
        // owner, necklace, upgrades or enchanting request.
        builder.define(more_fox$DATA_TAMED, false);
        builder.define(more_fox$DATA_SITTING, false);
        builder.define(more_fox$DATA_FOX_MODE, FoxMode.ACTIVE.getId());
        builder.define(more_fox$DATA_EQUIPPED_ITEM, ItemStack.EMPTY);
        builder.define(more_fox$DATA_OWNER_UUID, java.util.Optional.empty());

        // 初始化升级槽位
        builder.define(more_fox$DATA_UPGRADE_SLOT_0, ItemStack.EMPTY);
        builder.define(more_fox$DATA_UPGRADE_SLOT_1, ItemStack.EMPTY);
        builder.define(more_fox$DATA_UPGRADE_SLOT_2, ItemStack.EMPTY);
        builder.define(more_fox$DATA_UPGRADE_SLOT_3, ItemStack.EMPTY);

        // 初始化强化项链同步数据
        builder.define(more_fox$DATA_ENCHANTING_REQUIRED_MATERIAL, ItemStack.EMPTY);
        builder.define(more_fox$DATA_ENCHANTING_REQUIRED_AMOUNT, 0);
    }

    /**
     * 保存自定义数据
     */
    @Inject(method = "addAdditionalSaveData(Lnet/minecraft/nbt/CompoundTag;)V", at = @At("TAIL"))
    public void more_fox$addAdditionalSaveData(CompoundTag compound, CallbackInfo ci) {
        // Tame, sitting and mode are saved from synched data, with the mode stored as its numeric
        // id.
        compound.putBoolean("MoreFoxTamed", this.more_fox$isTamed());
        compound.putBoolean("MoreFoxSitting", this.more_fox$isSitting());
        compound.putInt("MoreFoxMode", this.more_fox$getFoxMode().getId());

        // The owner key is written only when the field is set; without it, the fox loads with no
        // owner.
        if (this.more_fox$ownerUUID != null) {
            compound.putUUID("MoreFoxOwner", this.more_fox$ownerUUID);
        }

        ItemStack equippedItem = this.entityData.get(more_fox$DATA_EQUIPPED_ITEM);
        // MoreFoxHasItem is written either way and is the first thing loading checks; the item
        // itself is stored only when present.
        if (equippedItem != null && !equippedItem.isEmpty()) {
            CompoundTag itemTag = (CompoundTag) equippedItem.saveOptional(this.registryAccess());
            compound.put("MoreFoxEquippedItem", itemTag);
            compound.putBoolean("MoreFoxHasItem", true);
        } else {
            compound.putBoolean("MoreFoxHasItem", false);
        }

        // 保存升级槽位
        if (this.more_fox$upgradeInventory == null) {
            Fox thisFox = (Fox) (Object) this;
            this.more_fox$upgradeInventory = new FoxUpgradeInventory(thisFox);
        }

        // Upgrades are saved from the synched slots: each non-empty slot becomes a compound
        // carrying its index in Slot. For example, items in slots 0 and 2 give a two-entry list
        // tagged 0 and 2, and when every slot is empty no UpgradeInventory key is written.
        ListTag upgradeListTag = new ListTag();
        for (int i = 0; i < 4; i++) {
            ItemStack upgradeStack = this.more_fox$getUpgradeSlot(i);
            if (!upgradeStack.isEmpty()) {
                CompoundTag slotTag = new CompoundTag();
                slotTag.putByte("Slot", (byte) i);
                upgradeListTag.add(upgradeStack.save(this.registryAccess(), slotTag));
            }
        }
        if (!upgradeListTag.isEmpty()) {
            compound.put("UpgradeInventory", upgradeListTag);
        }

        // 保存强化项链的状态
        if (this.more_fox$enchantingAbility != null) {
            // Enchanting state is saved only while its manager exists, so a fox whose manager was
            // reset and dropped saves none.
            CompoundTag enchantingTag = new CompoundTag();
            this.more_fox$enchantingAbility.saveToNBT(enchantingTag, this.registryAccess());
            compound.put("EnchantingAbilityState", enchantingTag);
        }
    }

    /**
     * 读取自定义数据
     */
    @Inject(method = "readAdditionalSaveData(Lnet/minecraft/nbt/CompoundTag;)V", at = @At("TAIL"))
    public void more_fox$readAdditionalSaveData(CompoundTag compound, CallbackInfo ci) {
        // Each key is applied only if present, so a tag without it keeps the defaults from
        // defineSynchedData.
        if (compound.contains("MoreFoxTamed")) {
            this.more_fox$setTamed(compound.getBoolean("MoreFoxTamed"));
        }

        if (compound.contains("MoreFoxSitting")) {
            this.more_fox$setSitting(compound.getBoolean("MoreFoxSitting"));
        }

        if (compound.contains("MoreFoxMode")) {
            // Loading the mode goes through setFoxMode, which also puts the fox back into the
            // sitting or sleeping pose for that mode.
            this.more_fox$setFoxMode(FoxMode.fromId(compound.getInt("MoreFoxMode")));
        }

        // The owner is restored into both the field and the synched copy so the two agree after
        // load.
        if (compound.hasUUID("MoreFoxOwner")) {
            this.more_fox$ownerUUID = compound.getUUID("MoreFoxOwner");
            this.entityData.set(more_fox$DATA_OWNER_UUID, java.util.Optional.of(this.more_fox$ownerUUID));
        }

        // A missing or false MoreFoxHasItem, or an item tag that is not a compound, clears the
        // slot.
        if (compound.getBoolean("MoreFoxHasItem") && compound.contains("MoreFoxEquippedItem", Tag.TAG_COMPOUND)) {
            try {
                CompoundTag itemTag = compound.getCompound("MoreFoxEquippedItem");
                if (!itemTag.isEmpty()) {
                    // A tag that parses to nothing falls back to an empty stack, which clears the
                    // slot.
                    ItemStack loadedItem = ItemStack.parse(this.registryAccess(), itemTag).orElse(ItemStack.EMPTY);
                    if (!loadedItem.isEmpty()) {
                        this.entityData.set(more_fox$DATA_EQUIPPED_ITEM, loadedItem);
                    } else {
                        this.entityData.set(more_fox$DATA_EQUIPPED_ITEM, ItemStack.EMPTY);
                    }
                }
            } catch (Exception e) {
                // A parse error is printed and the slot is cleared, rather than failing the whole
                // load.
                e.printStackTrace();
                this.entityData.set(more_fox$DATA_EQUIPPED_ITEM, ItemStack.EMPTY);
            }
        } else {
            this.entityData.set(more_fox$DATA_EQUIPPED_ITEM, ItemStack.EMPTY);
        }

        // 读取升级槽位
        if (compound.contains("UpgradeInventory", Tag.TAG_LIST)) {
            // The inventory object loads itself from the whole compound; this same list is then
            // parsed again to fill the synched slots.
            ListTag upgradeListTag = compound.getList("UpgradeInventory", Tag.TAG_COMPOUND);
            Fox thisFox = (Fox) (Object) this;
            if (this.more_fox$upgradeInventory == null) {
                this.more_fox$upgradeInventory = new FoxUpgradeInventory(thisFox);
            }
            // 先使用 FoxUpgradeInventory 的 loadFromNBT 方法
            this.more_fox$upgradeInventory.loadFromNBT(compound, this.registryAccess());

            // 同时同步到 EntityData
            for (int i = 0; i < upgradeListTag.size(); i++) {
                CompoundTag slotTag = upgradeListTag.getCompound(i);
                // Masking with 0xFF turns the signed byte into 0 to 255, so a stored -1 becomes
                // 255 and the range check below drops it.
                int slot = slotTag.getByte("Slot") & 0xFF;
                if (slot >= 0 && slot < 4) {
                    ItemStack upgradeStack = ItemStack.parseOptional(this.registryAccess(), slotTag);
                    // Empty entries are skipped, leaving that synched slot as it was.
                    if (!upgradeStack.isEmpty()) {
                        switch (slot) {
                            case 0 -> this.entityData.set(more_fox$DATA_UPGRADE_SLOT_0, upgradeStack);
                            case 1 -> this.entityData.set(more_fox$DATA_UPGRADE_SLOT_1, upgradeStack);
                            case 2 -> this.entityData.set(more_fox$DATA_UPGRADE_SLOT_2, upgradeStack);
                            case 3 -> this.entityData.set(more_fox$DATA_UPGRADE_SLOT_3, upgradeStack);
                        }
                    }
                }
            }
        } else if (this.more_fox$upgradeInventory == null) {
            // Without saved upgrades, the inventory is still created, so it exists after any load.
            Fox thisFox = (Fox) (Object) this;
            this.more_fox$upgradeInventory = new FoxUpgradeInventory(thisFox);
        }

        // 读取强化项链的状态
        if (compound.contains("EnchantingAbilityState", Tag.TAG_COMPOUND)) {
            Fox thisFox = (Fox) (Object) this;
            // Saved enchanting state recreates the manager now, so when tick's enchanting branch
            // runs it reuses this restored manager instead of building a fresh one.
            if (this.more_fox$enchantingAbility == null) {
                this.more_fox$enchantingAbility = new EnchantingNecklaceAbility(thisFox);
            }
            CompoundTag enchantingTag = compound.getCompound("EnchantingAbilityState");
            this.more_fox$enchantingAbility.loadFromNBT(enchantingTag, this.registryAccess());
        }
    }

    /**
     * 注册目标
     */
    @Inject(method = "registerGoals()V", at = @At("TAIL"))
    protected void more_fox$registerGoals(CallbackInfo ci) {
        // Added after the vanilla goals; lower numbers win in the goal selector, so floating comes
        // first, then the sit goal, then the follow-owner goal.
        Fox thisFox = (Fox) (Object) this;
        this.goalSelector.addGoal(0, new FloatGoal(thisFox));
        this.goalSelector.addGoal(1, new FoxSitWhenOrderedGoal(thisFox));
        this.goalSelector.addGoal(2, new FoxFollowOwnerGoal(thisFox, 1.0, 10.0f, 2.0f));
    }

    @Inject(method = "tick()V", at = @At("HEAD"))
    public void more_fox$tick(CallbackInfo ci) {
        // Cooldown example: cycleFoxMode sets 10, and after 10 ticks this reaches 0, so
        // canChangeMode returns true again.
        if (this.more_fox$modeCooldown > 0) {
            this.more_fox$modeCooldown--;
        }

        // 只有驯服的狐狸才能使用项链能力
        if (this.more_fox$isTamed()) {
            // Read once per tick and used both for the movement freeze and for the ability choice.
            FoxMode mode = this.more_fox$getFoxMode();

            // 工作模式或休息模式下停止导航并清除水平速度（包括击退）
            if (mode == FoxMode.WORKING || mode == FoxMode.RESTING) {
                this.getNavigation().stop();
                // multiply(0, 1, 0) zeroes X and Z but keeps Y, so the fox still falls or floats
                // while sideways pushes, knockback included, are cancelled every tick.
                this.setDeltaMovement(this.getDeltaMovement().multiply(0, 1, 0));
            }

            if (this.more_fox$hasEquippedItem()) {
                ItemStack equipped = this.more_fox$getEquippedItem();

                // God and warrior necklaces are checked before the mode, so they tick in every
                // mode; each of these two branches resets and drops the other four managers.
                if (equipped.is(ModItems.GOD_NECKLACE.get())) {
                    // 神赐项链在所有模式下生效
                    if (this.more_fox$godAbility == null) {
                        Fox thisFox = (Fox) (Object) this;
                        this.more_fox$godAbility = new GodNecklaceAbility(thisFox);
                    }
                    this.more_fox$godAbility.tick();

                    // 清理其他能力
                    if (this.more_fox$duplicationAbility != null) {
                        this.more_fox$duplicationAbility.reset();
                        this.more_fox$duplicationAbility = null;
                    }
                    if (this.more_fox$miningAbility != null) {
                        this.more_fox$miningAbility.reset();
                        this.more_fox$miningAbility = null;
                    }
                    if (this.more_fox$enchantingAbility != null) {
                        this.more_fox$enchantingAbility.reset();
                        this.more_fox$enchantingAbility = null;
                    }
                    if (this.more_fox$warriorAbility != null) {
                        this.more_fox$warriorAbility.reset();
                        this.more_fox$warriorAbility = null;
                    }
                } else if (equipped.is(ModItems.WARRIOR_NECKLACE.get())) {
                    // 战士项链在所有模式下生效
                    if (this.more_fox$warriorAbility == null) {
                        Fox thisFox = (Fox) (Object) this;
                        this.more_fox$warriorAbility = new WarriorNecklaceAbility(thisFox);
                    }
                    this.more_fox$warriorAbility.tick();

                    // 清理其他能力
                    if (this.more_fox$duplicationAbility != null) {
                        this.more_fox$duplicationAbility.reset();
                        this.more_fox$duplicationAbility = null;
                    }
                    if (this.more_fox$miningAbility != null) {
                        this.more_fox$miningAbility.reset();
                        this.more_fox$miningAbility = null;
                    }
                    if (this.more_fox$enchantingAbility != null) {
                        this.more_fox$enchantingAbility.reset();
                        this.more_fox$enchantingAbility = null;
                    }
                    if (this.more_fox$godAbility != null) {
                        this.more_fox$godAbility.reset();
                        this.more_fox$godAbility = null;
                    }
                } else if (mode == FoxMode.WORKING) {
                    // 其他项链只在工作模式下激活
                    if (equipped.is(ModItems.DUPLICATION_NECKLACE.get())) {
                        // Duplication branch: ticks its own manager, then resets and drops the
                        // mining manager.
                        if (this.more_fox$duplicationAbility == null) {
                            Fox thisFox = (Fox) (Object) this;
                            this.more_fox$duplicationAbility = new DuplicationNecklaceAbility(thisFox);
                        }
                        this.more_fox$duplicationAbility.tick();

                        if (this.more_fox$miningAbility != null) {
                            this.more_fox$miningAbility.reset();
                            this.more_fox$miningAbility = null;
                        }

                    } else if (equipped.is(ModItems.MINING_NECKLACE.get())) {
                        // Mining branch: ticks its own manager, then drops the duplication and
                        // enchanting managers.
                        if (this.more_fox$miningAbility == null) {
                            Fox thisFox = (Fox) (Object) this;
                            this.more_fox$miningAbility = new MiningNecklaceAbility(thisFox);
                        }
                        this.more_fox$miningAbility.tick();

                        if (this.more_fox$duplicationAbility != null) {
                            this.more_fox$duplicationAbility.reset();
                            this.more_fox$duplicationAbility = null;
                        }
                        if (this.more_fox$enchantingAbility != null) {
                            this.more_fox$enchantingAbility.reset();
                            this.more_fox$enchantingAbility = null;
                        }

                    } else if (equipped.is(ModItems.ENCHANTING_NECKLACE.get())) {
                        // Enchanting branch: its manager may already exist from a loaded save; the
                        // duplication and mining managers are dropped.
                        if (this.more_fox$enchantingAbility == null) {
                            Fox thisFox = (Fox) (Object) this;
                            this.more_fox$enchantingAbility = new EnchantingNecklaceAbility(thisFox);
                        }
                        this.more_fox$enchantingAbility.tick();

                        if (this.more_fox$duplicationAbility != null) {
                            this.more_fox$duplicationAbility.reset();
                            this.more_fox$duplicationAbility = null;
                        }
                        if (this.more_fox$miningAbility != null) {
                            this.more_fox$miningAbility.reset();
                            this.more_fox$miningAbility = null;
                        }

                    } else {
                        // Any other item in WORKING mode leaves no work necklace active, so all
                        // three work managers are dropped; the god and warrior managers are left
                        // alone here.
                        if (this.more_fox$duplicationAbility != null) {
                            this.more_fox$duplicationAbility.reset();
                            this.more_fox$duplicationAbility = null;
                        }
                        if (this.more_fox$miningAbility != null) {
                            this.more_fox$miningAbility.reset();
                            this.more_fox$miningAbility = null;
                        }
                        if (this.more_fox$enchantingAbility != null) {
                            this.more_fox$enchantingAbility.reset();
                            this.more_fox$enchantingAbility = null;
                        }
                    }
                } else {
                    // 非工作模式且非神赐/战士项链，清理能力管理器
                    if (this.more_fox$duplicationAbility != null) {
                        // Outside WORKING mode the work managers are reset and dropped, so
                        // switching back to WORKING builds fresh ones.
                        this.more_fox$duplicationAbility.reset();
                        this.more_fox$duplicationAbility = null;
                    }
                    if (this.more_fox$miningAbility != null) {
                        this.more_fox$miningAbility.reset();
                        this.more_fox$miningAbility = null;
                    }
                    if (this.more_fox$enchantingAbility != null) {
                        this.more_fox$enchantingAbility.reset();
                        this.more_fox$enchantingAbility = null;
                    }
                }

            } else {
                // 没有项链，清理所有能力管理器
                if (this.more_fox$duplicationAbility != null) {
                    // With no necklace at all, all five managers are reset and dropped.
                    this.more_fox$duplicationAbility.reset();
                    this.more_fox$duplicationAbility = null;
                }
                if (this.more_fox$miningAbility != null) {
                    this.more_fox$miningAbility.reset();
                    this.more_fox$miningAbility = null;
                }
                if (this.more_fox$enchantingAbility != null) {
                    this.more_fox$enchantingAbility.reset();
                    this.more_fox$enchantingAbility = null;
                }
                if (this.more_fox$godAbility != null) {
                    this.more_fox$godAbility.reset();
                    this.more_fox$godAbility = null;
                }
                if (this.more_fox$warriorAbility != null) {
                    this.more_fox$warriorAbility.reset();
                    this.more_fox$warriorAbility = null;
                }
            }
        }

        // 战士项链：根据是否有钻石浆果调整最大生命值
        if (this.more_fox$hasEquippedItem()) {
            ItemStack equipped = this.more_fox$getEquippedItem();
            if (equipped.is(ModItems.WARRIOR_NECKLACE.get())) {
                // A null inventory counts as having no diamond berries.
                if (this.more_fox$upgradeInventory != null && this.more_fox$upgradeInventory.hasDiamondBerries()) {
                    // 有钻石浆果：最大血量 48
                    Fox thisFox = (Fox) (Object) this;
                    // Raising only when the max is below 48 keeps this from repeating every tick.
                    // Health is filled to 48 only if it was at least 8: for example, 8 of 8
                    // becomes 48 of 48, while 5 of 8 stays 5 of 48.
                    if (thisFox.getMaxHealth() < 48.0F) {
                        thisFox.getAttribute(net.minecraft.world.entity.ai.attributes.Attributes.MAX_HEALTH)
                                .setBaseValue(48.0D);
                        if (thisFox.getHealth() >= 8.0F) {
                            thisFox.setHealth(48.0F);
                        }
                    }
                } else {
                    // 无钻石浆果：最大血量降为 8，按比例保留当前血量
                    Fox thisFox = (Fox) (Object) this;
                    // Lowering keeps the health fraction: 24 of 48 is 0.5, which gives 4 of 8. It
                    // runs once, because the max is 8 afterwards.
                    if (thisFox.getMaxHealth() > 8.0F) {
                        float currentHealthPercent = thisFox.getHealth() / thisFox.getMaxHealth();
                        thisFox.getAttribute(net.minecraft.world.entity.ai.attributes.Attributes.MAX_HEALTH)
                                .setBaseValue(8.0D);
                        thisFox.setHealth(8.0F * currentHealthPercent);
                    }
                }
            }
        }
    }

    /**
     * 阻止狐狸在休息模式下醒来
     */
    @Inject(method = "wakeUp()V", at = @At("HEAD"), cancellable = true)
    public void more_fox$wakeUp(CallbackInfo ci) {
        // Cancelling at HEAD means Fox's wake-up body never runs while a tamed fox is RESTING;
        // untamed foxes are unaffected.
        if (this.more_fox$isTamed() && this.more_fox$getFoxMode() == FoxMode.RESTING) {
            ci.cancel();
        }
    }

    /**
     * 拦截 setSleeping
     */
    @Inject(method = "setSleeping(Z)V", at = @At("HEAD"), cancellable = true)
    public void more_fox$interceptSetSleeping(boolean sleeping, CallbackInfo ci) {
        // setFoxMode sets this flag around its own calls, so its pose changes skip the vetoes
        // below.
        if (this.more_fox$allowAnimationChange) {
            return;
        }

        if (this.more_fox$isTamed()) {
            FoxMode mode = this.more_fox$getFoxMode();
            // RESTING refuses waking, and WORKING and ACTIVE refuse sleeping; a call that agrees
            // with the mode goes through, and untamed foxes are never vetoed.
            if (mode == FoxMode.RESTING && !sleeping) ci.cancel();
            if (mode == FoxMode.WORKING && sleeping) ci.cancel();
            if (mode == FoxMode.ACTIVE && sleeping) ci.cancel();
        }
    }

    /**
     * 拦截 setSitting
     */
    @Inject(method = "setSitting(Z)V", at = @At("HEAD"), cancellable = true)
    public void more_fox$interceptSetSitting(boolean sitting, CallbackInfo ci) {
        if (this.more_fox$allowAnimationChange) {
            return;
        }

        if (this.more_fox$isTamed()) {
            FoxMode mode = this.more_fox$getFoxMode();
            // WORKING refuses standing up, and RESTING and ACTIVE refuse sitting; a call that
            // matches the mode is let through.
            if (mode == FoxMode.WORKING && !sitting) ci.cancel();
            if ((mode == FoxMode.RESTING || mode == FoxMode.ACTIVE) && sitting) ci.cancel();
        }
    }

    /**
     * 工作/休息模式下停止导航并清除攻击目标
     */
    @Inject(method = "aiStep()V", at = @At("HEAD"))
    public void more_fox$aiStep(CallbackInfo ci) {
        // Runs before Fox's own AI step, dropping any target and path for a tamed fox that is
        // WORKING or RESTING.
        if (this.more_fox$isTamed()) {
            FoxMode mode = this.more_fox$getFoxMode();
            if (mode == FoxMode.WORKING || mode == FoxMode.RESTING) {
                this.getNavigation().stop();
                this.setTarget(null);
            }
        }
    }

    // =====================================================================
    // TamableFox 接口实现
    // =====================================================================

    @Override
    public boolean more_fox$isTamed() {
        // Works on both sides, since the value is synched.
        return this.entityData.get(more_fox$DATA_TAMED);
    }

    @Override
    public void more_fox$setTamed(boolean tamed) {
        // Setting synched data marks it dirty, so the server sends the new value to tracking
        // clients.
        this.entityData.set(more_fox$DATA_TAMED, tamed);
    }

    @Override
    public boolean more_fox$isSitting() {
        return this.entityData.get(more_fox$DATA_SITTING);
    }

    @Override
    public void more_fox$setSitting(boolean sitting) {
        // Only records the order; the visible pose is changed by setFoxMode through the accessor.
        this.entityData.set(more_fox$DATA_SITTING, sitting);
    }

    @Override
    public void more_fox$setOwner(Player player) {
        // The owner is stored twice: in the field for this side and in the synched Optional for
        // clients.
        this.more_fox$ownerUUID = player.getUUID();
        this.entityData.set(more_fox$DATA_OWNER_UUID, java.util.Optional.of(player.getUUID()));
    }

    @Override
    public boolean more_fox$isOwnedBy(Player player) {
        // The synched value wins; the field is consulted only when the synched Optional is empty.
        java.util.Optional<UUID> ownerOpt = this.entityData.get(more_fox$DATA_OWNER_UUID);
        if (ownerOpt.isPresent()) {
            return ownerOpt.get().equals(player.getUUID());
        }
        return this.more_fox$ownerUUID != null && this.more_fox$ownerUUID.equals(player.getUUID());
    }

    @Override
    public Player more_fox$getOwner() {
        java.util.Optional<UUID> ownerOpt = this.entityData.get(more_fox$DATA_OWNER_UUID);
        // Same precedence as isOwnedBy: the synched id first, the field as fallback.
        UUID ownerUUID = ownerOpt.orElse(this.more_fox$ownerUUID);

        // Resolves only on the server and only to a player currently in the player list; on the
        // client, with no owner, or when the owner is offline, it returns null.
        if (ownerUUID != null && this.level() instanceof ServerLevel serverLevel) {
            return serverLevel.getServer().getPlayerList().getPlayer(ownerUUID);
        }

        return null;
    }

    @Override
    public FoxMode more_fox$getFoxMode() {
        // Stored as an int id; FoxMode.fromId converts it back.
        return FoxMode.fromId(this.entityData.get(more_fox$DATA_FOX_MODE));
    }

    @Override
    public void more_fox$setFoxMode(FoxMode mode) {
        // The mode is stored before any pose change, so intercepts reading it already see the new
        // mode.
        this.entityData.set(more_fox$DATA_FOX_MODE, mode.getId());
        // Opens the window in which the setSitting and setSleeping vetoes are skipped; it is
        // closed again at the end of this method.
        this.more_fox$allowAnimationChange = true;

        Fox thisFox = (Fox) (Object) this;
        FoxAccessor accessor = (FoxAccessor) thisFox;

        // Each mode sets both the stored sitting flag and the real pose: ACTIVE clears both,
        // WORKING sits awake, and RESTING clears sitting before sleeping.
        switch (mode) {
            case ACTIVE:
                more_fox$setSitting(false);
                accessor.invokeSetSleeping(false);
                accessor.invokeSetSitting(false);
                break;
            case WORKING:
                more_fox$setSitting(true);
                accessor.invokeSetSleeping(false);
                accessor.invokeSetSitting(true);
                break;
            case RESTING:
                more_fox$setSitting(true);
                accessor.invokeSetSitting(false);
                accessor.invokeSetSleeping(true);
                break;
        }

        this.more_fox$allowAnimationChange = false;
    }

    @Override
    public void more_fox$cycleFoxMode() {
        // Calls made during the cooldown are ignored without any signal.
        if (!this.more_fox$canChangeMode()) {
            return;
        }

        FoxMode currentMode = this.more_fox$getFoxMode();
        // next() decides the cycle order; the 10-tick cooldown starts only after a successful
        // switch.
        FoxMode nextMode = currentMode.next();
        this.more_fox$setFoxMode(nextMode);

        this.more_fox$modeCooldown = 10;
    }

    @Override
    public int more_fox$getModeCooldown() {
        return this.more_fox$modeCooldown;
    }

    @Override
    public void more_fox$setModeCooldown(int cooldown) {
        // Overwrites the counter directly; a value of 0 or less allows an immediate change.
        this.more_fox$modeCooldown = cooldown;
    }

    @Override
    public boolean more_fox$canChangeMode() {
        // Zero and negative values both count as ready.
        return this.more_fox$modeCooldown <= 0;
    }

    @Override
    public ItemStack more_fox$getEquippedItem() {
        // May be an empty stack; use hasEquippedItem to check for presence.
        return this.entityData.get(more_fox$DATA_EQUIPPED_ITEM);
    }

    @Override
    public void more_fox$setEquippedItem(ItemStack stack) {
        // A copy is stored, so later changes to the caller's stack do not alter the equipped item.
        this.entityData.set(more_fox$DATA_EQUIPPED_ITEM, stack.copy());
    }

    @Override
    public boolean more_fox$hasEquippedItem() {
        ItemStack equipped = this.entityData.get(more_fox$DATA_EQUIPPED_ITEM);
        // Null and empty both count as nothing equipped.
        return equipped != null && !equipped.isEmpty();
    }

    // ========================================
    // 升级槽位方法（客户端-服务端同步）
    // ========================================

    @Override
    public FoxUpgradeInventory more_fox$getUpgradeInventory() {
        // Created lazily on first request and reused afterwards; save and load use this same
        // instance.
        if (this.more_fox$upgradeInventory == null) {
            Fox thisFox = (Fox) (Object) this;
            this.more_fox$upgradeInventory = new FoxUpgradeInventory(thisFox);
        }
        return this.more_fox$upgradeInventory;
    }

    /**
     * 获取指定槽位的物品（客户端-服务端同步）
     */
    @Override
    public ItemStack more_fox$getUpgradeSlot(int slot) {
        // Indexes outside 0 to 3 return an empty stack.
        return switch (slot) {
            case 0 -> this.entityData.get(more_fox$DATA_UPGRADE_SLOT_0);
            case 1 -> this.entityData.get(more_fox$DATA_UPGRADE_SLOT_1);
            case 2 -> this.entityData.get(more_fox$DATA_UPGRADE_SLOT_2);
            case 3 -> this.entityData.get(more_fox$DATA_UPGRADE_SLOT_3);
            default -> ItemStack.EMPTY;
        };
    }

    /**
     * 设置指定槽位的物品（客户端-服务端同步）
     */
    @Override
    public void more_fox$setUpgradeSlot(int slot, ItemStack stack) {
        // Indexes outside 0 to 3 are ignored; setting synched data sends the stack to clients.
        switch (slot) {
            case 0 -> this.entityData.set(more_fox$DATA_UPGRADE_SLOT_0, stack);
            case 1 -> this.entityData.set(more_fox$DATA_UPGRADE_SLOT_1, stack);
            case 2 -> this.entityData.set(more_fox$DATA_UPGRADE_SLOT_2, stack);
            case 3 -> this.entityData.set(more_fox$DATA_UPGRADE_SLOT_3, stack);
        }
    }

    /**
     * 尝试将材料存入强化项链
     */
    @Override
    public boolean more_fox$tryDepositMaterialToEnchanting(ItemStack stack) {
        // Without an enchanting manager nothing is deposited and false is returned; the manager
        // exists only after tick's enchanting branch or a load with saved enchanting state.
        if (this.more_fox$enchantingAbility != null) {
            return this.more_fox$enchantingAbility.tryDepositMaterial(stack);
        }
        return false;
    }

    /**
     * 检查强化项链是否正在等待材料
     */
    @Override
    public boolean more_fox$isEnchantingWaitingForMaterial() {
        ItemStack material = this.entityData.get(more_fox$DATA_ENCHANTING_REQUIRED_MATERIAL);
        int amount = this.entityData.get(more_fox$DATA_ENCHANTING_REQUIRED_AMOUNT);
        // Waiting needs both values: for example, a material with amount 0, or amount 3 with an
        // empty material, both return false.
        return !material.isEmpty() && amount > 0;
    }

    /**
     * 获取强化项链需要的材料
     */
    @Override
    public ItemStack more_fox$getEnchantingRequiredMaterial() {
        return this.entityData.get(more_fox$DATA_ENCHANTING_REQUIRED_MATERIAL);
    }

    /**
     * 获取强化项链需要的数量
     */
    @Override
    public int more_fox$getEnchantingRequiredAmount() {
        return this.entityData.get(more_fox$DATA_ENCHANTING_REQUIRED_AMOUNT);
    }

    /**
     * 同步强化项链数据到客户端
     */
    @Override
    public void more_fox$syncEnchantingData(ItemStack material, int amount) {
        // Both values go into synched data, so the client-side checks above see the same request
        // as the server.
        this.entityData.set(more_fox$DATA_ENCHANTING_REQUIRED_MATERIAL, material);
        this.entityData.set(more_fox$DATA_ENCHANTING_REQUIRED_AMOUNT, amount);
    }

    /**
     * 检查是否有未归还的书籍
     */
    @Override
    public boolean more_fox$hasEnchantingBooks() {
        if (this.more_fox$enchantingAbility != null) {
            // Returns false when no enchanting manager exists.
            return this.more_fox$enchantingAbility.hasBooks();
        }
        return false;
    }

    /**
     * 将书籍归还给玩家
     */
    @Override
    public boolean more_fox$returnEnchantingBooks(Player player) {
        if (this.more_fox$enchantingAbility != null) {
            // Delegates to the manager, and returns false when there is none.
            return this.more_fox$enchantingAbility.returnBooksToPlayer(player);
        }
        return false;
    }

    /**
     * 获取神赐项链能力实例
     */
    @Override
    public GodNecklaceAbility more_fox$getGodAbility() {
        // Null unless tick's god-necklace branch has created the manager and not yet dropped it.
        return this.more_fox$godAbility;
    }

    /**
     * 获取主人 UUID
     */
    @Override
    public UUID more_fox$getOwnerUUID() {
        java.util.Optional<UUID> ownerOpt = this.entityData.get(more_fox$DATA_OWNER_UUID);
        // The synched id first and the in-memory field as fallback; null when neither is set.
        return ownerOpt.orElse(this.more_fox$ownerUUID);
    }

    /**
     * 处理实体事件（驯服与装备粒子效果）
     */
    @Inject(method = "handleEntityEvent(B)V", at = @At("HEAD"), cancellable = true)
    public void more_fox$handleEntityEvent(byte event, CallbackInfo ci) {
        // Event 7 shows hearts, 6 shows smoke and 20 shows enchant particles; each is cancelled so
        // Fox's handler skips it, while every other byte falls through to Fox.
        if (event == 7) {
            this.more_fox$spawnTamingParticles(true);
            ci.cancel();
        } else if (event == 6) {
            this.more_fox$spawnTamingParticles(false);
            ci.cancel();
        } else if (event == 20) {
            this.more_fox$spawnEquipParticles();
            ci.cancel();
        }
    }

    @Unique
    private void more_fox$spawnTamingParticles(boolean success) {
        // Hearts on success, smoke otherwise.
        net.minecraft.core.particles.SimpleParticleType particleType = success
                ? net.minecraft.core.particles.ParticleTypes.HEART
                : net.minecraft.core.particles.ParticleTypes.SMOKE;

        // Seven particles, each at a random point within the body width and 0.5 above a random
        // height, drifting with a small Gaussian velocity scaled by 0.02.
        for (int i = 0; i < 7; i++) {
            double velocityX = this.random.nextGaussian() * 0.02D;
            double velocityY = this.random.nextGaussian() * 0.02D;
            double velocityZ = this.random.nextGaussian() * 0.02D;
            this.level().addParticle(
                    particleType,
                    this.getRandomX(1.0D),
                    this.getRandomY() + 0.5D,
                    this.getRandomZ(1.0D),
                    velocityX, velocityY, velocityZ
            );
        }
    }

    @Unique
    private void more_fox$spawnEquipParticles() {
        // Twenty enchant particles, placed and moved the same way as the taming particles.
        for (int i = 0; i < 20; i++) {
            double velocityX = this.random.nextGaussian() * 0.02D;
            double velocityY = this.random.nextGaussian() * 0.02D;
            double velocityZ = this.random.nextGaussian() * 0.02D;
            this.level().addParticle(
                    net.minecraft.core.particles.ParticleTypes.ENCHANT,
                    this.getRandomX(1.0D),
                    this.getRandomY() + 0.5D,
                    this.getRandomZ(1.0D),
                    velocityX, velocityY, velocityZ
            );
        }
    }
}
