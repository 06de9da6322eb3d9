package com.obnevan.listeners.configuration;

import com.obnevan.config.UHCConfig;
import com.obnevan.game.GameState;
import com.obnevan.utils.Language;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Not a Listener. StartCommand calls start as each game starts. It schedules a check every 20
 * ticks, starting on the first tick, that heals once for that game.
 */
public class FinalHealConfListener {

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
                // Minutes to seconds: a setting of 10 gives 600.
                long triggerSeconds = UHCConfig.getInstance().getFinalHealTime() * 60L;

                // Fires once for every online player and then cancels the timer. A time of 0 or
                // less heals on the first check after the game starts.
                if (elapsed >= triggerSeconds) {

                    for (Player player : Bukkit.getOnlinePlayers()) {
                        player.setHealth(player.getMaxHealth());
                        player.setFoodLevel(20);
                        Language.send(player, "game.final-heal",
                                "{uhc_prefix}<gradient:gold:white:gold>Final heal! Everyone has been healed.");
                        player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1f, 1f);
                    }
                    cancel();
                }
            }
        }.runTaskTimer(plugin, 0L, 20L);
    }
}
