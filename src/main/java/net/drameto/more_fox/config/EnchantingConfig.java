/*
 * Loads the enchanting fox settings, a maximum enchantment level and a blacklist of enchantment
 * IDs, into static fields. load makes sure the config directory exists, writes a commented default
 * file if none is present, and then parses the file line by line. The parser accepts the blacklist
 * either as a one-line array or as an array spread over several lines, one ID per line. Callers
 * query the level and the blacklist through static getters after load has run.
 */
package net.drameto.more_fox.config;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class EnchantingConfig {
    private static final String CONFIG_FILE = "config/morefox/enchanting.toml";
    
    /**
     * Kept when the file cannot be read or has no max key; unlike the blacklist, it is not reset
     * on reload.
     */
    private static int maxEnchantmentLevel = 264;
    private static List<String> enchantingBlacklist = new ArrayList<>();
    
    public static void load() {
        Path configPath = Paths.get(CONFIG_FILE);
        
        try {
            Files.createDirectories(configPath.getParent());
        } catch (IOException e) {
            System.err.println("[More Fox] Failed to create config directory: " + e.getMessage());
        }
        
        // If writing the default fails, the read below throws and is caught, leaving the current
        // values in place.
        if (!Files.exists(configPath)) {
            createDefaultConfig();
        }
        
        try {
            loadConfig(configPath);
        } catch (IOException e) {
            System.err.println("[More Fox] Failed to load enchanting config: " + e.getMessage());
        }
    }
    
    private static void createDefaultConfig() {
        // Writes to the relative CONFIG_FILE path, which resolves against the working directory
        // just like the Path used in load.
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(CONFIG_FILE))) {
            writer.write("# Enchanting Fox Configuration\n");
            writer.write("# This file will be automatically created at config/morefox/enchanting.toml\n\n");
            writer.write("# Maximum enchantment level\n");
            writer.write("max = 264\n\n");
            writer.write("# Enchantment blacklist - enchantments that the fox will NOT pick up\n");
            writer.write("# Add enchantment IDs below (one per line) to blacklist them\n");
            writer.write("# Example: \"minecraft:binding_curse\" or \"minecraft:vanishing_curse\"\n");
            writer.write("enchantingBlacklist = [\n");
            // The sample entries start with # after trimming, so the parser skips them and the
            // default blacklist is empty.
            writer.write("#    \"minecraft:binding_curse\",\n");
            writer.write("#    \"minecraft:vanishing_curse\",\n");
            writer.write("]\n");
            System.out.println("[More Fox] Created default enchanting config at " + CONFIG_FILE);
        } catch (IOException e) {
            System.err.println("[More Fox] Failed to create default enchanting config: " + e.getMessage());
        }
    }
    
    private static void loadConfig(Path configPath) throws IOException {
        List<String> lines = Files.readAllLines(configPath);
        boolean inBlacklist = false;
        
        // Cleared first so that calling load again does not add each ID a second time.
        enchantingBlacklist.clear();
        
        for (String line : lines) {
            line = line.trim();
            
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            
            if (line.contains("=")) {
                String[] parts = line.split("=", 2);
                String key = parts[0].trim();
                String value = parts[1].trim();
                
                if (key.equals("max")) {
                    maxEnchantmentLevel = parseInt(value);
                } else if (key.equals("enchantingBlacklist")) {
                    // For 'enchantingBlacklist = [' the value lacks a closing bracket, so the
                    // following lines are read as items, and the loop below finds only empty text
                    // and adds nothing; a one-line array such as ["minecraft:binding_curse"] is
                    // fully handled here.
                    inBlacklist = !value.endsWith("]");
                    for (String item : value.replace("[", "").replace("]", "").split(",")) {
                        item = item.replace("\"", "").trim();
                        if (!item.isEmpty()) {
                            enchantingBlacklist.add(item);
                        }
                    }
                }
            } else if (inBlacklist) {
                if (line.equals("]")) {
                    inBlacklist = false;
                } else {
                    // Quotes and commas are removed, so the line "minecraft:vanishing_curse",
                    // yields minecraft:vanishing_curse.
                    String item = line.replace("\"", "").replace(",", "").trim();
                    if (!item.isEmpty() && !item.equals("[")) {
                        enchantingBlacklist.add(item);
                    }
                }
            }
        }
        
        System.out.println("[More Fox] Loaded enchanting config: max=" + maxEnchantmentLevel + 
                         ", blacklist=" + enchantingBlacklist.size() + " enchantments");
    }
    
    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            System.err.println("[More Fox] Invalid number in config: " + value);
            // Falls back to the built-in 264, not to the previously loaded value.
            return 264;
        }
    }
    
    public static int getMaxEnchantmentLevel() {
        return maxEnchantmentLevel;
    }
    
    public static boolean isEnchantmentBlacklisted(String enchantmentId) {
        // Exact, case-sensitive match against the stored IDs.
        return enchantingBlacklist.contains(enchantmentId);
    }
    
    public static List<String> getEnchantingBlacklist() {
        // Returns a copy so callers cannot change the loaded blacklist.
        return new ArrayList<>(enchantingBlacklist);
    }
}
