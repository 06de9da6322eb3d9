// Stand-in for the Paper 1.21.11 server API (org.bukkit.event.player.PlayerGameModeChangeEvent): only the members the plugin and the stand-in call.
package org.bukkit.event.player;

public class PlayerGameModeChangeEvent extends org.bukkit.event.player.PlayerEvent implements org.bukkit.event.Cancellable {
    public org.bukkit.GameMode getNewGameMode() {
        throw new UnsupportedOperationException("TODO");
    }
}
