// Stand-in for Minecraft 1.21.1: health, max health, effects and death (Architectury's LIVING_DEATH may cancel it).
package net.minecraft.world.entity;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import dev.architectury.event.events.common.EntityEvent;

import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private final AttributeInstance maxHealth = new AttributeInstance(Attributes.MAX_HEALTH.value().defaultValue());
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private float health;
    private boolean baby;
    protected boolean jumping;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.health = getMaxHealth();
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    public void addAdditionalSaveData(CompoundTag compound) {
    }

    @Override
    public void readAdditionalSaveData(CompoundTag compound) {
    }

    @Override
    public void tick() {
        super.tick();
        Iterator<MobEffectInstance> effects = activeEffects.values().iterator();
        while (effects.hasNext()) {
            if (!effects.next().tick()) {
                effects.remove();
            }
        }
        if (isAlive()) {
            aiStep();
        }
    }

    public void aiStep() {
        if (!level().isClientSide) {
            serverAiStep();
        }
    }

    protected void serverAiStep() {
    }

    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        // Only max health exists here, and any other attribute gives null, whereas Minecraft
        // returns the instance from the entity's attribute map.
        return attribute == Attributes.MAX_HEALTH ? maxHealth : null;
    }

    public float getMaxHealth() {
        return (float) maxHealth.getValue();
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0.0F, Math.min(health, getMaxHealth()));
    }

    @Override
    public boolean isAlive() {
        return !isRemoved() && health > 0.0F;
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // There is no invulnerability time after a hit here, so every call lowers health, unlike
        // Minecraft.
        if (!isAlive()) {
            return false;
        }
        setHealth(health - amount);
        if (health <= 0.0F) {
            die(source);
        }
        return true;
    }

    public void die(DamageSource source) {
        // Architectury: a listener that answers false keeps the entity alive
        if (EntityEvent.LIVING_DEATH.invoker().die(this, source).isFalse()) {
            return;
        }
        health = 0.0F;
    }

    public boolean addEffect(MobEffectInstance effect) {
        // Replaces any instance of the same effect, whereas Minecraft's addEffect merges with it
        // and may reject the effect.
        activeEffects.put(effect.getEffect(), effect);
        return true;
    }

    public boolean removeAllEffects() {
        boolean removed = !activeEffects.isEmpty();
        activeEffects.clear();
        return removed;
    }

    public MobEffectInstance getEffect(Holder<MobEffect> effect) {
        return activeEffects.get(effect);
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return activeEffects.containsKey(effect);
    }

    public boolean isBaby() {
        return baby;
    }

    public void setBaby(boolean baby) {
        this.baby = baby;
    }

    public void setJumping(boolean jumping) {
        this.jumping = jumping;
    }
}
