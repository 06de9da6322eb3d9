// Stand-in for the Paper 1.21.11 server API (org.bukkit.block.Chest): only the members the plugin and the stand-in call.
package org.bukkit.block;

public interface Chest extends org.bukkit.block.Container {
    org.bukkit.inventory.Inventory getBlockInventory();
}
