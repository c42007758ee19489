// Stand-in for Minecraft 1.21.1: keeps a mob swimming (no water here, so it never starts).
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.Mob;

public class FloatGoal extends Goal {
    private final Mob mob;

    public FloatGoal(Mob mob) {
        this.mob = mob;
    }

    @Override
    public boolean canUse() {
        return mob.isInWaterOrBubble();
    }

    @Override
    public void tick() {
        mob.setJumping(true);
    }
}
