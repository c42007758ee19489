// Stand-in for Minecraft 1.21.1: the vanilla items the mod names (and raw iron, an ore drop), registered as minecraft:<name>.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Items {
    public static final Item AIR = item("air");
    public static final Item DIAMOND = item("diamond");
    public static final Item EMERALD = item("emerald");
    public static final Item COAL = item("coal");
    public static final Item RAW_IRON = item("raw_iron");
    public static final Item IRON_INGOT = item("iron_ingot");
    public static final Item GOLD_INGOT = item("gold_ingot");
    public static final Item COPPER_INGOT = item("copper_ingot");
    public static final Item NETHERITE_INGOT = item("netherite_ingot");
    public static final Item NETHERITE_SCRAP = item("netherite_scrap");
    public static final Item LAPIS_LAZULI = item("lapis_lazuli");
    public static final Item REDSTONE = item("redstone");
    public static final Item QUARTZ = item("quartz");
    public static final Item NETHER_STAR = item("nether_star");
    public static final Item DRAGON_BREATH = item("dragon_breath");
    public static final Item CHICKEN_SPAWN_EGG = item("chicken_spawn_egg");
    /**
     * Stacks to one as in Minecraft; every other item here keeps the default maximum from
     * Item.Properties.
     */
    public static final Item ENCHANTED_BOOK = register("enchanted_book", new Item(new Item.Properties().stacksTo(1)));
    public static final Item COAL_ORE = block("coal_ore");
    public static final Item DEEPSLATE_COAL_ORE = block("deepslate_coal_ore");
    public static final Item IRON_ORE = block("iron_ore");
    public static final Item DEEPSLATE_IRON_ORE = block("deepslate_iron_ore");
    public static final Item COPPER_ORE = block("copper_ore");
    public static final Item DEEPSLATE_COPPER_ORE = block("deepslate_copper_ore");
    public static final Item GOLD_ORE = block("gold_ore");
    public static final Item DEEPSLATE_GOLD_ORE = block("deepslate_gold_ore");
    public static final Item REDSTONE_ORE = block("redstone_ore");
    public static final Item DEEPSLATE_REDSTONE_ORE = block("deepslate_redstone_ore");
    public static final Item EMERALD_ORE = block("emerald_ore");
    public static final Item DEEPSLATE_EMERALD_ORE = block("deepslate_emerald_ore");
    public static final Item LAPIS_ORE = block("lapis_ore");
    public static final Item DEEPSLATE_LAPIS_ORE = block("deepslate_lapis_ore");
    public static final Item DIAMOND_ORE = block("diamond_ore");
    public static final Item DEEPSLATE_DIAMOND_ORE = block("deepslate_diamond_ore");
    public static final Item NETHER_GOLD_ORE = block("nether_gold_ore");
    public static final Item NETHER_QUARTZ_ORE = block("nether_quartz_ore");
    public static final Item ANCIENT_DEBRIS = block("ancient_debris");

    private Items() {
    }

    private static Item item(String name) {
        return register(name, new Item(new Item.Properties()));
    }

    /**
     * Block items are made with no block here, unlike Minecraft, where each BlockItem wraps the
     * block it places; only the items listed above are registered at all.
     */
    private static Item block(String name) {
        return register(name, new BlockItem(new Item.Properties()));
    }

    private static Item register(String name, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(name), item);
    }
}
