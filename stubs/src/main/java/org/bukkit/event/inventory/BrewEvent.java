// Stand-in for the Paper 1.21.11 server API (org.bukkit.event.inventory.BrewEvent): only the members the plugin and the stand-in call.
package org.bukkit.event.inventory;

public class BrewEvent extends org.bukkit.event.block.BlockEvent implements org.bukkit.event.Cancellable {
    public org.bukkit.inventory.BrewerInventory getContents() {
        throw new UnsupportedOperationException("TODO");
    }
    public void setCancelled(boolean arg0) {
        throw new UnsupportedOperationException("TODO");
    }
}
