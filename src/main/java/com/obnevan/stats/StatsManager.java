/*
 * Tracks recent player-on-player damage so that deaths can credit assists, and passes game, win,
 * match and join events on to the stats database. onDamage stores the latest hit time from each
 * attacker, keyed by victim. onDeath reads that record through resolveAssistants, records the
 * death with the killer and the assistants, and then clears the victim's entry. The damage map is
 * a plain HashMap that both handlers share.
 */
package com.obnevan.stats;

import com.obnevan.game.GameState;
import com.obnevan.listeners.game.DeathListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;

public class StatsManager implements Listener {

    private final StatsDatabase database;
    /**
     * Maps victim UUID to attacker UUID to that attacker's latest contribution; a repeat hit from
     * the same attacker overwrites the earlier timestamp.
     */
    private final Map<UUID, Map<UUID, DamageContribution>> recentDamage = new HashMap<>();
    private final long assistWindowMillis;

    public StatsManager(FileConfiguration config, StatsDatabase database) {
        this.database = database;
        // The window is floored at one second before it is converted, so a configured 0 or
        // negative becomes 1000 ms; the default of 30 gives 30000 ms.
        this.assistWindowMillis = Math.max(1, config.getInt("assists.window-seconds", 30)) * 1000L;
    }

    public StatsDatabase database() {
        return database;
    }

    public void recordGamePlayed(Collection<? extends Player> players) {
        database.recordGamePlayed(players);
    }

    public void recordWin(Collection<Player> winners) {
        database.recordWin(winners);
    }

    /**
     * Kill and assist tallies come from DeathListener's static match counters as they stand when
     * this is called.
     */
    public void recordMatchResult(Collection<Player> winners) {
        database.recordMatchResult(
                GameState.getInstance(),
                winners,
                DeathListener.getMatchKillCounts(),
                DeathListener.getMatchAssistCounts()
        );
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        database.touch(event.getPlayer());
    }

    /**
     * MONITOR priority with ignoreCancelled records only hits that went through, once every other
     * handler has run.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onDamage(EntityDamageByEntityEvent event) {
        if (!(event.getEntity() instanceof Player victim)) {
            return;
        }
        Player attacker = resolveAttacker(event);
        // Self-damage, such as a player's own arrow landing on them, never counts toward assists.
        if (attacker == null || attacker.equals(victim)) {
            return;
        }
        recentDamage
                .computeIfAbsent(victim.getUniqueId(), ignored -> new HashMap<>())
                .put(attacker.getUniqueId(), new DamageContribution(attacker.getUniqueId(), System.currentTimeMillis()));
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onDeath(PlayerDeathEvent event) {
        Player victim = event.getEntity();
        Player killer = victim.getKiller();
        List<Player> assistants = resolveAssistants(victim, killer);
        database.recordDeath(victim, killer, assistants);
        // Cleared after recording, so damage dealt before this death cannot earn assists on the
        // victim's next death.
        recentDamage.remove(victim.getUniqueId());
    }

    /**
     * Returns attackers whose last hit on the victim falls within the window, leaving out the
     * killer and anyone not online; a victim with no recorded damage gives an empty list. The
     * order follows HashMap iteration.
     */
    public List<Player> resolveAssistants(Player victim, Player killer) {
        Map<UUID, DamageContribution> contributions = recentDamage.getOrDefault(victim.getUniqueId(), Map.of());
        long now = System.currentTimeMillis();
        List<Player> assistants = new ArrayList<>();
        for (DamageContribution contribution : contributions.values()) {
            // With the default 30 s window, a hit 30000 ms ago still counts and one 30001 ms ago
            // is skipped.
            if (now - contribution.timestampMillis() > assistWindowMillis) {
                continue;
            }
            if (killer != null && contribution.attacker().equals(killer.getUniqueId())) {
                continue;
            }
            Player assistant = Bukkit.getPlayer(contribution.attacker());
            if (assistant != null && assistant.isOnline()) {
                assistants.add(assistant);
            }
        }
        return assistants;
    }

    /**
     * Resolves direct hits and projectiles shot by a player; damage from mobs or projectiles
     * without a player shooter yields null, and no contribution is stored for it.
     */
    private Player resolveAttacker(EntityDamageByEntityEvent event) {
        if (event.getDamager() instanceof Player player) {
            return player;
        }
        if (event.getDamager() instanceof Projectile projectile && projectile.getShooter() instanceof Player player) {
            return player;
        }
        if (event.getDamager() instanceof Arrow arrow && arrow.getShooter() instanceof Player player) {
            return player;
        }
        return null;
    }

    private record DamageContribution(UUID attacker, long timestampMillis) {
    }
}
