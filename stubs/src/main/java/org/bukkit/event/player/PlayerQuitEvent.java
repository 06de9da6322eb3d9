// Stand-in for the Paper 1.21.11 server API (org.bukkit.event.player.PlayerQuitEvent): only the members the plugin and the stand-in call.
package org.bukkit.event.player;

import net.kyori.adventure.text.Component;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

public class PlayerQuitEvent extends PlayerEvent {
    private static final HandlerList HANDLER_LIST = new HandlerList();
    private Component quitMessage;
    private final QuitReason reason;

    public PlayerQuitEvent(Player who, Component quitMessage, QuitReason quitReason) {
        super(who);
        this.quitMessage = quitMessage;
        this.reason = quitReason;
    }

    public Component quitMessage() {
        return quitMessage;
    }

    public void quitMessage(Component quitMessage) {
        this.quitMessage = quitMessage;
    }

    public QuitReason getReason() {
        return reason;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLER_LIST;
    }

    public static HandlerList getHandlerList() {
        return HANDLER_LIST;
    }

    public enum QuitReason {
        DISCONNECTED,
        KICKED,
        TIMED_OUT,
        ERRONEOUS_STATE
    }
}
