// Stand-in for the Paper 1.21.11 server API (org.bukkit.event.player.PlayerEvent): only the members the plugin and the stand-in call.
package org.bukkit.event.player;

public abstract class PlayerEvent extends org.bukkit.event.Event {
    public final org.bukkit.entity.Player getPlayer() {
        throw new UnsupportedOperationException("TODO");
    }
}
