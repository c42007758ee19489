/*
 * Holds the ore-duplication settings for the fox: search radius, base duplication amount, base
 * time per item, and two tables of named upgrades. A single lazily created instance loads itself
 * on first access. It writes a default TOML-style file when none exists, or otherwise reads the
 * existing one with a small line parser. The field initializers and constructor hold the same
 * values as the written file, so results match whether the file was just created, could not be
 * read or lacks some keys. Callers read values through getters, and upgrade lookups fall back to
 * neutral values for unknown names.
 */
package net.drameto.more_fox.config;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class DuplicationConfig {
    /**
     * Created and loaded by the first getInstance call; later calls reuse it without rereading the
     * file.
     */
    private static DuplicationConfig INSTANCE;
    
    private int range = 5;
    private int baseDuplication = 2;
    private int baseTimeSeconds = 3;
    
    /**
     * Maps upgrade names to time multipliers; entries from the file are added to or replace these
     * constructor defaults, and nothing here ever clears them.
     */
    private final Map<String, Float> speedUpgrades = new HashMap<>();
    private final Map<String, Integer> multiplicationUpgrades = new HashMap<>();
    
    private DuplicationConfig() {
        speedUpgrades.put("Egg", 0.4f);
        speedUpgrades.put("diamondBerries", 0.9f);
        speedUpgrades.put("netheriteBerries", 0.8f);
        
        multiplicationUpgrades.put("netherstarBerries", 2);
        multiplicationUpgrades.put("bedrockBerries", 4);
    }
    
    public static DuplicationConfig getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new DuplicationConfig();
            INSTANCE.load();
        }
        return INSTANCE;
    }
    
    public void load() {
        try {
            Path configPath = getConfigPath();
            
            // A newly written file holds the same values as the defaults already set, so parsing
            // it is skipped.
            if (!Files.exists(configPath)) {
                createDefaultConfig(configPath);
                return;
            }
            
            parseConfig(configPath);
        } catch (Exception e) {
            // Defaults stay in effect when the config cannot be read or written
            System.err.println("[More Fox] Failed to load duplication config: " + e.getMessage());
        }
    }
    
    /**
     * Probes several paths relative to the working directory and returns the first that exists, so
     * the file is found whether the game runs from its root or from a nested run folder; if none
     * exists, the first path is returned and the default file is created there.
     */
    private Path getConfigPath() {
        String[] possiblePaths = {
            "config/morefox/duplication.toml",
            "run/config/morefox/duplication.toml",
            "../config/morefox/duplication.toml",
            "../../config/morefox/duplication.toml"
        };
        
        for (String pathStr : possiblePaths) {
            Path path = Paths.get(pathStr);
            if (Files.exists(path)) {
                return path;
            }
        }
        
        return Paths.get("config/morefox/duplication.toml");
    }
    
    private void createDefaultConfig(Path configPath) throws IOException {
        Files.createDirectories(configPath.getParent());
        
        String defaultConfig = """
            # Configuração da Raposa de Duplicação de Minérios

            # Raio em blocos para pegar os minérios
            range = 5

            # A duplicação original, sem upgrades
            duplication = 2

            # Tempo para duplicar cada minério em segundos (sem upgrades)
            time = 3

            # Upgrades de Velocidade (multiplicador de redução de tempo)
            # Valores menores = mais rápido (0.4 = 60% mais rápido)
            [upgrades.speed]
            Egg = 0.4
            diamondBerries = 0.9
            netheriteBerries = 0.8

            # Upgrades de Multiplicação (quantas vezes duplica)
            # Estes valores são SOMADOS ao valor base
            [upgrades.multiplication]
            netherstarBerries = 2
            bedrockBerries = 4
            """;
        
        Files.writeString(configPath, defaultConfig);
    }
    
    private void parseConfig(Path configPath) throws IOException {
        String content = Files.readString(configPath);
        // Splitting on newline leaves a trailing carriage return on Windows-style files; the trim
        // below removes it.
        String[] lines = content.split("\n");
        String currentSection = "";
        
        for (String line : lines) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            
            if (line.startsWith("[") && line.endsWith("]")) {
                // A header such as [upgrades.speed] selects which map later keys fill; keys under
                // any other section match no case and are ignored.
                currentSection = line.substring(1, line.length() - 1);
                continue;
            }
            
            if (line.contains("=")) {
                String[] parts = line.split("=", 2);
                String key = parts[0].trim();
                String value = parts[1].trim();
                
                // Strips an inline comment, e.g. 'range = 8 # blocks' gives the value 8.
                if (value.contains("#")) {
                    value = value.substring(0, value.indexOf("#")).trim();
                }
                
                switch (currentSection) {
                    case "":
                        switch (key) {
                            case "range":
                                // An unparsable number keeps the current value rather than failing
                                // the whole load.
                                range = parseInt(value, range);
                                break;
                            case "duplication":
                                baseDuplication = parseInt(value, baseDuplication);
                                break;
                            case "time":
                                baseTimeSeconds = parseInt(value, baseTimeSeconds);
                                break;
                        }
                        break;
                        
                    case "upgrades.speed":
                        // Any key is accepted here, so new upgrade names can be added from the
                        // file; a bad number keeps the existing entry, or 1.0 for a new name.
                        speedUpgrades.put(key, parseFloat(value, getSpeedUpgrade(key)));
                        break;
                        
                    case "upgrades.multiplication":
                        // A bad number keeps the existing entry, or 0 for a new name.
                        multiplicationUpgrades.put(key, parseInt(value, getMultiplicationUpgrade(key)));
                        break;
                }
            }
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
    
    public int getRange() {
        return range;
    }
    
    public int getBaseDuplication() {
        return baseDuplication;
    }
    
    public int getBaseTimeSeconds() {
        return baseTimeSeconds;
    }
    
    public int getBaseTimeTicks() {
        // Converts at 20 ticks per second, e.g. the default 3 seconds gives 60 ticks.
        return baseTimeSeconds * 20;
    }
    
    public float getSpeedUpgrade(String upgradeName) {
        // Unknown names give 1.0, so a multiplier lookup for them changes nothing.
        return speedUpgrades.getOrDefault(upgradeName, 1.0f);
    }
    
    public int getMultiplicationUpgrade(String upgradeName) {
        // Unknown names give 0, in line with the file's note that these values are added to the
        // base duplication.
        return multiplicationUpgrades.getOrDefault(upgradeName, 0);
    }
    
    public boolean hasSpeedUpgrade(String upgradeName) {
        return speedUpgrades.containsKey(upgradeName);
    }
    
    public boolean hasMultiplicationUpgrade(String upgradeName) {
        return multiplicationUpgrades.containsKey(upgradeName);
    }
}
