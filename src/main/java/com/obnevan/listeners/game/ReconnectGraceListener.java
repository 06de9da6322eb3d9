package com.obnevan.listeners.game;

import com.obnevan.ObneVan;
import com.obnevan.game.GameEndService;
import com.obnevan.game.GameState;
import com.obnevan.game.WinConditionService;
import com.obnevan.stats.StatsManager;
import com.obnevan.utils.Language;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.scheduler.BukkitTask;

/**
 * An alive participant who leaves a running game has a grace period to come back; otherwise they
 * are eliminated and the win condition is checked, so a game whose last opponent left ends.
 */
public class ReconnectGraceListener implements Listener {

    private static final long GRACE_PERIOD_SECONDS = 5 * 60L;

    private final ObneVan plugin;
    private final GameEndService gameEndService;
    /**
     * The pending elimination of each player who left, by UUID.
     */
    private final Map<UUID, BukkitTask> pendingEliminations = new HashMap<>();

    public ReconnectGraceListener(ObneVan plugin, StatsManager statsManager) {
        this.plugin = plugin;
        // This listener builds its own GameEndService from the plugin and stats manager.
        this.gameEndService = new GameEndService(plugin, statsManager);
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        GameState state = GameState.getInstance();
        Player player = event.getPlayer();
        if (!state.isGameStarted() || state.isGameEnded()) return;
        if (!state.isAliveParticipant(player)) return;

        UUID uuid = player.getUniqueId();
        cancelPending(uuid);
        // 300 s is 6000 ticks.
        pendingEliminations.put(uuid, plugin.getServer().getScheduler().runTaskLater(
                plugin, () -> eliminate(uuid), GRACE_PERIOD_SECONDS * 20L));
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        cancelPending(event.getPlayer().getUniqueId());
    }

    private void cancelPending(UUID uuid) {
        BukkitTask task = pendingEliminations.remove(uuid);
        if (task != null) {
            task.cancel();
        }
    }

    /**
     * GameState refuses the elimination once the game has ended or the player is already out, and
     * then nothing is announced.
     */
    private void eliminate(UUID uuid) {
        pendingEliminations.remove(uuid);
        GameState state = GameState.getInstance();
        if (!state.eliminate(uuid)) return;

        Language.broadcast("reconnect-grace.eliminated",
                "{uhc_prefix}<red>{player} <gray>did not reconnect within {minutes} minutes and has been eliminated.",
                Language.placeholder("player", state.getParticipantName(uuid)),
                Language.placeholder("minutes", GRACE_PERIOD_SECONDS / 60L));
        WinConditionService.check(gameEndService);
    }
}
