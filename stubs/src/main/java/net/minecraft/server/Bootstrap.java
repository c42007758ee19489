// Stand-in for Minecraft 1.21.1: fills the built-in registries before the game starts.
package net.minecraft.server;

import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.Items;

public final class Bootstrap {
    private Bootstrap() {
    }

    public static void bootStrap() {
        Items.AIR.getDescriptionId();
        MobEffects.LUCK.value();
    }
}
