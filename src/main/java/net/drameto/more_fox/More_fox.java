/*
 * Common mod entry point. Its single init method loads five configs, then registers items and the
 * creative tab, and finally hooks the fox interaction and totem handlers.
 */
package net.drameto.more_fox;

import net.drameto.more_fox.config.DuplicationConfig;
import net.drameto.more_fox.config.EnchantingConfig;
import net.drameto.more_fox.config.GodConfig;
import net.drameto.more_fox.config.MiningConfig;
import net.drameto.more_fox.config.WarriorConfig;
import net.drameto.more_fox.event.GodFoxTotemHandler;

public final class More_fox {
    public static final String MOD_ID = "more_fox";

    public static void init() {
        // Config 読み込み
        DuplicationConfig.getInstance().load();
        MiningConfig.getInstance().load();
        EnchantingConfig.load();
        GodConfig.load();
        WarriorConfig.load();

        ModItems.register();
        FoxInteractionHandler.register();
        GodFoxTotemHandler.register();
    }
}
