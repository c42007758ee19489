/*
 * Checks what starting the game with the mod leaves behind: one TOML config per necklace under
 * config/morefox, exactly ten items in the more_fox namespace, the necklace and upgrade classes
 * behind two of them, and the tab under more_fox:more_fox_tab being the object ModItems holds.
 */
package net.drameto.more_fox;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.StreamSupport;

import org.junit.jupiter.api.Test;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.drameto.more_fox.item.NecklaceItem;
import net.drameto.more_fox.item.UpgradeItem;

class ModStartTest {
    @Test
    void startingTheGameWritesTheConfigsAndRegistersTheItemsAndTheTab() {
        // Only the side effect matters: building a TestWorld starts the client, which loads the
        // mod.
        new TestWorld();

        for (String name : new String[] {"duplication", "mining", "enchanting", "god", "warrior"}) {
            assertTrue(Files.exists(Path.of("config/morefox/" + name + ".toml")), name);
        }
        // Counts every registered item whose key namespace is more_fox, so one extra or missing
        // registration moves the count off 10.
        long modItems = StreamSupport.stream(BuiltInRegistries.ITEM.spliterator(), false)
                .filter(item -> BuiltInRegistries.ITEM.getKey(item).getNamespace().equals("more_fox"))
                .count();
        assertEquals(10, modItems);
        assertInstanceOf(NecklaceItem.class, BuiltInRegistries.ITEM.get(ResourceLocation.parse("more_fox:god_necklace")));
        assertInstanceOf(UpgradeItem.class, BuiltInRegistries.ITEM.get(ResourceLocation.parse("more_fox:bedrock_berries")));
        assertSame(ModItems.MORE_FOX_TAB.get(), BuiltInRegistries.CREATIVE_MODE_TAB.get(ResourceLocation.parse("more_fox:more_fox_tab")));
    }
}
