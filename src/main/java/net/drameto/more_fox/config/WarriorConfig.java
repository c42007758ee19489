package net.drameto.more_fox.config;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

public class WarriorConfig {
    private static final String CONFIG_FILE = "config/morefox/warrior.toml";

    // Default values
    private static int attackRange = 16;
    private static int buffRange = 20;
    private static int strengthLevel = 2; // 0 = Strength I, 1 = Strength II, etc.
    private static float basicDamage = 3.0f; // Basic attack damage
    private static float lethalDamage = 8.0f; // Lethal attack damage
    private static int attackCooldown = 20; // Ticks between attacks (1 second)

    // Attack chances (must total 100)
    private static int basicAttackChance = 30;
    private static int glowAttackChance = 20;
    private static int lethalAttackChance = 38;
    private static int venomAttackChance = 10;
    private static int lightningAttackChance = 1;
    private static int beastAttackChance = 1;

    public static void load() {
        Path configPath = Paths.get(CONFIG_FILE);

        // Create config directory if it doesn't exist
        try {
            Files.createDirectories(configPath.getParent());
        } catch (IOException e) {
            System.err.println("[More Fox] Failed to create config directory: " + e.getMessage());
        }

        // Create default config if file doesn't exist
        if (!Files.exists(configPath)) {
            createDefaultConfig();
        }

        // Load config values
        try {
            loadConfig(configPath);
        } catch (IOException e) {
            System.err.println("[More Fox] Failed to load warrior config: " + e.getMessage());
        }
    }

    private static void createDefaultConfig() {
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(CONFIG_FILE))) {
            writer.write("# Warrior Fox Configuration\n");
            writer.write("# This file will be automatically created at config/morefox/warrior.toml\n");
            writer.write("\n");
            writer.write("# Combat Settings\n");
            writer.write("# Range in blocks to detect and attack enemies\n");
            writer.write("attackRange = 16\n");
            writer.write("\n");
            writer.write("# Range in blocks to give buffs to owner\n");
            writer.write("buffRange = 20\n");
            writer.write("\n");
            writer.write("# Strength level given to owner (0 = I, 1 = II, 2 = III, 3 = IV, 4 = V)\n");
            writer.write("# With Chicken Egg upgrade: increases by 2 levels\n");
            writer.write("strengthLevel = 2\n");
            writer.write("\n");
            writer.write("# Attack cooldown in ticks (20 ticks = 1 second)\n");
            writer.write("attackCooldown = 20\n");
            writer.write("\n");
            writer.write("# Damage Settings\n");
            writer.write("# Basic attack damage (used by Basic, Glow, Venom, Beast attacks)\n");
            writer.write("basicDamage = 3.0\n");
            writer.write("\n");
            writer.write("# Lethal attack damage (high damage critical hit)\n");
            writer.write("lethalDamage = 8.0\n");
            writer.write("\n");
            writer.write("# Attack Chances (must sum to 100%)\n");
            writer.write("# Percentage chance for each attack type\n");
            writer.write("basicAttackChance = 30\n");
            writer.write("glowAttackChance = 20\n");
            writer.write("lethalAttackChance = 38\n");
            writer.write("venomAttackChance = 10\n");
            writer.write("lightningAttackChance = 1\n");
            writer.write("beastAttackChance = 1\n");

            System.out.println("[More Fox] Created default warrior config at " + CONFIG_FILE);
        } catch (IOException e) {
            System.err.println("[More Fox] Failed to create default warrior config: " + e.getMessage());
        }
    }

    private static void loadConfig(Path configPath) throws IOException {
        List<String> lines = Files.readAllLines(configPath);

        for (String line : lines) {
            // Skip comments and empty lines
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }

            // Parse key = value pairs
            if (line.contains("=")) {
                String[] parts = line.split("=", 2);
                String key = parts[0].trim();
                String value = parts[1].trim();

                switch (key) {
                    case "attackRange" -> attackRange = parseInt(value, attackRange);
                    case "buffRange" -> buffRange = parseInt(value, buffRange);
                    case "strengthLevel" -> strengthLevel = parseInt(value, strengthLevel);
                    case "attackCooldown" -> attackCooldown = parseInt(value, attackCooldown);
                    case "basicDamage" -> basicDamage = parseFloat(value, basicDamage);
                    case "lethalDamage" -> lethalDamage = parseFloat(value, lethalDamage);
                    case "basicAttackChance" -> basicAttackChance = parseInt(value, basicAttackChance);
                    case "glowAttackChance" -> glowAttackChance = parseInt(value, glowAttackChance);
                    case "lethalAttackChance" -> lethalAttackChance = parseInt(value, lethalAttackChance);
                    case "venomAttackChance" -> venomAttackChance = parseInt(value, venomAttackChance);
                    case "lightningAttackChance" -> lightningAttackChance = parseInt(value, lightningAttackChance);
                    case "beastAttackChance" -> beastAttackChance = parseInt(value, beastAttackChance);
                }
            }
        }

        System.out.println("[More Fox] Loaded warrior config: attackRange=" + attackRange +
                ", buffRange=" + buffRange +
                ", strengthLevel=" + strengthLevel +
                ", basicDamage=" + basicDamage +
                ", lethalDamage=" + lethalDamage);
    }

    private static int parseInt(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            System.err.println("[More Fox] Invalid number in config: " + value);
            return fallback;
        }
    }

    private static float parseFloat(String value, float fallback) {
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException e) {
            System.err.println("[More Fox] Invalid float in config: " + value);
            return fallback;
        }
    }

    // Getters
    public static int getAttackRange() {
        return attackRange;
    }

    public static int getBuffRange() {
        return buffRange;
    }

    public static int getStrengthLevel() {
        return strengthLevel;
    }

    public static int getAttackCooldown() {
        return attackCooldown;
    }

    public static float getBasicDamage() {
        return basicDamage;
    }

    public static float getLethalDamage() {
        return lethalDamage;
    }

    public static int getBasicAttackChance() {
        return basicAttackChance;
    }

    public static int getGlowAttackChance() {
        return glowAttackChance;
    }

    public static int getLethalAttackChance() {
        return lethalAttackChance;
    }

    public static int getVenomAttackChance() {
        return venomAttackChance;
    }

    public static int getLightningAttackChance() {
        return lightningAttackChance;
    }

    public static int getBeastAttackChance() {
        return beastAttackChance;
    }
}
