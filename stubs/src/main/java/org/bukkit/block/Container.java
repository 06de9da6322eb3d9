// Stand-in for the Paper 1.21.11 server API (org.bukkit.block.Container): only the members the plugin and the stand-in call.
package org.bukkit.block;

public interface Container extends org.bukkit.block.BlockState, org.bukkit.inventory.InventoryHolder {
    org.bukkit.inventory.Inventory getInventory();
}
