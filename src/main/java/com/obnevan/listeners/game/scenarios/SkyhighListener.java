/*
 * While the Skyhigh scenario is active, a repeating scheduler task damages alive survival
 * participants who stand below a configured Y level in the uhc and uhc_nether worlds.
 * startIfPvpEnabled or start launches the task once, stop cancels it, and tick stops it by itself
 * when the game is not running or the scenario is off. The task runs every second but only deals
 * damage once the configured interval has passed since the last damage round, tracked in
 * lastDamageMillis. Damage drains absorption first and then sets health directly.
 */
package com.obnevan.listeners.game.scenarios;

import com.obnevan.config.UHCConfig;
import com.obnevan.game.GameState;
import com.obnevan.scenarios.ScenarioManager;
import com.obnevan.utils.Language;

import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

/**
 * Applies true damage to living players below the configured Skyhigh Y level.
 */
public class SkyhighListener implements Listener {

    /**
     * Worlds checked both for PvP when starting and for where players take damage.
     */
    private static final List<String> UHC_WORLDS = List.of("uhc", "uhc_nether");

    private final JavaPlugin plugin;
    /**
     * Non-null only while the timer runs; start uses it to avoid scheduling a second task.
     */
    private BukkitTask task;
    /**
     * Reset when the task starts, so the first damage round comes one interval after the start,
     * not at once.
     */
    private long lastDamageMillis;

    public SkyhighListener(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    public void startIfPvpEnabled() {
        if (!GameState.getInstance().isGameStarted() || GameState.getInstance().isGameEnded()) return;
        // The task starts if PvP is on in any loaded UHC world; a world that is not loaded gives
        // null and is skipped.
        boolean pvpEnabled = UHC_WORLDS.stream()
                .map(Bukkit::getWorld)
                .anyMatch(world -> world != null && world.getPVP());
        if (pvpEnabled) {
            start();
        }
    }

    public void start() {
        if (task != null || !ScenarioManager.isActive("Skyhigh")) return;

        UHCConfig config = UHCConfig.getInstance();
        lastDamageMillis = System.currentTimeMillis();
        Language.broadcast(
                "scenarios.skyhigh-started",
                "{skyhigh_prefix}<white>Skyhigh is active: stay above Y <gold>{y}<white>. Damage every <gold>{interval}s<white>.",
                Language.placeholder("y", config.getSkyhighYThreshold()),
                Language.placeholder("interval", config.getSkyhighDamageIntervalSeconds())
        );

        // A 20-tick delay and period, so tick runs about once per second.
        task = Bukkit.getScheduler().runTaskTimer(plugin, this::tick, 20L, 20L);
    }

    public void stop() {
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    private void tick() {
        GameState state = GameState.getInstance();
        if (!state.isGameStarted() || state.isGameEnded() || !ScenarioManager.isActive("Skyhigh")) {
            stop();
            return;
        }

        UHCConfig config = UHCConfig.getInstance();
        long intervalMillis = config.getSkyhighDamageIntervalSeconds() * 1000L;
        long now = System.currentTimeMillis();
        // Ticks before the interval has elapsed do nothing: with a 5 s interval, damage lands on
        // roughly every fifth tick.
        if (now - lastDamageMillis < intervalMillis) return;
        // The timestamp advances even if no player is below the threshold, so the interval counts
        // from the previous round, not from the last hit.
        lastDamageMillis = now;

        for (Player player : Bukkit.getOnlinePlayers()) {
            if (!shouldDamage(player, state, config)) continue;

            applyTrueDamage(player, config.getSkyhighDamageHealth());
            sendDamageActionBar(player, config);
        }
    }

    private boolean shouldDamage(Player player, GameState state, UHCConfig config) {
        World world = player.getWorld();
        return state.isAliveParticipant(player)
                && player.getGameMode() == GameMode.SURVIVAL
                && UHC_WORLDS.contains(world.getName())
                && player.getLocation().getY() < config.getSkyhighYThreshold();
    }

    private void applyTrueDamage(Player player, double damage) {
        // Damage is applied by changing absorption and health directly, so armour and damage
        // events play no part.
        if (damage <= 0 || player.isDead()) return;

        double remaining = damage;
        double absorption = player.getAbsorptionAmount();
        if (absorption > 0) {
            // Absorption soaks damage first: 4 damage against 3 absorption leaves 0 absorption and
            // takes 1 health.
            double absorbed = Math.min(absorption, remaining);
            player.setAbsorptionAmount(absorption - absorbed);
            remaining -= absorbed;
        }

        if (remaining <= 0) return;

        // Health loss is capped at max health and floored at 0, so health never goes negative;
        // setting it to 0 kills the player.
        player.setHealth(Math.max(0, player.getHealth() - Math.min(remaining, maxHealth(player))));
    }

    private double maxHealth(Player player) {
        AttributeInstance attribute = player.getAttribute(Attribute.MAX_HEALTH);
        // Falls back to 20 health when the player has no max-health attribute.
        return attribute == null ? 20.0 : attribute.getValue();
    }

    private void sendDamageActionBar(Player player, UHCConfig config) {
        Component message = Language.component(
                "scenarios.skyhigh-damage",
                "{skyhigh_prefix}<red>You are below Y <gold>{y}<red>.",
                Language.placeholder("y", config.getSkyhighYThreshold()),
                Language.placeholder("damage", config.getSkyhighDamageHealth())
        );
        // Sent on every damage round, so the action bar refreshes once per interval while the
        // player stays low.
        player.sendActionBar(message);
    }
}
