// Stand-in for the Paper 1.21.11 server API (org.bukkit.inventory.BrewerInventory): only the members the plugin and the stand-in call.
package org.bukkit.inventory;

public interface BrewerInventory extends org.bukkit.inventory.Inventory {
    org.bukkit.inventory.ItemStack getIngredient();
}
