// Stand-in for the Paper 1.21.11 server API (io.papermc.paper.event.player.AbstractRespawnEvent): only the members the plugin and the stand-in call.
package io.papermc.paper.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerEvent;
import org.bukkit.event.player.PlayerRespawnEvent;

public abstract class AbstractRespawnEvent extends PlayerEvent {
    protected Location respawnLocation;
    private final boolean isBedSpawn;
    private final boolean isAnchorSpawn;
    private final boolean missingRespawnBlock;
    private final PlayerRespawnEvent.RespawnReason respawnReason;

    protected AbstractRespawnEvent(Player respawnPlayer, Location respawnLocation, boolean isBedSpawn, boolean isAnchorSpawn, boolean missingRespawnBlock, PlayerRespawnEvent.RespawnReason respawnReason) {
        super(respawnPlayer);
        this.respawnLocation = respawnLocation;
        this.isBedSpawn = isBedSpawn;
        this.isAnchorSpawn = isAnchorSpawn;
        this.missingRespawnBlock = missingRespawnBlock;
        this.respawnReason = respawnReason;
    }

    public Location getRespawnLocation() {
        return respawnLocation.clone();
    }

    public boolean isBedSpawn() {
        return isBedSpawn;
    }

    public boolean isAnchorSpawn() {
        return isAnchorSpawn;
    }

    public boolean isMissingRespawnBlock() {
        return missingRespawnBlock;
    }

    public PlayerRespawnEvent.RespawnReason getRespawnReason() {
        return respawnReason;
    }
}
