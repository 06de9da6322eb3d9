// Stand-in for the Paper 1.21.11 server API (org.bukkit.event.player.PlayerPortalEvent): only the members the plugin and the stand-in call.
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

public class PlayerPortalEvent extends PlayerTeleportEvent {
    private static final HandlerList HANDLER_LIST = new HandlerList();

    public PlayerPortalEvent(Player player, Location from, Location to, TeleportCause cause) {
        super(player, from, to, cause);
    }

    @Override
    public Location getTo() {
        return super.getTo();
    }

    @Override
    public void setTo(Location to) {
        super.setTo(to);
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLER_LIST;
    }

    public static HandlerList getHandlerList() {
        return HANDLER_LIST;
    }
}
