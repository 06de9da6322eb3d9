/*
 * Runs the NoClean scenario. After a kill, the killer's side is protected for 30 seconds; the side
 * is their team when team mode is on and they have a team id, otherwise the player alone. Hits
 * from other sides are cancelled, with a rate-limited warning. If a protected side hits another
 * side, its protection ends. A static map from side to protection backs isProtected and
 * secondsLeft, and each entry owns an expiry task and a per-second action-bar task that
 * removeProtection cancels, followed by a scoreboard sync through TeamManager.
 */
package com.obnevan.listeners.game.scenarios;

import com.obnevan.game.GameState;
import com.obnevan.game.TeamManager;
import com.obnevan.scenarios.ScenarioManager;
import com.obnevan.utils.Language;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.projectiles.ProjectileSource;

/**
 * NoClean - a kill protects the killer's side (team or solo player) from PvP for a short time;
 * attacking someone ends that protection.
 */
public class NoCleanListener implements Listener {
    private static final long PROTECTION_DURATION_MILLIS = 30_000L;
    /**
     * 30,000 ms / 50 ms per tick = 600 ticks, the delay for the expiry task.
     */
    private static final long PROTECTION_DURATION_TICKS = PROTECTION_DURATION_MILLIS / 50L;
    /**
     * Minimum gap between two warnings to the same attacker.
     */
    private static final long MESSAGE_COOLDOWN_MILLIS = 1_500L;

    /**
     * Static so the static queries and removal helpers share one state for the whole server; keyed
     * by side, so a team shares one entry.
     */
    private static final Map<ProtectionSide, Protection> protectedSides = new HashMap<>();

    private final JavaPlugin plugin;
    /**
     * Last warning time for each attacker UUID, used only for the warning cooldown.
     */
    private final Map<UUID, Long> lastWarning = new HashMap<>();

