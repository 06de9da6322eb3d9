// Stand-in for the Paper 1.21.11 server API (org.bukkit.inventory.CraftingRecipe): only the members the plugin and the stand-in call.
package org.bukkit.inventory;

public abstract class CraftingRecipe implements org.bukkit.inventory.Recipe {
    public org.bukkit.inventory.ItemStack getResult() {
        throw new UnsupportedOperationException("TODO");
    }
}
