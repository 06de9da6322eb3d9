// Stand-in for the Paper 1.21.11 server API (org.bukkit.event.player.PlayerGameModeChangeEvent): only the members the plugin and the stand-in call.
package org.bukkit.event.player;

import net.kyori.adventure.text.Component;
import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class PlayerGameModeChangeEvent extends PlayerEvent implements Cancellable {
    private static final HandlerList HANDLER_LIST = new HandlerList();
    private final GameMode newGameMode;
    private final Cause cause;
    /**
     * Stored but never read here; Paper exposes it through cancelMessage() and
     * cancelMessage(Component).
     */
    private Component cancelMessage;
    private boolean cancelled;

    public PlayerGameModeChangeEvent(Player player, GameMode newGameMode, Cause cause, Component cancelMessage) {
        super(player);
        this.newGameMode = newGameMode;
        this.cause = cause;
        this.cancelMessage = cancelMessage;
    }

    public GameMode getNewGameMode() {
        return newGameMode;
    }

    public Cause getCause() {
        return cause;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLER_LIST;
    }

    public static HandlerList getHandlerList() {
        return HANDLER_LIST;
    }

    public enum Cause {
        COMMAND,
        PLUGIN,
        DEFAULT_GAMEMODE,
        HARDCORE_DEATH,
        UNKNOWN
    }
}
