// Stand-in for Minecraft 1.21.1: the blocks the stand-in world places.
package net.minecraft.world.level.block;

public final class Blocks {
    public static final Block AIR = new Block();
    public static final Block CHEST = new ChestBlock();

    private Blocks() {
    }
}
