// Stand-in for Minecraft 1.21.1: recipe types.
package net.minecraft.world.item.crafting;

/**
 * Only smelting and blasting exist here.
 */
public final class RecipeType<T extends Recipe> {
    public static final RecipeType<SmeltingRecipe> SMELTING = new RecipeType<>();
    public static final RecipeType<BlastingRecipe> BLASTING = new RecipeType<>();

    private RecipeType() {
    }
}
