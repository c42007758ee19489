// Stand-in for Minecraft 1.21.1: turns a mob toward what it looks at.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class LookControl {
    private final Mob mob;
    private Entity lookAt;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    public void setLookAt(Entity entity, float deltaYaw, float deltaPitch) {
        // The turn limits are ignored, and tick snaps the yaw in one step.
        this.lookAt = entity;
    }

    public void tick() {
        if (lookAt != null) {
            double dx = lookAt.getX() - mob.getX();
            double dz = lookAt.getZ() - mob.getZ();
            mob.setYRot((float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0F);
            lookAt = null;
        }
    }
}
