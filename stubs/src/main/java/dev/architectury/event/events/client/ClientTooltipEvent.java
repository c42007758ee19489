// Stand-in for Architectury API 13: an item's tooltip is built (fired by ItemStack.getTooltipLines).
package dev.architectury.event.events.client;

import java.util.List;

import dev.architectury.event.Event;
import dev.architectury.event.EventFactory;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

public interface ClientTooltipEvent {
    Event<Item> ITEM = EventFactory.createLoop();

    interface Item {
        void append(ItemStack stack, List<Component> lines, net.minecraft.world.item.Item.TooltipContext tooltipContext, TooltipFlag flag);
    }
}
