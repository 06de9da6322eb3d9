// Stand-in for the Paper 1.21.11 server API (org.bukkit.event.inventory.InventoryDragEvent): only the members the plugin and the stand-in call.
package org.bukkit.event.inventory;

public class InventoryDragEvent extends org.bukkit.event.inventory.InventoryInteractEvent {
}
