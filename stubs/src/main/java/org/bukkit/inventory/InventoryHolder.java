// Stand-in for the Paper 1.21.11 server API (org.bukkit.inventory.InventoryHolder): only the members the plugin and the stand-in call.
package org.bukkit.inventory;

public interface InventoryHolder {
    org.bukkit.inventory.Inventory getInventory();
}
