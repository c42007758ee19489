package net.drameto.more_fox.item;

import net.minecraft.world.item.Item;

/** A berry (or the bedrock nugget) that goes into a tamed fox's upgrade slots. */
public class UpgradeItem extends Item {
    private final String upgradeId;

    public UpgradeItem(Item.Properties properties, String upgradeId) {
        super(properties);
        this.upgradeId = upgradeId;
    }
}
