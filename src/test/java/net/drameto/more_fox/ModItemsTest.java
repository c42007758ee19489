/*
 * Builds the mod's creative tab against the level's registries. It then checks the tab's title,
 * the order of its ten entries with names from the language file, and that the duplication
 * necklace is its icon.
 */
package net.drameto.more_fox;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;

class ModItemsTest {
    @Test
    void theTabListsTheTenItemsAndTheirNamesComeFromTheLangFile() {
        TestWorld world = new TestWorld();
        CreativeModeTab tab = ModItems.MORE_FOX_TAB.get();
        // The contents are built here so that getDisplayItems has entries to read.
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(world.level.registryAccess()));

        assertEquals("More Fox", tab.getDisplayName().getString());
        assertEquals(List.of("Duplication Necklace", "Enchanting Necklace", "Mining Necklace", "Warrior Necklace", "God Necklace",
                        "Diamond Berries", "Netherite Berries", "Nether Star Berries", "Bedrock Berries", "Bedrock Nugget"),
                tab.getDisplayItems().stream().map(ItemStack::getHoverName).map(Object::toString).toList());
        assertEquals("Duplication Necklace", tab.getIconItem().getHoverName().getString());
    }
}
