package net.drameto.more_fox.config;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MiningConfig {
    private static MiningConfig INSTANCE;

    // Default values
    private int baseTimeSeconds = 60;
    private int minOres = 15;
    private int maxOres = 30;
    private final List<String> dimensionBlacklist = new ArrayList<>();
    private final List<String> oreBlacklist = new ArrayList<>();
    private final List<String> oreInclude = new ArrayList<>();
    private final Map<String, Float> speedUpgrades = new HashMap<>();
    private final Map<String, Integer> multiplicationUpgrades = new HashMap<>();
    private final List<String> extraDimensions = new ArrayList<>();

    // Private constructor with defaults
    private MiningConfig() {
        // Set defaults
        speedUpgrades.put("Egg", 45.0f);
        speedUpgrades.put("diamondBerries", 10.0f);
        speedUpgrades.put("netheriteBerries", 15.0f);

        multiplicationUpgrades.put("netherstarBerries", 4);
        multiplicationUpgrades.put("bedrockBerries", 8);

        // Default dimension blacklist (The Aether)
        dimensionBlacklist.add("aether:the_aether");

        // Default ore include (bedrock nugget)
        oreInclude.add("more_fox:bedrock_nugget");

        // Default extra dimensions (Twilight Forest)
        extraDimensions.add("twilightforest:twilight_forest");
    }

    public static MiningConfig getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new MiningConfig();
            INSTANCE.load();
        }
        return INSTANCE;
    }

    public void load() {
        try {
            // Try to find config file in different locations
            Path configPath = getConfigPath();

            if (!Files.exists(configPath)) {
                // Create default config file
                createDefaultConfig(configPath);
            }

            // Parse the config file
            parseConfig(configPath);

        } catch (Exception e) {
            // Keep default values on error
            System.err.println("[More Fox] Failed to load mining config: " + e.getMessage());
        }
    }

    private Path getConfigPath() {
        // Try different common locations
        String[] possiblePaths = {
                "config/morefox/mining.toml",
                "run/config/morefox/mining.toml",
                "../config/morefox/mining.toml",
                "../../config/morefox/mining.toml"
        };

        for (String pathStr : possiblePaths) {
            Path path = Paths.get(pathStr);
            if (Files.exists(path)) {
                return path;
            }
        }

        // Default path (will be created)
        return Paths.get("config/morefox/mining.toml");
    }

    private void createDefaultConfig(Path configPath) throws IOException {
        // Create directory if it doesn't exist
        Files.createDirectories(configPath.getParent());

        String defaultConfig = """
                # Mining Fox Configuration
                # This file will be automatically created in config/morefox/mining.toml
                
                # Time to collect ores in seconds (without upgrades)
                time = 60
                
                # Minimum ore count per cycle (without upgrades)
                minOres = 15
                
                # Maximum ore count per cycle (without upgrades)
                maxOres = 30
                
                # List of dimensions that cannot be mined
                dimensionBlacklist = [
                    "aether:the_aether",
                ]
                
                # List of ores that cannot be obtained
                oreBlacklist = [
                #    "minecraft:ancient_debris",
                #    "minecraft:coal_ore"
                ]
                
                # Include extra items that can be obtained (in addition to auto-detected ores)
                oreInclude = [
                    "more_fox:bedrock_nugget",
                    "minecraft:chicken_spawn_egg"
                ]
                
                # Speed Upgrades (time reduction in seconds)
                # These values are SUBTRACTED from base time
                # Example: base=60s, Egg=45s, diamond=10s \u2192 60-45-10 = 5s (minimum 10s enforced)
                [upgrades.speed]
                Egg = 45.0
                diamondBerries = 10.0
                netheriteBerries = 15.0
                
                # Multiplication Upgrades (quantity multiplier)
                # These values are ADDED to base multiplier (1x)
                # Example: base=1, netherstar=4, bedrock=8 \u2192 1+4+8 = 13x
                [upgrades.multiplication]
                netherstarBerries = 4
                bedrockBerries = 8
                
                # Cross-Dimension Mining
                # Extra dimensions the fox can mine ores from (when Dragon Breath upgrade is equipped)
                [upgrades.dimensions]
                extraDimensions = [
                    "twilightforest:twilight_forest"
                ]
                """;

        Files.writeString(configPath, defaultConfig);

    }

    private void parseConfig(Path configPath) throws IOException {
        String content = Files.readString(configPath);
        String[] lines = content.split("\n");

        String currentSection = "";
        String currentList = "";
        boolean inList = false;

        for (String line : lines) {
            line = line.trim();

            // Skip empty lines and comments
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }

            // Check for sections
            if (line.startsWith("[") && line.endsWith("]")) {
                currentSection = line.substring(1, line.length() - 1);
                inList = false;
                continue;
            }

            // Parse key-value pairs
            if (line.contains("=")) {
                String[] parts = line.split("=", 2);
                String key = parts[0].trim();
                String value = parts[1].trim();

                // Check if this is a list definition
                if (value.startsWith("[")) {
                    inList = true;
                    currentList = key;
                    clearList(currentList);

                    // If the list is empty or single-line
                    if (value.endsWith("]")) {
                        parseListValue(currentList, value);
                        inList = false;
                    }
                    continue;
                }

                // Parse based on section
                switch (currentSection) {
                    case "":
                        switch (key) {
                            case "time" -> baseTimeSeconds = parseInt(value, baseTimeSeconds);
                            case "minOres" -> minOres = parseInt(value, minOres);
                            case "maxOres" -> maxOres = parseInt(value, maxOres);
                        }
                        break;

                    case "upgrades.speed":
                        speedUpgrades.put(key, parseFloat(value, getSpeedUpgrade(key)));
                        break;

                    case "upgrades.multiplication":
                        multiplicationUpgrades.put(key, parseInt(value, getMultiplicationUpgrade(key)));
                        break;
                }
                continue;
            }

            // If we're inside a list, parse list items
            if (inList) {
                if (line.endsWith("]")) {
                    // End of list
                    if (!line.equals("]")) {
                        parseListItem(currentList, line.replace("]", ""));
                    }
                    inList = false;
                } else {
                    // List item
                    parseListItem(currentList, line);
                }
            }
        }
    }

    private void parseListValue(String listName, String value) {
        // Remove brackets and split by commas
        value = value.replace("[", "").replace("]", "").trim();
        if (value.isEmpty()) return;

        String[] items = value.split(",");
        for (String item : items) {
            item = item.trim().replace("\"", "");
            if (!item.isEmpty()) {
                addToList(listName, item);
            }
        }
    }

    private void parseListItem(String listName, String item) {
        item = item.trim().replace("\"", "").replace(",", "");
        if (!item.isEmpty()) {
            addToList(listName, item);
        }
    }

    private void clearList(String listName) {
        switch (listName) {
            case "dimensionBlacklist" -> dimensionBlacklist.clear();
            case "oreBlacklist" -> oreBlacklist.clear();
            case "oreInclude" -> oreInclude.clear();
            case "extraDimensions" -> extraDimensions.clear();
        }
    }

    private void addToList(String listName, String item) {
        switch (listName) {
            case "dimensionBlacklist":
                if (!dimensionBlacklist.contains(item)) {
                    dimensionBlacklist.add(item);
                }
                break;
            case "oreBlacklist":
                if (!oreBlacklist.contains(item)) {
                    oreBlacklist.add(item);
                }
                break;
            case "oreInclude":
                if (!oreInclude.contains(item)) {
                    oreInclude.add(item);
                }
                break;
            case "extraDimensions":
                if (!extraDimensions.contains(item)) {
                    extraDimensions.add(item);
                }
                break;
        }
    }

    private int parseInt(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private float parseFloat(String value, float fallback) {
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    // Getter methods
    public int getBaseTimeSeconds() {
        return baseTimeSeconds;
    }

    public int getMinOres() {
        return minOres;
    }

    public int getMaxOres() {
        return maxOres;
    }

    public List<String> getDimensionBlacklist() {
        return new ArrayList<>(dimensionBlacklist);
    }

    public List<String> getOreBlacklist() {
        return new ArrayList<>(oreBlacklist);
    }

    public List<String> getOreInclude() {
        return new ArrayList<>(oreInclude);
    }

    public float getSpeedUpgrade(String upgradeName) {
        return speedUpgrades.getOrDefault(upgradeName, 0.0f);
    }

    public int getMultiplicationUpgrade(String upgradeName) {
        return multiplicationUpgrades.getOrDefault(upgradeName, 0);
    }

    public List<String> getExtraDimensions() {
        return new ArrayList<>(extraDimensions);
    }

    /**
     * Check if a dimension is blacklisted
     */
    public boolean isDimensionBlacklisted(String dimensionId) {
        return dimensionBlacklist.contains(dimensionId);
    }

    /**
     * Check if an ore is blacklisted
     */
    public boolean isOreBlacklisted(String oreId) {
        return oreBlacklist.contains(oreId);
    }
}
