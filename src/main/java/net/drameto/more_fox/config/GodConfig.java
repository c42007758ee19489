/*
 * Loads the god fox settings (totem cooldown, effect range, effect names and effect power) into
 * static fields. load creates the config directory, writes a commented default file when none
 * exists, and then parses the file one line at a time. Keys are matched anywhere in the file,
 * since it has no sections. The effects list may be written as a one-line array or spread over
 * several lines. Getters expose the values, with the cooldown also converted to ticks and the list
 * returned as a copy.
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

public class GodConfig {
    private static final String CONFIG_FILE = "config/morefox/god.toml";
    
    /**
     * These field values apply only when the file cannot be read or lacks a key; once the default
     * file is loaded, its power = 4 replaces the 5 here.
     */
    private static int totemCooldownSeconds = 15;
    private static int effectRange = 20;
    private static List<String> effects = new ArrayList<>();
    private static int effectPower = 5;
    
    public static void load() {
        Path configPath = Paths.get(CONFIG_FILE);
        
        try {
            Files.createDirectories(configPath.getParent());
        } catch (IOException e) {
            System.err.println("[More Fox] Failed to create config directory: " + e.getMessage());
        }
        
        // If the write fails, loading below throws IOException, which is caught, and the field
        // values are kept.
        if (!Files.exists(configPath)) {
            createDefaultConfig();
        }
        
        try {
            loadConfig(configPath);
        } catch (IOException e) {
            System.err.println("[More Fox] Failed to load god config: " + e.getMessage());
        }
    }
    
    private static void createDefaultConfig() {
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(CONFIG_FILE))) {
            writer.write("# God Fox Configuration\n");
            writer.write("# This file will be automatically created at config/morefox/god.toml\n\n");
            writer.write("# Seconds until totem is available again\n");
            writer.write("totem = 15\n\n");
            writer.write("# Range in blocks to activate effects\n");
            writer.write("range = 20\n\n");
            writer.write("# List of effects from the fox\n");
            writer.write("# Available effects: DAMAGE_RESISTANCE, REGENERATION, SPEED, ABSORPTION, etc.\n");
            // Written as a one-line array so the loader parses it in a single step.
            writer.write("effects = [\"DAMAGE_RESISTANCE\"]\n\n");
            writer.write("# Effect power (level - 1)\n");
            writer.write("# Example: power = 4 means level 5 (Resistance V)\n");
            writer.write("power = 4\n");
            System.out.println("[More Fox] Created default god config at " + CONFIG_FILE);
        } catch (IOException e) {
            System.err.println("[More Fox] Failed to create default god config: " + e.getMessage());
        }
    }
    
    private static void loadConfig(Path configPath) throws IOException {
        List<String> lines = Files.readAllLines(configPath);
        
        // Only the effects list is cleared before parsing; the numeric fields keep earlier values
        // for any key the file omits.
        effects.clear();
        boolean inEffects = false;
        
        for (String line : lines) {
            line = line.trim();
            
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            
            if (line.contains("=")) {
                String[] parts = line.split("=", 2);
                String key = parts[0].trim();
                String value = parts[1].trim();
                
                switch (key) {
                    case "totem":
                        // A bad number is logged and leaves the current value, e.g. totem = abc
                        // keeps 15.
                        totemCooldownSeconds = parseInt(value, totemCooldownSeconds);
                        break;
                    case "range":
                        effectRange = parseInt(value, effectRange);
                        break;
                    case "power":
                        effectPower = parseInt(value, effectPower);
                        break;
                    case "effects":
                        // An opening bracket without a closing one starts multi-line mode; items
                        // on this line are read only when the array also closes here, e.g.
                        // ["SPEED", "REGENERATION"] gives two entries.
                        inEffects = value.startsWith("[") && !value.endsWith("]");
                        if (value.startsWith("[") && value.endsWith("]")) {
                            String arrayContent = value.substring(1, value.length() - 1);
                            String[] items = arrayContent.split(",");
                            for (String item : items) {
                                String cleanItem = item.trim().replace("\"", "");
                                if (!cleanItem.isEmpty()) {
                                    effects.add(cleanItem);
                                }
                            }
                        }
                        break;
                }
            } else if (inEffects) {
                // Each continuation line adds its items, and the line that ends with ] closes the
                // list; e.g. "SPEED", followed by "ABSORPTION"] adds SPEED and ABSORPTION, while a
                // bare ] adds nothing.
                inEffects = !line.endsWith("]");
                for (String item : line.replace("]", "").split(",")) {
                    String cleanItem = item.trim().replace("\"", "");
                    if (!cleanItem.isEmpty()) {
                        effects.add(cleanItem);
                    }
                }
            }
        }
        
        System.out.println("[More Fox] Loaded god config: totem=" + totemCooldownSeconds + 
                         "s, range=" + effectRange + ", effects=" + effects + ", power=" + effectPower);
    }
    
    private static int parseInt(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            System.err.println("[More Fox] Invalid number in config: " + value);
            return fallback;
        }
    }
    
    public static int getTotemCooldownSeconds() {
        return totemCooldownSeconds;
    }
    
    public static int getTotemCooldownTicks() {
        // At 20 ticks per second, the default 15 seconds gives 300 ticks.
        return totemCooldownSeconds * 20;
    }
    
    public static int getEffectRange() {
        return effectRange;
    }
    
    public static List<String> getEffects() {
        // Returns a copy so callers cannot alter the loaded list.
        return new ArrayList<>(effects);
    }
    
    public static int getEffectPower() {
        return effectPower;
    }
}
