// Stand-in for the Paper 1.21.11 server API (org.bukkit.event.inventory.InventoryAction): only the members the plugin and the stand-in call.
package org.bukkit.event.inventory;

public enum InventoryAction {
    NOTHING,
    PICKUP_ALL,
    PICKUP_HALF,
    PLACE_ALL,
    MOVE_TO_OTHER_INVENTORY,
    UNKNOWN
}
