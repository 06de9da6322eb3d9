/*
 * Draws each player's health under their name as text hearts, with absorption shown beside it when
 * present. Players can hold different scoreboards, so every viewer's board gets its own below-name
 * objective with one score per online player, keyed by player name. Event handlers do not write
 * scores directly. Instead they schedule a task one or two ticks later, so the health change the
 * event announces has been applied before health is read.
 */
package com.obnevan.scoreboard;

import com.obnevan.utils.MessageUtils;

import io.papermc.paper.scoreboard.numbers.NumberFormat;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityPotionEffectEvent;
import org.bukkit.event.entity.EntityRegainHealthEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scoreboard.Criteria;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;

/**
 * Shows hearts below each player name using a dummy objective with a fixed number format.
 */
public class HealthIndicator implements Listener {
    private static final String OBJECTIVE_NAME = "uhc_health";
    private static final String HEALTH_FORMAT = "%s <#fc1e05>❤";
    private static final String ABSORPTION_FORMAT = "%s | %s <#f7db02>❤";

    private final JavaPlugin plugin;

    public HealthIndicator(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Refreshes every online player's score on one viewer's board, creating the objective there if
     * needed.
     */
    public static void update(Player viewer) {
        Objective objective = objective(viewer.getScoreboard());
        for (Player target : Bukkit.getOnlinePlayers()) {
            updateScore(objective, target);
        }
    }

    public static void updateAll() {
        for (Player viewer : Bukkit.getOnlinePlayers()) {
            update(viewer);
        }
    }

    /**
     * Refreshes one player's score on every online viewer's board, the narrower path used after
     * health events.
     */
    public static void updateTarget(Player target) {
        for (Player viewer : Bukkit.getOnlinePlayers()) {
            updateScore(objective(viewer.getScoreboard()), target);
        }
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        scheduleAll();
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        // The name is captured now because the task runs next tick, when the player is no longer
        // online and is left out of updateAll, so resetScores is what removes their entry.
        String entry = event.getPlayer().getName();
        Bukkit.getScheduler().runTask(plugin, () -> {
            for (Player viewer : Bukkit.getOnlinePlayers()) {
                viewer.getScoreboard().resetScores(entry);
            }
            updateAll();
        });
    }

    @EventHandler
    public void onDamage(EntityDamageEvent event) {
        if (event.getEntity() instanceof Player player) {
            scheduleTarget(player);
        }
    }

    @EventHandler
    public void onRegainHealth(EntityRegainHealthEvent event) {
        if (event.getEntity() instanceof Player player) {
            scheduleTarget(player);
        }
    }

    @EventHandler
    public void onPotionEffect(EntityPotionEffectEvent event) {
        // Only absorption changes alter the shown text, so other effect changes are ignored.
        if (event.getEntity() instanceof Player player
                && event.getModifiedType() == PotionEffectType.ABSORPTION) {
            scheduleTarget(player);
        }
    }

    @EventHandler
    public void onItemConsume(PlayerItemConsumeEvent event) {
        // Waits two ticks instead of one, giving the consumed item's effects time to change health
        // or absorption.
        scheduleLater(event.getPlayer(), 2L);
    }

    @EventHandler
    public void onRespawn(PlayerRespawnEvent event) {
        scheduleTarget(event.getPlayer());
    }

    private void scheduleAll() {
        Bukkit.getScheduler().runTask(plugin, HealthIndicator::updateAll);
    }

    private void scheduleTarget(Player player) {
        scheduleLater(player, 1L);
    }

    private void scheduleLater(Player player, long delay) {
        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            // The player may have left during the delay.
            if (player.isOnline()) {
                updateTarget(player);
            }
        }, delay);
    }

    private static Objective objective(org.bukkit.scoreboard.Scoreboard board) {
        Objective objective = board.getObjective(OBJECTIVE_NAME);
        // Created lazily, so any board a viewer has been given picks up the objective on its first
        // update.
        if (objective == null) {
            objective = board.registerNewObjective(OBJECTIVE_NAME, Criteria.DUMMY, Component.empty());
        }

        // Reapplied on every call so an objective that already existed ends up with the same
        // display name, slot and blank default format.
        objective.displayName(Component.empty());
        objective.setDisplaySlot(DisplaySlot.BELOW_NAME);
        objective.numberFormat(NumberFormat.blank());
        return objective;
    }

    private static void updateScore(Objective objective, Player target) {
        Score score = objective.getScore(target.getName());
        // The score value is the rounded-up health; the fixed number format set next replaces the
        // number on screen with the formatted text.
        score.setScore(displayAmount(target.getHealth()));
        score.numberFormat(NumberFormat.fixed(MessageUtils.deserialize(format(target))));
    }

    private static String format(Player player) {
        String health = Integer.toString(displayAmount(player.getHealth()));
        double absorptionAmount = player.getAbsorptionAmount();
        if (absorptionAmount > 0) {
            // With 13.5 health and 4 absorption this yields "14 | 4" followed by the absorption
            // heart; without absorption it is "14" followed by the health heart.
            return String.format(ABSORPTION_FORMAT, health, displayAmount(absorptionAmount));
        }
        return String.format(HEALTH_FORMAT, health);
    }

    private static int displayAmount(double amount) {
        // Negative values are clamped to 0 and fractions rounded up, so 0.5 health shows as 1
        // rather than 0.
        return (int) Math.ceil(Math.max(0.0D, amount));
    }
}
