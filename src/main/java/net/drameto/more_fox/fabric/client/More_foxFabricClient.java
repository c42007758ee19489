package net.drameto.more_fox.fabric.client;

import net.fabricmc.api.ClientModInitializer;
import net.drameto.more_fox.client.VanillaUpgradeTooltipHandler;

public final class More_foxFabricClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        VanillaUpgradeTooltipHandler.register();
    }
}
