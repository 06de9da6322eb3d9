// Stand-in for the Paper 1.21.11 server API (org.bukkit.event.player.PlayerRespawnEvent): only the members the plugin and the stand-in call.
package org.bukkit.event.player;

import io.papermc.paper.event.player.AbstractRespawnEvent;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

public class PlayerRespawnEvent extends AbstractRespawnEvent {
    private static final HandlerList HANDLER_LIST = new HandlerList();

    public PlayerRespawnEvent(Player respawnPlayer, Location respawnLocation, boolean isBedSpawn, boolean isAnchorSpawn, boolean missingRespawnBlock, RespawnReason respawnReason) {
        super(respawnPlayer, respawnLocation, isBedSpawn, isAnchorSpawn, missingRespawnBlock, respawnReason);
    }

    /**
     * Paper throws IllegalArgumentException for a null or worldless location; this stub checks
     * neither, and null fails in clone.
     */
    public void setRespawnLocation(Location respawnLocation) {
        this.respawnLocation = respawnLocation.clone();
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLER_LIST;
    }

    public static HandlerList getHandlerList() {
        return HANDLER_LIST;
    }

    public enum RespawnReason {
        DEATH,
        END_PORTAL,
        PLUGIN
    }
}
