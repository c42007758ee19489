// Stand-in for Minecraft 1.21.1: the recipes of a world, by type (no data packs here: empty unless given recipes).
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecipeManager {
    private final Map<RecipeType<?>, List<RecipeHolder<?>>> byType = new HashMap<>();

    public void addRecipe(RecipeType<?> type, RecipeHolder<?> recipe) {
        byType.computeIfAbsent(type, t -> new ArrayList<>()).add(recipe);
    }

    @SuppressWarnings("unchecked")
    public <T extends Recipe> List<RecipeHolder<T>> getAllRecipesFor(RecipeType<T> type) {
        List<RecipeHolder<T>> recipes = new ArrayList<>();
        byType.getOrDefault(type, List.of()).forEach(recipe -> recipes.add((RecipeHolder<T>) recipe));
        return recipes;
    }
}
