// Stand-in for the Paper 1.21.11 server API (org.bukkit.event.inventory.InventoryEvent): only the members the plugin and the stand-in call.
package org.bukkit.event.inventory;

public class InventoryEvent extends org.bukkit.event.Event {
    public org.bukkit.inventory.Inventory getInventory() {
        throw new UnsupportedOperationException("TODO");
    }
    public org.bukkit.inventory.InventoryView getView() {
        throw new UnsupportedOperationException("TODO");
    }
}
