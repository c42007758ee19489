// Stand-in for Minecraft 1.21.1: the recipes of a world, by type (no data packs here, so there are none).
package net.minecraft.world.item.crafting;

import java.util.List;

public class RecipeManager {
    public <T extends Recipe> List<RecipeHolder<T>> getAllRecipesFor(RecipeType<T> type) {
        return List.of();
    }
}
