/*
 * Checks how config files are written and read back. A deleted file is recreated with its
 * defaults, and an unparsable number falls back to its default. Mining lists parse both inline and
 * across several lines, and a list given in the file replaces its built-in entries. Each test
 * edits a file's text through TestWorld.withConfig, reloads it with the given loader and checks
 * the getters.
 */
package net.drameto.more_fox.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.drameto.more_fox.TestWorld;

class ConfigFilesTest {
    /**
     * Builds a TestWorld only for the setup its constructor does; the instance itself is not kept.
     */
    ConfigFilesTest() {
        new TestWorld();
    }

    @Test
    void aMissingFileIsWrittenWithItsDefaultsAndReadBack() throws Exception {
        Path warrior = Path.of("config/morefox/warrior.toml");
        TestWorld.withConfig("warrior", text -> text.replace("attackRange = 16", "attackRange = 5"), WarriorConfig::load, () -> {
            assertEquals(5, WarriorConfig.getAttackRange());
            // Deleting warrior.toml and reloading must write the file again, and the default range
            // of 16 comes back in place of the edited 5.
            Files.delete(warrior);
            WarriorConfig.load();
            assertTrue(Files.exists(warrior));
            assertEquals(16, WarriorConfig.getAttackRange());
        });
    }

    @Test
    void aBadNumberFallsBackAsItsParserDoes() throws Exception {
        // Non-numeric values give the defaults: 264 for max and 20 for buffRange.
        TestWorld.withConfig("enchanting", text -> text.replace("max = 264", "max = lots"),
                EnchantingConfig::load, () -> assertEquals(264, EnchantingConfig.getMaxEnchantmentLevel()));
        TestWorld.withConfig("warrior", text -> text.replace("buffRange = 20", "buffRange = far"),
                WarriorConfig::load, () -> assertEquals(20, WarriorConfig.getBuffRange()));
    }

    @Test
    void miningListsAreReadOnOneLineAndOverSeveral() throws Exception {
        // Adds a one-line dimensionBlacklist before extraDimensions, and uncomments two entries of
        // a list that spans several lines.
        TestWorld.withConfig("mining", text -> text
                        .replace("extraDimensions = [", "dimensionBlacklist = [\"minecraft:the_end\", \"minecraft:the_nether\"]\nextraDimensions = [")
                        .replace("#    \"minecraft:ancient_debris\",", "    \"minecraft:ancient_debris\",")
                        .replace("#    \"minecraft:coal_ore\"", "    \"minecraft:coal_ore\""),
                () -> MiningConfig.getInstance().load(), () -> {
            MiningConfig config = MiningConfig.getInstance();
            assertTrue(config.isDimensionBlacklisted("minecraft:the_end") && config.isDimensionBlacklisted("minecraft:the_nether"));
            assertTrue(config.isOreBlacklisted("minecraft:ancient_debris") && config.isOreBlacklisted("minecraft:coal_ore"));
            assertFalse(config.isOreBlacklisted("minecraft:iron_ore"));
        });
    }

    @Test
    void aMiningListInTheFileReplacesItsDefaults() throws Exception {
        // Removing the aether and bedrock nugget entries must keep them out after loading, so
        // defaults missing from the file are not added back. The ore include list ends up holding
        // only the spawn egg.
        TestWorld.withConfig("mining", text -> text.replace("\"aether:the_aether\",", "")
                        .replace("\"more_fox:bedrock_nugget\",", ""),
                () -> MiningConfig.getInstance().load(), () -> {
            MiningConfig config = MiningConfig.getInstance();
            assertFalse(config.isDimensionBlacklisted("aether:the_aether"));
            assertEquals(List.of("minecraft:chicken_spawn_egg"), config.getOreInclude());
        });
    }
}
