/*
 * Cancels every damage event to a player while the SafeMining scenario is active and a running
 * game has not yet reached the configured PvP time; before the game starts and after it ends,
 * damage is left alone.
 */
package com.obnevan.listeners.game.scenarios;

import com.obnevan.config.UHCConfig;
import com.obnevan.game.GameState;
import com.obnevan.scenarios.ScenarioManager;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;

/**
 * Implements the SafeMining scenario.
 * Until PvP time is reached, all damage to players is cancelled.
 */
public class SafeMiningListener implements Listener {

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onDamage(EntityDamageEvent event) {
        if (!ScenarioManager.isActive("SafeMining")) return;
        if (!(event.getEntity() instanceof Player)) return;

        if (!GameState.getInstance().isGameStarted()
                || GameState.getInstance().isGameEnded()) return;

        // PvP time is multiplied by 60 before being compared with elapsed seconds: a value of 20
        // protects players for the first 1200 seconds.
        long miningEnd = UHCConfig.getInstance().getPvpTime() * 60L;
        if (GameState.getInstance().getElapsedSeconds() >= miningEnd) return;

        event.setCancelled(true);
    }
}
