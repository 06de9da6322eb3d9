/*
 * Replaces the join and quit broadcasts with language messages keyed by connection.join and
 * connection.quit. The player's name fills the {player} placeholder, and a default template with a
 * green plus or a red minus is passed with each key.
 */
package com.obnevan.listeners.game;

import com.obnevan.utils.Language;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class ConnectionMessageListener implements Listener {

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        event.joinMessage(Language.component("connection.join",
                "<dark_gray>[<green>+<dark_gray>] {player}",
                Language.placeholder("player", event.getPlayer().getName())));
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        event.quitMessage(Language.component("connection.quit",
                "<dark_gray>[<red>-<dark_gray>] {player}",
                Language.placeholder("player", event.getPlayer().getName())));
    }
}
