/*
 * Client-only Fabric entry point that registers the vanilla upgrade tooltip handler and draws the
 * fox upgrade HUD during Architectury's HUD render event.
 */
package net.drameto.more_fox.fabric.client;

import dev.architectury.event.events.client.ClientGuiEvent;

import net.fabricmc.api.ClientModInitializer;
import net.drameto.more_fox.client.FoxUpgradeHud;
import net.drameto.more_fox.client.VanillaUpgradeTooltipHandler;

public final class More_foxFabricClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        VanillaUpgradeTooltipHandler.register();
        // Each HUD frame passes the partial tick, so the overlay can interpolate smoothly between
        // game ticks.
        ClientGuiEvent.RENDER_HUD.register((graphics, deltaTracker) ->
                FoxUpgradeHud.render(graphics, deltaTracker.getGameTimeDeltaPartialTick(true)));
    }
}
