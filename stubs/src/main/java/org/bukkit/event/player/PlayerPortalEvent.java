// Stand-in for the Paper 1.21.11 server API (org.bukkit.event.player.PlayerPortalEvent): only the members the plugin and the stand-in call.
package org.bukkit.event.player;

public class PlayerPortalEvent extends org.bukkit.event.player.PlayerTeleportEvent {
    public org.bukkit.Location getTo() {
        throw new UnsupportedOperationException("TODO");
    }
    public void setTo(org.bukkit.Location arg0) {
        throw new UnsupportedOperationException("TODO");
    }
}
