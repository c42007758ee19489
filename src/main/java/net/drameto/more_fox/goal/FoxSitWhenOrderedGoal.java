/*
 * AI goal that freezes a tamed fox in place while its sitting flag is set. It can start only on
 * the ground and out of water, then holds until the flag clears.
 */
package net.drameto.more_fox.goal;

import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.animal.Fox;
import net.drameto.more_fox.duck.TamableFox;

public class FoxSitWhenOrderedGoal extends Goal {

    private final Fox fox;

    public FoxSitWhenOrderedGoal(Fox fox) {
        this.fox = fox;
    }

    @Override
    public boolean canUse() {
        if (!(fox instanceof TamableFox tamableFox)) {
            return false;
        }

        if (!tamableFox.more_fox$isTamed()) {
            return false;
        }

        if (fox.isInWaterOrBubble()) {
            return false;
        }

        if (!fox.onGround()) {
            return false;
        }

        // Water and ground are checked only at start; canContinueToUse looks at the sitting flag
        // alone, so sitting continues if the fox later leaves the ground.
        return tamableFox.more_fox$isSitting();
    }

    @Override
    public void start() {
        fox.getNavigation().stop();
        // Drops any attack target so sitting also stops fighting.
        fox.setTarget(null);
    }

    @Override
    public void tick() {
        fox.getNavigation().stop();
        // Clears horizontal velocity but keeps the vertical part, so the fox still falls while
        // held in place.
        fox.setDeltaMovement(fox.getDeltaMovement().multiply(0.0D, 1.0D, 0.0D));
    }

    @Override
    public boolean canContinueToUse() {
        if (fox instanceof TamableFox tamableFox) {
            return tamableFox.more_fox$isSitting();
        }
        return false;
    }
}
