// Stand-in for Minecraft 1.21.1: a single chest (no double chests here).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ChestBlock extends Block implements EntityBlock {
    /**
     * Unlike Minecraft, a chest blocked from above still gives its container here, and
     * ignoreBlocked is unused.
     */
    public static Container getContainer(ChestBlock chest, BlockState state, Level level, BlockPos pos, boolean ignoreBlocked) {
        return level.getBlockEntity(pos) instanceof ChestBlockEntity container ? container : null;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ChestBlockEntity(pos);
    }
}
