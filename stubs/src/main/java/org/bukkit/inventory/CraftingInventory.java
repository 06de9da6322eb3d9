// Stand-in for the Paper 1.21.11 server API (org.bukkit.inventory.CraftingInventory): only the members the plugin and the stand-in call.
package org.bukkit.inventory;

public interface CraftingInventory extends org.bukkit.inventory.Inventory {
    org.bukkit.inventory.ItemStack getResult();

    void setResult(org.bukkit.inventory.ItemStack newResult);
}
