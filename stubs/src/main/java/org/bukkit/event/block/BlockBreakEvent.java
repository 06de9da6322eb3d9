// Stand-in for the Paper 1.21.11 server API (org.bukkit.event.block.BlockBreakEvent): only the members the plugin and the stand-in call.
package org.bukkit.event.block;

public class BlockBreakEvent extends org.bukkit.event.block.BlockExpEvent implements org.bukkit.event.Cancellable {
    public boolean isDropItems() {
        throw new UnsupportedOperationException("TODO");
    }
    public org.bukkit.entity.Player getPlayer() {
        throw new UnsupportedOperationException("TODO");
    }
    public void setDropItems(boolean arg0) {
        throw new UnsupportedOperationException("TODO");
    }
}
