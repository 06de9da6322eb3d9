// Stand-in for the Paper 1.21.11 server API (org.bukkit.event.player.PlayerCommandPreprocessEvent): only the members the plugin and the stand-in call.
package org.bukkit.event.player;

public class PlayerCommandPreprocessEvent extends org.bukkit.event.player.PlayerEvent implements org.bukkit.event.Cancellable {
    public java.lang.String getMessage() {
        throw new UnsupportedOperationException("TODO");
    }
    public void setCancelled(boolean arg0) {
        throw new UnsupportedOperationException("TODO");
    }
}
