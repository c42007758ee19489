// Stand-in for Minecraft 1.21.1: a furnace recipe, one ingredient to one result.
package net.minecraft.world.item.crafting;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

/**
 * Only ingredient and result are kept; Minecraft's recipe also has experience and cooking time.
 */
public abstract class AbstractCookingRecipe implements Recipe {
    private final Ingredient ingredient;
    private final ItemStack result;

    protected AbstractCookingRecipe(Ingredient ingredient, ItemStack result) {
        this.ingredient = ingredient;
        this.result = result;
    }

    @Override
    public NonNullList<Ingredient> getIngredients() {
        NonNullList<Ingredient> ingredients = NonNullList.create();
        ingredients.add(ingredient);
        return ingredients;
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return result;
    }
}
