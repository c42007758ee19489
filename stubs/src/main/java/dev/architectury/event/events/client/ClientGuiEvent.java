// Stand-in for Architectury API 13: the HUD is drawn (fired by Gui.render).
package dev.architectury.event.events.client;

import dev.architectury.event.Event;
import dev.architectury.event.EventFactory;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphics;

public interface ClientGuiEvent {
    Event<RenderHud> RENDER_HUD = EventFactory.createLoop();

    interface RenderHud {
        void renderHud(GuiGraphics graphics, DeltaTracker deltaTracker);
    }
}
