// Stand-in for Minecraft 1.21.1: the data of a block at a position.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;

public class BlockEntity {
    public BlockEntity(BlockPos pos) {
    }

    public void setChanged() {
    }
}
