package com.obnevan.listeners.game;

import com.obnevan.config.UHCConfig;
import com.obnevan.game.TeamManager;
import com.obnevan.utils.Language;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.projectiles.ProjectileSource;

/**
 * Cancels teammate-vs-teammate PvP when friendly fire is OFF for the
 * current game. Damage from non-player sources and from teammates when
 * friendly fire is ON is passed through.
 */
public class TeamDamageListener implements Listener {

    /** Per-player rate-limit so spamming a teammate doesn't print
     *  one chat line per swing of the sword. */
    private static final long MESSAGE_COOLDOWN_MILLIS = 1500L;
    /**
     * Maps attacker UUID to the time of their last warning, in milliseconds.
     */
    private final Map<UUID, Long> lastWarning = new HashMap<>();

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onDamage(EntityDamageByEntityEvent event) {
        // When friendly fire is on, nothing else is checked.
        if (UHCConfig.getInstance().isFriendlyFire()) return;

        if (!(event.getEntity() instanceof Player victim)) return;
        Player attacker = resolveAttacker(event);
        // Self-hits, such as a player's own arrow, are never blocked.
        if (attacker == null || attacker.equals(victim)) return;

        if (TeamManager.getInstance().areTeammates(attacker, victim)) {
            event.setCancelled(true);
            warn(attacker);
        }
    }

    /** Pulls a {@link Player} out of melee hits AND projectile hits. */
    private Player resolveAttacker(EntityDamageByEntityEvent event) {
        // Projectiles from non-players, such as mobs or dispensers, resolve to null, so that
        // damage passes.
        if (event.getDamager() instanceof Player p) return p;
        if (event.getDamager() instanceof Projectile proj) {
            ProjectileSource shooter = proj.getShooter();
            if (shooter instanceof Player p) return p;
        }
        return null;
    }

    private void warn(Player player) {
        long now = System.currentTimeMillis();
        long last = lastWarning.getOrDefault(player.getUniqueId(), 0L);
        // With a 1500 ms cooldown, a warning at t=0 silences a swing at t=1000, and a swing at
        // t=1500 warns again. A missing entry reads as 0, so the first warning always goes out.
        if (now - last < MESSAGE_COOLDOWN_MILLIS) return;
        lastWarning.put(player.getUniqueId(), now);
        Language.send(player, "team.friendly-fire", "{team_prefix}<red>Friendly fire is disabled.");
    }
}
