// Stand-in for the Paper 1.21.11 server API (org.bukkit.event.player.PlayerMoveEvent): only the members the plugin and the stand-in call.
package org.bukkit.event.player;

public class PlayerMoveEvent extends org.bukkit.event.player.PlayerEvent implements org.bukkit.event.Cancellable {
    public org.bukkit.Location getFrom() {
        throw new UnsupportedOperationException("TODO");
    }
    public org.bukkit.Location getTo() {
        throw new UnsupportedOperationException("TODO");
    }
    public void setCancelled(boolean arg0) {
        throw new UnsupportedOperationException("TODO");
    }
    public void setTo(org.bukkit.Location arg0) {
        throw new UnsupportedOperationException("TODO");
    }
}