    public NoCleanListener(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent event) {
        if (!ScenarioManager.isActive("NoClean")) return;

        Player killer = event.getEntity().getKiller();
        // Deaths with no player killer grant no protection.
        if (killer == null) return;

        // A new kill restarts the full 30 seconds, because protect drops any existing entry first.
        protect(sideOf(killer));
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onEntityDamage(EntityDamageByEntityEvent event) {
        if (!ScenarioManager.isActive("NoClean")) return;
        if (!(event.getEntity() instanceof Player victim)) return;

        Player attacker = resolveAttacker(event);
        // Arrows and other projectiles count through their shooter; self-inflicted damage is
        // ignored.
        if (attacker == null || attacker.equals(victim)) return;

        // Drops entries whose wall-clock expiry has passed even if their scheduled expiry task has
        // not run yet.
        cleanupExpired();
        ProtectionSide attackerSide = sideOf(attacker);
        ProtectionSide victimSide = sideOf(victim);

        // Damage between members of the same side is not affected by NoClean.
        if (attackerSide.equals(victimSide)) return;
        // The attacker loses protection on any hit against another side, even when that hit is
        // then cancelled because the victim is protected.
        if (protectedSides.containsKey(attackerSide)) {
            removeProtection(attackerSide, true);
        }

        Protection protection = protectedSides.get(victimSide);
        if (protection == null) return;

        event.setCancelled(true);
        warnProtected(attacker, victim, protection);
    }

    public static boolean isProtected(Player player) {
        if (!ScenarioManager.isActive("NoClean")) return false;
        return protectedSides.containsKey(sideOf(player));
    }

    public static long secondsLeft(Player player) {
        if (!ScenarioManager.isActive("NoClean")) return 0;
        Protection protection = protectedSides.get(sideOf(player));
        return protection == null ? 0 : secondsLeft(protection);
    }

    public void clearAll() {
        // The key set is copied because removeProtection removes entries while the loop runs;
        // syncing is skipped per side and done once at the end.
        for (ProtectionSide side : new ArrayList<>(protectedSides.keySet())) {
            removeProtection(side, false);
        }
        lastWarning.clear();
        TeamManager.getInstance().synchronizeScoreboards();
    }

    private void protect(ProtectionSide side) {
        // Cancels the earlier tasks, so an old expiry task cannot end a renewed protection early.
        removeProtection(side, false);

        long expiresAt = System.currentTimeMillis() + PROTECTION_DURATION_MILLIS;
        int expireTaskId = plugin.getServer().getScheduler().runTaskLater(
                plugin,
                () -> expireProtection(side),
                PROTECTION_DURATION_TICKS
        ).getTaskId();
        // Repeats every 20 ticks, so the countdown refreshes about once per second.
        int actionBarTaskId = plugin.getServer().getScheduler().runTaskTimer(
                plugin,
                () -> sendActionBar(side),
                0L,
                20L
        ).getTaskId();

        // The entry is stored before the scoreboard sync, so the sync sees the new protection.
        protectedSides.put(side, new Protection(expireTaskId, actionBarTaskId, expiresAt));
        TeamManager.getInstance().synchronizeScoreboards();
    }

    private static void cleanupExpired() {
        long now = System.currentTimeMillis();
        List<ProtectionSide> expired = protectedSides.entrySet().stream()
                .filter(entry -> entry.getValue().expiresAtMillis() <= now)
                .map(Map.Entry::getKey)
                .toList();

        for (ProtectionSide side : expired) {
            removeProtection(side, true);
        }
    }

    private static void expireProtection(ProtectionSide side) {
        removeProtection(side, true);
    }

    /**
     * The synchronize flag lets batch callers sync once; ended protections also clear the action
     * bar for online, living members.
     */
    private static void removeProtection(ProtectionSide side, boolean synchronize) {
        Protection protection = protectedSides.remove(side);
        if (protection == null) return;

        Bukkit.getScheduler().cancelTask(protection.expireTaskId());
        Bukkit.getScheduler().cancelTask(protection.actionBarTaskId());
        for (Player player : membersOf(side)) {
            player.sendActionBar(Component.empty());
        }
        if (synchronize) {
            TeamManager.getInstance().synchronizeScoreboards();
        }
    }

    private void sendActionBar(ProtectionSide side) {
        Protection protection = protectedSides.get(side);
        // A stale timer run after removal does nothing.
        if (protection == null) return;

        long secondsLeft = secondsLeft(protection);
        for (Player player : membersOf(side)) {
            player.sendActionBar(Language.component(
                    "scenarios.no-clean-actionbar",
                    "{no_clean_prefix}<yellow>NoClean: <white>{seconds}s",
                    Language.placeholder("seconds", secondsLeft)
            ));
        }
    }

    private void warnProtected(Player attacker, Player victim, Protection protection) {
        long now = System.currentTimeMillis();
        long last = lastWarning.getOrDefault(attacker.getUniqueId(), 0L);
        // Example: warnings due at 0 s and 1.0 s send only the first; one at 1.6 s is sent.
        if (now - last < MESSAGE_COOLDOWN_MILLIS) return;

        lastWarning.put(attacker.getUniqueId(), now);
        Language.send(
                attacker,
                "scenarios.no-clean-protected",
                "{no_clean_prefix}<red>You cannot attack <white>{victim}<red> for another <white>{seconds}s<red>.",
                Language.placeholder("victim", victim.getName()),
                Language.placeholder("seconds", secondsLeft(protection))
        );
    }

    private static long secondsLeft(Protection protection) {
        // Rounds up to whole seconds and never shows less than 1: 12,001 ms left gives 13, and
        // -500 ms gives max(1, 0) = 1.
        return Math.max(1L, (protection.expiresAtMillis() - System.currentTimeMillis() + 999L) / 1000L);
    }

    private static ProtectionSide sideOf(Player player) {
        TeamManager teamManager = TeamManager.getInstance();
        int teamId = teamManager.getTeamId(player);
        // A team id of -1 means no team, which falls back to a solo side.
        if (teamManager.isTeamModeEnabled() && teamId != -1) {
            return ProtectionSide.team(teamId);
        }
        return ProtectionSide.player(player.getUniqueId());
    }

    /**
     * Only online players who are alive participants are listed; a team id with no team gives an
     * empty list.
     */
    private static List<Player> membersOf(ProtectionSide side) {
        List<Player> members = new ArrayList<>();
        GameState state = GameState.getInstance();

        if (side.teamId() != null) {
            TeamManager.GameTeam team = TeamManager.getInstance().getTeam(side.teamId());
            if (team == null) return members;

            for (UUID memberUuid : team.getMembers()) {
                Player player = Bukkit.getPlayer(memberUuid);
                if (player != null && player.isOnline() && state.isAliveParticipant(player)) {
                    members.add(player);
                }
            }
            return members;
        }

        Player player = Bukkit.getPlayer(side.playerUuid());
        if (player != null && player.isOnline() && state.isAliveParticipant(player)) {
            members.add(player);
        }
        return members;
    }

    private Player resolveAttacker(EntityDamageByEntityEvent event) {
        // Any other damager, such as a mob or a non-player projectile source, gives null, and the
        // hit is ignored.
        if (event.getDamager() instanceof Player player) return player;
        if (event.getDamager() instanceof Projectile projectile) {
            ProjectileSource shooter = projectile.getShooter();
            if (shooter instanceof Player shooterPlayer) return shooterPlayer;
        }
        return null;
    }

    /**
     * Exactly one field is set by the factories; record equality makes two sides equal when they
     * share a team id or a player UUID.
     */
    private record ProtectionSide(Integer teamId, UUID playerUuid) {
        private static ProtectionSide team(int teamId) {
            return new ProtectionSide(teamId, null);
        }

        private static ProtectionSide player(UUID playerUuid) {
            return new ProtectionSide(null, playerUuid);
        }
    }

    /**
     * Task ids are stored so both tasks can be cancelled; the expiry time is wall-clock
     * milliseconds for countdowns and cleanup.
     */
    private record Protection(int expireTaskId, int actionBarTaskId, long expiresAtMillis) {
    }
}
