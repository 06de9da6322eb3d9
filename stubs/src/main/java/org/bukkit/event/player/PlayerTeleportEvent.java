// Stand-in for the Paper 1.21.11 server API (org.bukkit.event.player.PlayerTeleportEvent): only the members the plugin and the stand-in call.
package org.bukkit.event.player;

public class PlayerTeleportEvent extends org.bukkit.event.player.PlayerMoveEvent {
    public org.bukkit.event.player.PlayerTeleportEvent.TeleportCause getCause() {
        throw new UnsupportedOperationException("TODO");
    }

    public enum TeleportCause {
        END_PORTAL;
    }
}
