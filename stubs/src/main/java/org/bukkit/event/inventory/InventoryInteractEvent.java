// Stand-in for the Paper 1.21.11 server API (org.bukkit.event.inventory.InventoryInteractEvent): only the members the plugin and the stand-in call.
package org.bukkit.event.inventory;

public abstract class InventoryInteractEvent extends org.bukkit.event.inventory.InventoryEvent implements org.bukkit.event.Cancellable {
    public org.bukkit.entity.HumanEntity getWhoClicked() {
        throw new UnsupportedOperationException("TODO");
    }
    public void setCancelled(boolean arg0) {
        throw new UnsupportedOperationException("TODO");
    }
}
