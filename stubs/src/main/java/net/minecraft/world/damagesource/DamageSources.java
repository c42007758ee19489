// Stand-in for Minecraft 1.21.1: the damage sources of a world.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.LivingEntity;

public class DamageSources {
    public DamageSource mobAttack(LivingEntity mob) {
        return new DamageSource("mob", mob);
    }

    public DamageSource lightningBolt() {
        return new DamageSource("lightning_bolt", null);
    }

    public DamageSource generic() {
        return new DamageSource("generic", null);
    }
}
