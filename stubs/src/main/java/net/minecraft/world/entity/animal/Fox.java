// Stand-in for Minecraft 1.21.1: the fox, with its sitting and sleeping flags; declares every method FoxMixin injects into or shadows.
package net.minecraft.world.entity.animal;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class Fox extends Animal {
    private static final EntityDataAccessor<Byte> DATA_FLAGS_ID = SynchedEntityData.defineId(Fox.class, EntityDataSerializers.BYTE);
    private static final int FLAG_SITTING = 1;
    private static final int FLAG_SLEEPING = 32;

    public Fox(EntityType<? extends Fox> type, Level level) {
        super(type, level);
        this.getAttribute(Attributes.MAX_HEALTH).setBaseValue(10.0D);
        this.setHealth(10.0F);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_FLAGS_ID, (byte) 0);
    }

    /**
     * Registers no goals, unlike Minecraft's fox.
     */
    @Override
    protected void registerGoals() {
    }

    @Override
    public void addAdditionalSaveData(CompoundTag compound) {
        super.addAdditionalSaveData(compound);
        // Only the sleeping and sitting flags are saved, whereas Minecraft's fox also saves its
        // variant, trusted players and crouching.
        compound.putBoolean("Sleeping", this.isSleeping());
        compound.putBoolean("Sitting", this.isSitting());
    }

    @Override
    public void readAdditionalSaveData(CompoundTag compound) {
        super.readAdditionalSaveData(compound);
        this.setSleeping(compound.getBoolean("Sleeping"));
        this.setSitting(compound.getBoolean("Sitting"));
    }

    @Override
    public void tick() {
        super.tick();
        if (!this.level().isClientSide) {
            if (this.getTarget() != null || this.level().isThundering()) {
                this.wakeUp();
            }
            if (this.isSleeping()) {
                this.setSitting(false);
            }
        }
    }

    @Override
    public void aiStep() {
        if (this.isSleeping()) {
            this.jumping = false;
        }
        super.aiStep();
    }

    public boolean isSitting() {
        return this.getFlag(FLAG_SITTING);
    }

    public void setSitting(boolean sitting) {
        this.setFlag(FLAG_SITTING, sitting);
    }

    public boolean isSleeping() {
        return this.getFlag(FLAG_SLEEPING);
    }

    void setSleeping(boolean sleeping) {
        this.setFlag(FLAG_SLEEPING, sleeping);
    }

    void wakeUp() {
        this.setSleeping(false);
    }

    @Override
    public void handleEntityEvent(byte event) {
        super.handleEntityEvent(event);
    }

    private void setFlag(int flag, boolean value) {
        byte flags = this.entityData.get(DATA_FLAGS_ID);
        this.entityData.set(DATA_FLAGS_ID, (byte) (value ? flags | flag : flags & ~flag));
    }

    private boolean getFlag(int flag) {
        return (this.entityData.get(DATA_FLAGS_ID) & flag) != 0;
    }
}
