package com.obnevan.listeners.game;

import com.obnevan.game.TeamManager;
import com.obnevan.integrations.TabIntegrationService;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerGameModeChangeEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Maintains the vanilla tablist. Dead or spectating players are unlisted for
 * everyone online; players who leave spectator mode are listed again.
 */
public class TablistListener implements Listener {

    private final JavaPlugin plugin;

    public TablistListener(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onDeath(PlayerDeathEvent event) {
        Player dead = event.getEntity();
        // Deferred one tick, so unlisting happens after the death event has resolved.
        Bukkit.getScheduler().runTask(plugin, () -> unlist(dead));
    }

    @EventHandler
    public void onGameModeChange(PlayerGameModeChangeEvent event) {
        // Deferred one tick, so listing changes after the mode change has applied.
        Bukkit.getScheduler().runTask(plugin, () -> {
            if (event.getNewGameMode() == GameMode.SPECTATOR) {
                unlist(event.getPlayer());
            } else {
                list(event.getPlayer());
            }
        });
    }

    @EventHandler
    public void onRespawn(PlayerRespawnEvent event) {
        // Deferred one tick, after the death's own unlisting; a player who respawns outside
        // spectator mode is listed again.
        Bukkit.getScheduler().runTask(plugin, () -> {
            if (event.getPlayer().getGameMode() != GameMode.SPECTATOR) {
                list(event.getPlayer());
            }
        });
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        Player joining = event.getPlayer();
        // Hide already-off-game players from the joiner's tablist.
        for (Player other : Bukkit.getOnlinePlayers()) {
            if (other.isDead() || other.getGameMode() == GameMode.SPECTATOR) {
                // Only the joiner's own view is changed here.
                joining.unlistPlayer(other);
            }
        }
        // And, if the joiner themselves is off-game, hide them from others.
        if (joining.isDead() || joining.getGameMode() == GameMode.SPECTATOR) {
            // This also hides the joiner from their own tablist, because the joiner is online.
            unlist(joining);
        }
        // Scoreboard sync runs a tick after the join, not inside the join event.
        Bukkit.getScheduler().runTask(plugin, () -> {
            TeamManager.getInstance().synchronizeScoreboards();
            TabIntegrationService.applyPlayerIfGameStarted(joining);
        });
    }

    private void unlist(Player player) {
        for (Player viewer : Bukkit.getOnlinePlayers()) {
            viewer.unlistPlayer(player);
        }
    }

    private void list(Player player) {
        for (Player viewer : Bukkit.getOnlinePlayers()) {
            viewer.listPlayer(player);
        }
    }
}
