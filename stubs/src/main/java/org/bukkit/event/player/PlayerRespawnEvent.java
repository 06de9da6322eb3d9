// Stand-in for the Paper 1.21.11 server API (org.bukkit.event.player.PlayerRespawnEvent): only the members the plugin and the stand-in call.
package org.bukkit.event.player;

public class PlayerRespawnEvent extends io.papermc.paper.event.player.AbstractRespawnEvent {
    public void setRespawnLocation(org.bukkit.Location arg0) {
        throw new UnsupportedOperationException("TODO");
    }
}
