package net.drameto.more_fox.item;

import net.minecraft.world.item.Item;

/** One of the five necklaces a tamed fox can wear; the fox's ability is chosen by which necklace it is. */
public class NecklaceItem extends Item {
    private final String necklaceId;

    public NecklaceItem(Item.Properties properties, String necklaceId) {
        super(properties);
        this.necklaceId = necklaceId;
    }
}
