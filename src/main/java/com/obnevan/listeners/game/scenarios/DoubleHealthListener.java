package com.obnevan.listeners.game.scenarios;

import com.obnevan.scenarios.ScenarioManager;

import org.bukkit.Bukkit;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

/**
 * DoubleHealth - players have 40 max health (20 hearts) instead of 20.
 */
public class DoubleHealthListener implements Listener {

    private static final double DOUBLE_MAX_HEALTH = 40.0D;
    private static final double DEFAULT_MAX_HEALTH = 20.0D;

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        if (!ScenarioManager.isActive("DoubleHealth")) return;
        // A player who already has 40, such as one reconnecting, keeps their health unchanged.
        setMaxHealth(event.getPlayer(), DOUBLE_MAX_HEALTH);
    }

    public void applyToOnlinePlayers() {
        for (Player player : Bukkit.getOnlinePlayers()) {
            setMaxHealth(player, DOUBLE_MAX_HEALTH);
        }
    }

    public void resetOnlinePlayers() {
        for (Player player : Bukkit.getOnlinePlayers()) {
            setMaxHealth(player, DEFAULT_MAX_HEALTH);
        }
    }

    /**
     * Health is scaled with the maximum, so a full 20/20 becomes 40/40 and 30/40 goes back to 15/20.
     * Nothing heals players at the start of a game, so without this they would begin at half health.
     */
    private void setMaxHealth(Player player, double maxHealth) {
        AttributeInstance attribute = player.getAttribute(Attribute.MAX_HEALTH);
        if (attribute == null) return;

        double oldMaxHealth = attribute.getValue();
        // Read before the maximum changes: once it is lowered, the health reads capped at it.
        double oldHealth = player.getHealth();
        attribute.setBaseValue(maxHealth);
        double newMaxHealth = attribute.getValue();
        if (player.isDead() || oldMaxHealth <= 0.0D) return;

        double health = oldHealth * newMaxHealth / oldMaxHealth;
        player.setHealth(Math.max(0.0D, Math.min(newMaxHealth, health)));
    }
}
