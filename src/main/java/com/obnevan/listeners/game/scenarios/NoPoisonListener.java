/*
 * While NoPoison is active, stops poison from being added to or changed on players and cancels
 * poison damage to them, but still lets poison be removed. removePoisonFromOnlinePlayers clears
 * poison from every online player, whatever the scenario state.
 */
package com.obnevan.listeners.game.scenarios;

import com.obnevan.scenarios.ScenarioManager;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityPotionEffectEvent;
import org.bukkit.potion.PotionEffectType;

/**
 * NoPoison - players cannot be poisoned and take no poison damage.
 */
public class NoPoisonListener implements Listener {

    @EventHandler
    public void onPotionEffect(EntityPotionEffectEvent event) {
        if (!ScenarioManager.isActive("NoPoison")) return;
        if (!(event.getEntity() instanceof Player)) return;
        // Only poison changes are handled; every other effect passes through.
        if (event.getModifiedType() != PotionEffectType.POISON) return;

        // Allow poison removal even during the scenario.
        if (event.getNewEffect() == null) return;

        event.setCancelled(true);
    }

    @EventHandler
    public void onPoisonDamage(EntityDamageEvent event) {
        if (!ScenarioManager.isActive("NoPoison")) return;
        if (!(event.getEntity() instanceof Player)) return;
        // Poison damage is cancelled too, so a player who already has poison takes no damage from
        // it.
        if (event.getCause() != EntityDamageEvent.DamageCause.POISON) return;
        event.setCancelled(true);
    }

    public void removePoisonFromOnlinePlayers() {
        for (Player player : Bukkit.getOnlinePlayers()) {
            // These removals pass onPotionEffect because they carry no new effect.
            player.removePotionEffect(PotionEffectType.POISON);
        }
    }
}
