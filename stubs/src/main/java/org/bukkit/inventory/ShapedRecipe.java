// Stand-in for the Paper 1.21.11 server API (org.bukkit.inventory.ShapedRecipe): only the members the plugin and the stand-in call.
package org.bukkit.inventory;

public class ShapedRecipe extends org.bukkit.inventory.CraftingRecipe {
    public org.bukkit.inventory.ShapedRecipe setIngredient(char arg0, org.bukkit.Material arg1) {
        throw new UnsupportedOperationException("TODO");
    }
    public org.bukkit.inventory.ShapedRecipe shape(java.lang.String... arg0) {
        throw new UnsupportedOperationException("TODO");
    }
    public ShapedRecipe(org.bukkit.NamespacedKey arg0, org.bukkit.inventory.ItemStack arg1) {
        throw new UnsupportedOperationException("TODO");
    }
}
