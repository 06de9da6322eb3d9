// Stand-in for the Paper 1.21.11 server API (org.bukkit.event.player.PlayerDropItemEvent): only the members the plugin and the stand-in call.
package org.bukkit.event.player;

public class PlayerDropItemEvent extends org.bukkit.event.player.PlayerEvent implements org.bukkit.event.Cancellable {
    public org.bukkit.entity.Item getItemDrop() {
        throw new UnsupportedOperationException("TODO");
    }
    public void setCancelled(boolean arg0) {
        throw new UnsupportedOperationException("TODO");
    }
}
