/*
 * Cancels portal trips into the uhc_nether world and tells the player it is closed. This happens
 * while the Nether option is off or the game has run fewer seconds than the configured opening
 * minutes times 60.
 */
package com.obnevan.listeners.configuration;

import com.obnevan.config.UHCConfig;
import com.obnevan.game.GameState;
import com.obnevan.utils.Language;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerPortalEvent;

public class NetherConfListener implements Listener {

    private static final String NETHER_WORLD = "uhc_nether";

    @EventHandler
    public void onPlayerPortal(PlayerPortalEvent e){
        // Portal events with no destination or destination world are left alone.
        if (e.getTo() == null) return;
        if (e.getTo().getWorld() == null) return;
        if (!e.getTo().getWorld().getName().equals(NETHER_WORLD)) return;

        UHCConfig cfg = UHCConfig.getInstance();
        long openSeconds = cfg.getNetherOpenTime() * 60L;
        if (!cfg.isNetherEnabled() || GameState.getInstance().getElapsedSeconds() < openSeconds){
            e.setCancelled(true);
            Language.send(e.getPlayer(), "worlds.nether-closed", "{uhc_prefix}<red>The Nether is currently closed.");
        }
    }
}
