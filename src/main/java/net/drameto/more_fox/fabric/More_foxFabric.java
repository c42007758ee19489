/*
 * Fabric entry point that hands all common mod startup to More_fox.init() when the loader
 * initializes mods.
 */
package net.drameto.more_fox.fabric;

import net.fabricmc.api.ModInitializer;
import net.drameto.more_fox.More_fox;

public final class More_foxFabric implements ModInitializer {
    @Override
    public void onInitialize() {
        More_fox.init();
    }
}
