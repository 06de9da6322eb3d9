/*
 * While do-not-disturb is active in a running game, links each fighting side to one opponent side
 * for 30 seconds. Hits that would pull a third side into an existing fight are cancelled. A side
 * is a whole team in team mode, otherwise a single player. Each accepted hit writes two locks that
 * point at each other with one shared expiry, so continued fighting between the same pair keeps
 * extending the link. Expired locks are pruned before every check, and linkStatus reports who a
 * player is linked to and for how long.
 */
package com.obnevan.listeners.game;

import com.obnevan.game.BorderManager;
import com.obnevan.game.GameState;
import com.obnevan.game.TeamManager;
import com.obnevan.utils.Language;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.projectiles.ProjectileSource;

public class DoNotDisturbListener implements Listener {
    private static final long LOCK_DURATION_MILLIS = 30_000L;
    private static final long MESSAGE_COOLDOWN_MILLIS = 1_500L;

    /**
     * Keyed by side, each lock names the opposing side; the map is static so linkStatus can read
     * it without an instance.
     */
    private static final Map<CombatSide, CombatLock> locks = new HashMap<>();

    private final Map<UUID, Long> lastWarning = new HashMap<>();

    /**
     * With HIGH priority and ignoreCancelled, hits already cancelled elsewhere create no link.
     */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onDamage(EntityDamageByEntityEvent event) {
        if (!GameState.getInstance().isGameStarted() || GameState.getInstance().isGameEnded()) {
            return;
        }

        if (!BorderManager.isDoNotDisturbActive()) {
            return;
        }

        if (!(event.getEntity() instanceof Player victim)) {
            return;
        }

        Player attacker = resolveAttacker(event);
        if (attacker == null || attacker.equals(victim)) {
            return;
        }

        cleanupExpired();

        long now = System.currentTimeMillis();
        CombatSide attackerSide = sideOf(attacker);
        CombatSide victimSide = sideOf(victim);

        // Teammates in team mode share a side, so their hits pass without creating a link.
        if (attackerSide.equals(victimSide)) {
            return;
        }

        CombatLock attackerLock = locks.get(attackerSide);
        CombatLock victimLock = locks.get(victimSide);

        // An attacker linked to a different side is blocked, while a lock that names the victim's
        // side lets the fight continue.
        if (attackerLock != null && !attackerLock.opponent().equals(victimSide)) {
            event.setCancelled(true);
            warn(attacker, "do-not-disturb.already-fighting", "{do_not_disturb_prefix}<red>You are already linked to another fight.");
            return;
        }

        if (victimLock != null && !victimLock.opponent().equals(attackerSide)) {
            event.setCancelled(true);
            warn(attacker, "do-not-disturb.target-in-fight", "{do_not_disturb_prefix}<red>This target is already linked to another fight.");
            return;
        }

        // Both locks get the same expiry, e.g. a hit at time t gives both sides until t plus 30000
        // ms.
        long expiresAt = now + LOCK_DURATION_MILLIS;
        locks.put(attackerSide, new CombatLock(victimSide, expiresAt));
        locks.put(victimSide, new CombatLock(attackerSide, expiresAt));
    }

    public static Optional<LinkStatus> linkStatus(Player player) {
        cleanupExpired();
        CombatSide side = sideOf(player);
        CombatLock lock = locks.get(side);
        if (lock == null) {
            return Optional.empty();
        }

        // Rounds the remaining time up to whole seconds, never below 1, e.g. 1200 ms left gives
        // (1200 + 999) / 1000 = 2.
        long secondsLeft = Math.max(1L, (lock.expiresAt() - System.currentTimeMillis() + 999L) / 1000L);
        return Optional.of(new LinkStatus(displayNames(lock.opponent()), secondsLeft));
    }

    /**
     * Melee hits resolve to the damaging player and projectiles to their shooting player; any
     * other damager gives null, and that hit is ignored.
     */
    private Player resolveAttacker(EntityDamageByEntityEvent event) {
        if (event.getDamager() instanceof Player player) {
            return player;
        }

        if (event.getDamager() instanceof Projectile projectile) {
            ProjectileSource shooter = projectile.getShooter();
            if (shooter instanceof Player player) {
                return player;
            }
        }

        return null;
    }

    private static void cleanupExpired() {
        long now = System.currentTimeMillis();
        locks.entrySet().removeIf(entry -> entry.getValue().expiresAt() <= now);
    }

    private static CombatSide sideOf(Player player) {
        TeamManager teamManager = TeamManager.getInstance();
        int teamId = teamManager.getTeamId(player);
        // A player gets a team side only when team mode is on and their team id is not -1.
        if (teamManager.isTeamModeEnabled() && teamId != -1) {
            return CombatSide.team(teamId);
        }
        return CombatSide.player(player.getUniqueId());
    }

    /**
     * A team side lists its online, alive members by name and falls back to Team plus the id when
     * none qualify or the team is gone. A player side gives the name, or Unknown when the player
     * is not found.
     */
    private static String displayNames(CombatSide side) {
        if (side.teamId() != null) {
            TeamManager.GameTeam team = TeamManager.getInstance().getTeam(side.teamId());
            if (team == null) {
                return "Team " + side.teamId();
            }

            GameState state = GameState.getInstance();
            List<String> names = new ArrayList<>();
            for (UUID member : team.getMembers()) {
                Player player = Bukkit.getPlayer(member);
                if (player != null && player.isOnline() && state.isAliveParticipant(player)) {
                    names.add(player.getName());
                }
            }
            return names.isEmpty() ? "Team " + side.teamId() : String.join(", ", names);
        }

        Player player = Bukkit.getPlayer(side.playerUuid());
        return player == null ? "Unknown" : player.getName();
    }

    private void warn(Player player, String path, String fallback) {
        long now = System.currentTimeMillis();
        long last = lastWarning.getOrDefault(player.getUniqueId(), 0L);
        // Skips the message if this player was warned less than 1.5 seconds ago; the hit is still
        // cancelled.
        if (now - last < MESSAGE_COOLDOWN_MILLIS) {
            return;
        }

        lastWarning.put(player.getUniqueId(), now);
        Language.send(player, path, fallback);
    }

    public record LinkStatus(String opponents, long secondsLeft) {
    }

    /**
     * Each factory sets exactly one field, and record equality on both fields lets sides serve as
     * map keys.
     */
    private record CombatSide(Integer teamId, UUID playerUuid) {
        private static CombatSide team(int teamId) {
            return new CombatSide(teamId, null);
        }

        private static CombatSide player(UUID playerUuid) {
            return new CombatSide(null, playerUuid);
        }
    }

    private record CombatLock(CombatSide opponent, long expiresAt) {
    }
}
