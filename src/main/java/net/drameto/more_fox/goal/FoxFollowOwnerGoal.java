/*
 * AI goal that makes a tamed fox in ACTIVE mode walk back to its owner. canUse caches the owner
 * once the fox is at least startDistance away. Every 10 ticks, tick either repaths toward the
 * owner or teleports the fox next to them when 12 or more blocks remain. The goal ends when the
 * path finishes, the mode changes, or the fox is within stopDistance. Both distances are compared
 * as squares.
 */
package net.drameto.more_fox.goal;

import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.animal.Fox;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.drameto.more_fox.FoxMode;
import net.drameto.more_fox.duck.TamableFox;

public class FoxFollowOwnerGoal extends Goal {

    private final Fox fox;
    /**
     * Set in canUse and cleared in stop; tick and canContinueToUse rely on it being non-null while
     * the goal runs.
     */
    private Player owner;
    private final double speedModifier;
    private final float stopDistance;
    private final float startDistance;
    /**
     * Ticks left until the next repath or teleport check.
     */
    private int timeToRecalcPath;

    public FoxFollowOwnerGoal(Fox fox, double speedModifier, float startDistance, float stopDistance) {
        this.fox = fox;
        this.speedModifier = speedModifier;
        this.startDistance = startDistance;
        this.stopDistance = stopDistance;
    }

    @Override
    public boolean canUse() {
        if (!(fox instanceof TamableFox tamableFox)) {
            return false;
        }

        if (!tamableFox.more_fox$isTamed()) {
            return false;
        }

        if (tamableFox.more_fox$getFoxMode() != FoxMode.ACTIVE) {
            return false;
        }

        Player owner = tamableFox.more_fox$getOwner();
        if (owner == null) {
            return false;
        }

        // Squared to match distanceToSqr: with startDistance 10, the fox must be at least 100
        // squared blocks, that is 10 blocks, away.
        if (fox.distanceToSqr(owner) < startDistance * startDistance) {
            return false;
        }

        this.owner = owner;
        return true;
    }

    @Override
    public boolean canContinueToUse() {
        // A finished path ends the goal. After a teleport the navigation is stopped, so this also
        // ends the goal, and canUse restarts it only if the owner is again beyond startDistance.
        if (fox.getNavigation().isDone()) {
            return false;
        }

        if (fox instanceof TamableFox tamableFox && tamableFox.more_fox$getFoxMode() != FoxMode.ACTIVE) {
            return false;
        }

        // The fox keeps following while it is farther than stopDistance. With stopDistance 2,
        // following stops once the squared distance is 4 or less.
        return fox.distanceToSqr(owner) > stopDistance * stopDistance;
    }

    @Override
    public void start() {
        // Zero makes the pre-decrement in tick reach -1 on the first tick, so a path is computed
        // at once.
        this.timeToRecalcPath = 0;
    }

    @Override
    public void stop() {
        this.owner = null;
        fox.getNavigation().stop();
    }

    @Override
    public void tick() {
        fox.getLookControl().setLookAt(owner, 10.0F, fox.getMaxHeadXRot());

        if (--this.timeToRecalcPath <= 0) {
            this.timeToRecalcPath = 10;

            if (fox instanceof TamableFox tamableFox) {
                if (tamableFox.more_fox$getFoxMode() != FoxMode.ACTIVE) {
                    return;
                }

                // 144 is 12 squared, so the fox teleports once it is 12 or more blocks from the
                // owner and paths normally when closer.
                if (fox.distanceToSqr(owner) >= 144.0) {
                    teleportToOwner();
                } else {
                    fox.getNavigation().moveTo(owner, this.speedModifier);
                }
            }
        }
    }

    private void teleportToOwner() {
        if (owner == null) return;

        Vec3 ownerPos = owner.position();

        // Up to 10 random spots are tried, with x and z offsets from -1 to 1 and y offsets of 0 or
        // 1 around the owner. If all of them collide, the fox stays put until the next check 10
        // ticks later.
        for (int i = 0; i < 10; i++) {
            int x = fox.getRandom().nextInt(3) - 1;
            int z = fox.getRandom().nextInt(3) - 1;
            int y = fox.getRandom().nextInt(2);

            double newX = ownerPos.x + x;
            double newY = ownerPos.y + y;
            double newZ = ownerPos.z + z;

            // The fox's own bounding box is shifted by the offset to the candidate spot, so the
            // test uses the fox's real size.
            if (fox.level().noCollision(fox, fox.getBoundingBox().move(
                    newX - fox.getX(), newY - fox.getY(), newZ - fox.getZ()))) {
                fox.moveTo(newX, newY, newZ, fox.getYRot(), fox.getXRot());
                // Stops the old path so it cannot pull the fox back toward where it was.
                fox.getNavigation().stop();
                return;
            }
        }
    }
}
