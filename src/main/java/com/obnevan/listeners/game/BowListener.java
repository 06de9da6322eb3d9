package com.obnevan.listeners.game;

import com.obnevan.utils.Language;

import java.util.Locale;

import org.bukkit.entity.Arrow;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

/**
 * Tells a player whose arrow hits another player how much health the victim has left.
 */
public class BowListener implements Listener {

    /**
     * MONITOR with ignoreCancelled, so hits cancelled by friendly fire or NoClean are not reported.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onArrowHit(EntityDamageByEntityEvent event) {
        if (!(event.getEntity() instanceof Player victim)) return;
        if (!(event.getDamager() instanceof Arrow arrow)) return;
        if (!(arrow.getShooter() instanceof Player shooter) || shooter.equals(victim)) return;

        // The damage is applied after the event, so the health left is the current health minus
        // the final damage (after armor and absorption), never below 0.
        double health = Math.max(0.0D, victim.getHealth() - event.getFinalDamage());
        // Shown in hearts with one decimal, e.g. 15 health gives 7.5.
        Language.send(shooter, "bow.hit-health",
                "{uhc_prefix}<white>{player} <gray>is at <red>{hearts}❤",
                Language.placeholder("player", victim.getName()),
                Language.placeholder("hearts", String.format(Locale.ROOT, "%.1f", health / 2.0D)));
    }
}
