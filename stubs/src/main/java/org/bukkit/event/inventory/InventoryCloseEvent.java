// Stand-in for the Paper 1.21.11 server API (org.bukkit.event.inventory.InventoryCloseEvent): only the members the plugin and the stand-in call.
package org.bukkit.event.inventory;

public class InventoryCloseEvent extends org.bukkit.event.inventory.InventoryEvent {
    public final org.bukkit.entity.HumanEntity getPlayer() {
        throw new UnsupportedOperationException("TODO");
    }
}
