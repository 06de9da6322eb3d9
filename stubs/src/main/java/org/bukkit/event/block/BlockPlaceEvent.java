// Stand-in for the Paper 1.21.11 server API (org.bukkit.event.block.BlockPlaceEvent): only the members the plugin and the stand-in call.
package org.bukkit.event.block;

public class BlockPlaceEvent extends org.bukkit.event.block.BlockEvent implements org.bukkit.event.Cancellable {
    public org.bukkit.inventory.ItemStack getItemInHand() {
        throw new UnsupportedOperationException("TODO");
    }
    public void setBuild(boolean arg0) {
        throw new UnsupportedOperationException("TODO");
    }
    public void setCancelled(boolean arg0) {
        throw new UnsupportedOperationException("TODO");
    }
}
