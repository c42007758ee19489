// Stand-in for Minecraft 1.21.1: walks a mob straight toward its goal entity, 0.3 blocks a tick times the speed (no pathfinding).
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    private final Mob mob;
    private Entity target;
    private double speedModifier;

    public PathNavigation(Mob mob) {
        this.mob = mob;
    }

    public boolean moveTo(Entity entity, double speedModifier) {
        this.target = entity;
        this.speedModifier = speedModifier;
        // Always true here, whereas Minecraft returns false when no path to the entity is found.
        return true;
    }

    public void stop() {
        target = null;
    }

    public boolean isDone() {
        return target == null;
    }

    public void tick() {
        if (target == null) {
            return;
        }
        Vec3 from = mob.position();
        Vec3 to = target.position();
        double distance = from.distanceTo(to);
        double step = 0.3 * speedModifier;
        if (distance <= step) {
            mob.setPos(to.x, to.y, to.z);
            stop();
        } else {
            double f = step / distance;
            mob.setPos(from.x + (to.x - from.x) * f, from.y + (to.y - from.y) * f, from.z + (to.z - from.z) * f);
        }
    }
}
