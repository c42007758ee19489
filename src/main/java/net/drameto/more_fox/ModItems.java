/*
 * Declares the mod's ten items and one creative tab through two Architectury deferred registers.
 * Five entries are NecklaceItem and five are UpgradeItem. Each field is a supplier whose object is
 * built only once register() has hooked both registers into the game's registration. The tab reads
 * the item suppliers lazily, inside its icon and display callbacks, so it never holds an item
 * before that item exists.
 */
package net.drameto.more_fox;

import dev.architectury.registry.registries.DeferredRegister;
import dev.architectury.registry.registries.RegistrySupplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.drameto.more_fox.item.NecklaceItem;
import net.drameto.more_fox.item.UpgradeItem;

public class ModItems {
    public static final String MOD_ID = "more_fox";

    /**
     * Items are keyed under the "more_fox" namespace. That value is repeated in More_fox.MOD_ID,
     * so the two constants must be kept equal.
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(MOD_ID, Registries.ITEM);
    public static final DeferredRegister<CreativeModeTab> CREATIVE_TABS = DeferredRegister.create(MOD_ID, Registries.CREATIVE_MODE_TAB);

    /**
     * Each necklace and berry passes its registry key again as a string to its constructor. In
     * every entry here the two strings match, so renaming an item means changing both.
     */
    public static final RegistrySupplier<Item> DUPLICATION_NECKLACE = ITEMS.register("duplication_necklace",
            () -> new NecklaceItem(new Item.Properties(), "duplication_necklace"));
    public static final RegistrySupplier<Item> ENCHANTING_NECKLACE = ITEMS.register("enchanting_necklace",
            () -> new NecklaceItem(new Item.Properties(), "enchanting_necklace"));
    public static final RegistrySupplier<Item> MINING_NECKLACE = ITEMS.register("mining_necklace",
            () -> new NecklaceItem(new Item.Properties(), "mining_necklace"));
    public static final RegistrySupplier<Item> WARRIOR_NECKLACE = ITEMS.register("warrior_necklace",
            () -> new NecklaceItem(new Item.Properties(), "warrior_necklace"));
    public static final RegistrySupplier<Item> GOD_NECKLACE = ITEMS.register("god_necklace",
            () -> new NecklaceItem(new Item.Properties(), "god_necklace"));
    public static final RegistrySupplier<Item> DIAMOND_BERRIES = ITEMS.register("diamond_berries",
            () -> new UpgradeItem(new Item.Properties(), "diamond_berries"));
    public static final RegistrySupplier<Item> NETHERITE_BERRIES = ITEMS.register("netherite_berries",
            () -> new UpgradeItem(new Item.Properties(), "netherite_berries"));
    public static final RegistrySupplier<Item> NETHER_STAR_BERRIES = ITEMS.register("nether_star_berries",
            () -> new UpgradeItem(new Item.Properties(), "nether_star_berries"));
    public static final RegistrySupplier<Item> BEDROCK_BERRIES = ITEMS.register("bedrock_berries",
            () -> new UpgradeItem(new Item.Properties(), "bedrock_berries"));
    public static final RegistrySupplier<Item> BEDROCK_NUGGET = ITEMS.register("bedrock_nugget",
            () -> new UpgradeItem(new Item.Properties(), "bedrock_nugget"));

    /**
     * The tab sits in the top row, first column. Its title is a translation key, so the visible
     * text comes from language files.
     */
    public static final RegistrySupplier<CreativeModeTab> MORE_FOX_TAB = CREATIVE_TABS.register("more_fox_tab",
            () -> CreativeModeTab.builder(CreativeModeTab.Row.TOP, 0)
                    .title(Component.translatable("itemGroup.more_fox.more_fox_tab"))
                    .icon(() -> new ItemStack(DUPLICATION_NECKLACE.get()))
                    .displayItems((parameters, output) -> {
                        // The order of these accept calls is the order the items appear in the
                        // tab. A newly registered item shows up in the tab only if it is also
                        // added here.
                        output.accept(DUPLICATION_NECKLACE.get());
                        output.accept(ENCHANTING_NECKLACE.get());
                        output.accept(MINING_NECKLACE.get());
                        output.accept(WARRIOR_NECKLACE.get());
                        output.accept(GOD_NECKLACE.get());
                        output.accept(DIAMOND_BERRIES.get());
                        output.accept(NETHERITE_BERRIES.get());
                        output.accept(NETHER_STAR_BERRIES.get());
                        output.accept(BEDROCK_BERRIES.get());
                        output.accept(BEDROCK_NUGGET.get());
                    })
                    .build());

    /**
     * More_fox.init calls this once, after the configs are loaded. Until it runs, none of the
     * suppliers above can return their objects.
     */
    public static void register() {
        ITEMS.register();
        CREATIVE_TABS.register();
    }
}
