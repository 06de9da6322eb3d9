package com.obnevan.listeners.game.scenarios;

import com.obnevan.scenarios.ScenarioManager;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;

/**
 * NoFall - players take no fall damage.
 */
public class NoFallListener implements Listener {

    @EventHandler
    public void onFallDamage(EntityDamageEvent event) {
        if (!ScenarioManager.isActive("NoFall")) return;
        if (!(event.getEntity() instanceof Player)) return;
        // Only fall damage is blocked; mobs still take it.
        if (event.getCause() != EntityDamageEvent.DamageCause.FALL) return;
        event.setCancelled(true);
    }
}
