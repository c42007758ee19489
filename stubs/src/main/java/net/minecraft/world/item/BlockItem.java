// Stand-in for Minecraft 1.21.1: the item of a block (ores, ancient debris); named block.<namespace>.<name>.
package net.minecraft.world.item;

public class BlockItem extends Item {
    public BlockItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    protected String getDescriptionPrefix() {
        return "block";
    }
}
