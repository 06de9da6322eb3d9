package com.obnevan.listeners.configuration;

import com.obnevan.config.UHCConfig;
import com.obnevan.game.GameState;
import com.obnevan.scenarios.ScenarioManager;
import com.obnevan.utils.Language;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Not a Listener. StartCommand calls start as each game starts. It schedules a check every 20
 * ticks that turns PvP on once for that game and then cancels itself.
 */
public class PvPConfListener {

    public void start(JavaPlugin plugin) {
        new BukkitRunnable() {
            @Override
            public void run() {
                // A timer outlives its game only until that game ends or the next /start resets it.
                if (!GameState.getInstance().isGameStarted() || GameState.getInstance().isGameEnded()) {
                    cancel();
                    return;
                }

                long elapsed = GameState.getInstance().getElapsedSeconds();
                // Minutes to seconds: a setting of 20 gives 1,200.
                long triggerSeconds = UHCConfig.getInstance().getPvpTime() * 60L;

                if (elapsed >= triggerSeconds) {
                    // A world that is not loaded at that moment is skipped, and it is not retried
                    // after the timer cancels.
                    for (String worldName : List.of("uhc", "uhc_nether")) {
                        World world = Bukkit.getWorld(worldName);
                        if (world != null) world.setPVP(true);
                    }

                    for (Player player : Bukkit.getOnlinePlayers()) {
                        Language.send(player, "game.pvp-enabled", "{uhc_prefix}<gold>PvP is now enabled!");
                        player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1f, 1f);
                    }
                    // Runs once, after the broadcast.
                    ScenarioManager.onPvpEnabled();
                    cancel();
                }
            }
        }.runTaskTimer(plugin, 0L, 20L);


    }
}
