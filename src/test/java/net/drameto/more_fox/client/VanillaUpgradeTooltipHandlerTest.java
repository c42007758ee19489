/*
 * Builds the tooltips of vanilla items for the test player and checks the lines the mod adds for
 * foxes.
 */
package net.drameto.more_fox.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.drameto.more_fox.TestWorld;

class VanillaUpgradeTooltipHandlerTest {
    private final TestWorld world = new TestWorld();

    /**
     * Drops the first line, the item name, so an item with no added lines gives an empty list, as
     * the emerald does.
     */
    List<String> tooltip(Item item) {
        return new ItemStack(item).getTooltipLines(Item.TooltipContext.EMPTY, world.player, TooltipFlag.NORMAL)
                .stream().skip(1).map(Component::getString).toList();
    }

    @Test
    void theDiamondTheChickenSpawnEggAndDragonsBreathTellWhatTheyDoForFoxes() {
        assertEquals(List.of("Use it to tame a fox."), tooltip(Items.DIAMOND));
        // The empty string is a blank line between the colour list and the Shift hint.
        assertEquals(List.of("Upgrade for the foxes", "Blue, Green, and Red", "", "Learn more -> Shift"), tooltip(Items.CHICKEN_SPAWN_EGG));
        assertEquals(List.of("Upgrade for the foxes", "Green", "", "Learn more -> Shift"), tooltip(Items.DRAGON_BREATH));
        assertEquals(List.of(), tooltip(Items.EMERALD));
    }
}
