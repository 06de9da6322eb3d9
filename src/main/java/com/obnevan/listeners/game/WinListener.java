/*
 * Reruns the shared win-condition check whenever a player dies or quits, one tick later through
 * the scheduler. A single GameEndService, built once in the constructor from the plugin and stats
 * manager, is handed to every check.
 */
package com.obnevan.listeners.game;

import com.obnevan.game.GameEndService;
import com.obnevan.game.WinConditionService;
import com.obnevan.stats.StatsManager;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class WinListener implements Listener {

    private final JavaPlugin plugin;
    private final GameEndService gameEndService;

    public WinListener(JavaPlugin plugin, StatsManager statsManager) {
        this.plugin = plugin;
        // The same GameEndService instance is reused for every check this listener runs.
        this.gameEndService = new GameEndService(plugin, statsManager);
    }

    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent event) {
        // Check one tick later, after the death event has resolved.
        plugin.getServer().getScheduler().runTaskLater(plugin, this::checkWinCondition, 1L);
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        // Delayed by one tick so the check runs after the quit event has been handled.
        plugin.getServer().getScheduler().runTaskLater(plugin, this::checkWinCondition, 1L);
    }

    /**
     * Runs the shared win-condition check.
     */
    private void checkWinCondition() {
        WinConditionService.check(gameEndService);
    }
}
