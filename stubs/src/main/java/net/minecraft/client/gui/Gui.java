// Stand-in for Minecraft 1.21.1: the HUD; after drawing it, Architectury's RENDER_HUD event is fired.
package net.minecraft.client.gui;

import dev.architectury.event.events.client.ClientGuiEvent;

import net.minecraft.client.DeltaTracker;

public class Gui {
    public void render(GuiGraphics guiGraphics, DeltaTracker deltaTracker) {
        ClientGuiEvent.RENDER_HUD.invoker().renderHud(guiGraphics, deltaTracker);
    }
}
