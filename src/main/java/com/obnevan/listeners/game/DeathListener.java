/*
 * Tracks kills and assists as players die, sets a custom death message, and moves eliminated
 * players to a spectator spawn. On each death the victim's per-life counters are read and cleared,
 * and assistants and the killer are credited in both the per-life and the whole-match maps. The
 * message is chosen either by the killer's new streak or by the damage cause. Victims that the
 * game state reports as eliminated are remembered until their respawn, which sends them to the
 * spectator spawn and switches their game mode in a scheduled task. The counter maps are static
 * and are read through the public static getters.
 */
package com.obnevan.listeners.game;

import com.obnevan.config.UHCConfig;
import com.obnevan.game.GameState;
import com.obnevan.game.TeamManager;
import com.obnevan.stats.StatsManager;
import com.obnevan.utils.Language;
import com.obnevan.utils.MessageUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class DeathListener implements Listener {
    /**
     * Per-life kill counts: a player's entry is removed when they die, so the value is their
     * streak since their last death.
     */
    private static final Map<UUID, Integer> killCounts = new HashMap<>();
    /**
     * Per-life assist counts, cleared for a player on their death just like kills.
     */
    private static final Map<UUID, Integer> assistCounts = new HashMap<>();
    /**
     * Match-wide kill totals that survive deaths and are emptied only by resetKillCounts.
     */
    private static final Map<UUID, Integer> matchKillCounts = new HashMap<>();
    /**
     * Match-wide assist totals, kept under the same reset rule as the kill totals.
     */
    private static final Map<UUID, Integer> matchAssistCounts = new HashMap<>();
    private static final Random RANDOM = new Random();

    private final JavaPlugin plugin;
    private final StatsManager statsManager;
    /**
     * UUIDs of players eliminated on death whose respawn has not been handled yet; the player's
     * next respawn event consumes the entry.
     */
    private final Set<UUID> pendingSpectators = new HashSet<>();

    public DeathListener(JavaPlugin plugin, StatsManager statsManager) {
        this.plugin = plugin;
        this.statsManager = statsManager;
    }

    /**
     * Elimination is recorded first, assistants are resolved before any counter changes, and the
     * victim's streak is read before its entry is removed.
     */
    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent event) {
        Player victim = event.getEntity();
        Player killer = event.getEntity().getKiller();

        // Only deaths that the game state counts as eliminations send the player to spectator on
        // respawn.
        boolean eliminated = GameState.getInstance().eliminate(victim);
        if (eliminated) {
            pendingSpectators.add(victim.getUniqueId());
        }

        // Assistants come from the stats manager for this victim and killer, and each one gains
        // one assist in both assist maps below.
        List<Player> assistants = statsManager.resolveAssistants(victim, killer);

        // Read before removal so the message can still show the victim's streak, e.g. a victim
        // with 3 kills gets a [3] suffix.
        int victimKills = killCounts.getOrDefault(victim.getUniqueId(), 0);
        // Removing both per-life entries starts the victim's next life at zero kills and assists.
        killCounts.remove(victim.getUniqueId());
        assistCounts.remove(victim.getUniqueId());

        for (Player assistant : assistants) {
            assistCounts.merge(assistant.getUniqueId(), 1, Integer::sum);
            matchAssistCounts.merge(assistant.getUniqueId(), 1, Integer::sum);
        }

        if (killer != null) {
            // merge returns the new total, so a killer who had 4 kills this life gets 5 here and
            // the message uses the five-kill tier.
            int kills = killCounts.merge(killer.getUniqueId(), 1, Integer::sum);

            matchKillCounts.merge(killer.getUniqueId(), 1, Integer::sum);

            String message = getKillMessage(victim.getName(), killer.getName(), victimKills, kills);
            event.deathMessage(MessageUtils.deserialize(message));
        } else {
            // With no player killer, the last damage cause picks the message theme; a missing
            // cause becomes CUSTOM, which falls to the default list.
            EntityDamageEvent.DamageCause cause = victim.getLastDamageCause() != null
                ? victim.getLastDamageCause().getCause()
                : EntityDamageEvent.DamageCause.CUSTOM;

            String message = getEnvironmentalDeathMessage(victim.getName(), victimKills, cause);
            event.deathMessage(MessageUtils.deserialize(message));
        }
    }

    /**
     * Acts only on players queued by onPlayerDeath; remove returns false for everyone else, so
     * their normal respawns are left alone.
     */
    @EventHandler
    public void onPlayerRespawn(PlayerRespawnEvent event) {
        Player player = event.getPlayer();
        if (!pendingSpectators.remove(player.getUniqueId())) {
            return;
        }

        // The respawn location places the player at the spectator spawn, and the scheduled task
        // repeats the teleport and sets spectator mode after this event handler returns.
        Location spectatorSpawn = spectatorSpawn();
        event.setRespawnLocation(spectatorSpawn);
        Bukkit.getScheduler().runTask(plugin, () -> {
            player.teleport(spectatorSpawn);
            player.setGameMode(GameMode.SPECTATOR);
        });
    }

    /**
     * Picks the world in three steps: the configured spectator world, then a world named uhc, then
     * the first loaded world. The coordinates always come from the config.
     */
    private Location spectatorSpawn() {
        UHCConfig config = UHCConfig.getInstance();
        World world = Bukkit.getWorld(config.getSpectatorWorldName());
        if (world == null) {
            world = Bukkit.getWorld("uhc");
        }
        if (world == null) {
            world = Bukkit.getWorlds().get(0);
        }
        return new Location(world, config.getSpectatorX(), config.getSpectatorY(), config.getSpectatorZ());
    }

    /**
     * The victim name is built with the kill suffix, and the damage cause selects one themed
     * message list; causes not listed use the default list.
     */
    private String getEnvironmentalDeathMessage(String victim, int kills, EntityDamageEvent.DamageCause cause) {
        // Built for every environmental death, including a streak of 0.
        String suffix = Language.raw("death.victim-kill-suffix", " <red>[{kills}]", Language.placeholder("kills", kills));
        String name = Language.raw("death.environmental-victim-name", "<red>{victim}{victim_kills}",
                Language.placeholder("victim", victim), Language.placeholder("victim_kills", suffix));

        return switch (cause) {
            case FALL -> pickMessage("death.environmental.fall", List.of(
                    "{victim_name} <gray>forgot how gravity works.",
                    "{victim_name} <gray>tried to fly. Didn't work.",
                    "{victim_name} <gray>made a tactical descent into the ground.",
                    "{victim_name} <gray>became one with the floor."), name);
            case FIRE, FIRE_TICK -> pickMessage("death.environmental.fire", List.of(
                    "{victim_name} <gray>stopped, dropped, but forgot to roll.",
                    "{victim_name} <gray>turned into a human torch.",
                    "{victim_name} <gray>got a little too warm.",
                    "{victim_name} <gray>found out fire is, in fact, hot."), name);
            case LAVA -> pickMessage("death.environmental.lava", List.of(
                    "{victim_name} <gray>went for a lava swim.",
                    "{victim_name} <gray>discovered lava is not just orange water.",
                    "{victim_name} <gray>got a Nether spa treatment.",
                    "{victim_name} <gray>had a heated moment."), name);
            case DROWNING -> pickMessage("death.environmental.drowning", List.of(
                    "{victim_name} <gray>forgot how to breathe.",
                    "{victim_name} <gray>ran out of air mid-swim.",
                    "{victim_name} <gray>explored the ocean floor permanently.",
                    "{victim_name} <gray>forgot they weren't a fish."), name);
            case STARVATION -> pickMessage("death.environmental.starvation", List.of(
                    "{victim_name} <gray>forgot to eat.",
                    "{victim_name} <gray>died for not carrying any food.",
                    "{victim_name} <gray>was betrayed by their own hunger bar.",
                    "{victim_name} <gray>should have packed a sandwich."), name);
            case VOID -> pickMessage("death.environmental.void", List.of(
                    "{victim_name} <gray>fell into the void.",
                    "{victim_name} <gray>found out the world has an edge.",
                    "{victim_name} <gray>went beyond the map. There's nothing there.",
                    "{victim_name} <gray>deleted themselves."), name);
            case POISON -> pickMessage("death.environmental.poison", List.of(
                    "{victim_name} <gray>couldn't shake the poison.",
                    "{victim_name} <gray>was too stubborn to drink milk.",
                    "{victim_name} <gray>turned green. Permanently.",
                    "{victim_name} <gray>lost the battle against their debuffs."), name);
            case WITHER -> pickMessage("death.environmental.wither", List.of(
                    "{victim_name} <gray>withered away.",
                    "{victim_name} <gray>decayed into dust.",
                    "{victim_name} <gray>couldn't outlast the wither effect.",
                    "{victim_name} <gray>is now a pile of bones."), name);
            case LIGHTNING -> pickMessage("death.environmental.lightning", List.of(
                    "{victim_name} <gray>was chosen by lightning.",
                    "{victim_name} <gray>got a divine smite.",
                    "{victim_name} <gray>angered the sky.",
                    "{victim_name} <gray>had a shocking experience."), name);
            case BLOCK_EXPLOSION, ENTITY_EXPLOSION -> pickMessage("death.environmental.explosion", List.of(
                    "{victim_name} <gray>didn't respect the blast radius.",
                    "{victim_name} <gray>found a creeper the hard way.",
                    "{victim_name} <gray>had an explosive encounter.",
                    "{victim_name} <gray>was scattered across the landscape."), name);
            case CONTACT -> pickMessage("death.environmental.contact", List.of(
                    "{victim_name} <gray>hugged a cactus.",
                    "{victim_name} <gray>walked into something sharp.",
                    "{victim_name} <gray>thought the cactus was friendly."), name);
            case SUFFOCATION -> pickMessage("death.environmental.suffocation", List.of(
                    "{victim_name} <gray>merged with a wall.",
                    "{victim_name} <gray>got a little too cozy inside a block.",
                    "{victim_name} <gray>suffocated in a wall. Impressive."), name);
            case MAGIC -> pickMessage("death.environmental.magic", List.of(
                    "{victim_name} <gray>was defeated by magic.",
                    "{victim_name} <gray>got potioned to death.",
                    "{victim_name} <gray>should have studied the arcane arts."), name);
            default -> pickMessage("death.environmental.default", List.of(
                    "{victim_name} <gray>died. Somehow.",
                    "{victim_name} <gray>found a creative way to die.",
                    "{victim_name} <gray>ceased to exist.",
                    "{victim_name} <gray>had an unfortunate encounter with the world."), name);
        };
    }

    /**
     * Loads the message list at path with the victim name already filled in, then returns one
     * entry chosen uniformly at random.
     */
    private String pickMessage(String path, List<String> fallback, String victimName) {
        List<String> options = Language.rawList(path, fallback, Language.placeholder("victim_name", victimName));
        // An empty configured list falls back to the default lines with {victim_name} replaced by
        // hand; each default list here holds three or four lines.
        if (options.isEmpty()) {
            options = fallback.stream().map(line -> line.replace("{victim_name}", victimName)).toList();
        }
        // nextInt needs a positive bound, which the fallback above provides.
        return options.get(RANDOM.nextInt(options.size()));
    }

    /**
     * The tier depends on the killer's new per-life count; the victim suffix appears only if the
     * victim had at least one kill, while the killer suffix always shows.
     */
    private String getKillMessage(String victim, String killer, int victimKills, int kills) {
        String suffixVictim = victimKills > 0
                ? Language.raw("death.victim-kill-suffix", " <red>[{kills}]", Language.placeholder("kills", victimKills))
                : "";
        String suffixKiller = Language.raw("death.killer-kill-suffix", " <green>[{kills}]", Language.placeholder("kills", kills));

        String key = killMessageKey(kills);
        // Each default text belongs to the key returned by killMessageKey, so both switches must
        // list the same keys.
        String fallback = switch (key) {
            case "death.kill.ten" -> "<red>{victim}{victim_kills} <gray>was buried by <green>{killer}{killer_kills}";
            case "death.kill.seven" -> "<red>{victim}{victim_kills} <gray>was mercilessly destroyed by <green>{killer}{killer_kills}";
            case "death.kill.five" -> "<red>{victim}{victim_kills} <gray>was annihilated by <green>{killer}{killer_kills}";
            case "death.kill.three" -> "<red>{victim}{victim_kills} <gray>was cooked by <green>{killer}{killer_kills}";
            case "death.kill.two" -> "<red>{victim}{victim_kills} <gray>was slain by <green>{killer}{killer_kills}";
            default -> "<red>{victim}{victim_kills} <gray>was defeated by <green>{killer}{killer_kills}";
        };

        return Language.raw(key, fallback,
                Language.placeholder("victim", victim),
                Language.placeholder("victim_kills", suffixVictim),
                Language.placeholder("killer", killer),
                Language.placeholder("killer_kills", suffixKiller));
    }

    /**
     * Maps a streak to a tier: 1 gives default, exactly 2 gives two, 3 to 4 three, 5 to 6 five, 7
     * to 9 seven, and 10 or more ten.
     */
    private String killMessageKey(int kills) {
        if (kills >= 10) {
            return "death.kill.ten";
        } else if (kills >= 7) {
            return "death.kill.seven";
        } else if (kills >= 5) {
            return "death.kill.five";
        } else if (kills >= 3) {
            return "death.kill.three";
        } else if (kills == 2) {
            return "death.kill.two";
        }
        return "death.kill.default";
    }

    /**
     * Returns the current per-life streak, 0 for players with no kill since their last death.
     */
    public static int getKillCount(UUID playerUUID) {
        return killCounts.getOrDefault(playerUUID, 0);
    }

    public static int getAssistCount(UUID playerUUID) {
        return assistCounts.getOrDefault(playerUUID, 0);
    }

    /**
     * Sums the per-life streaks of all team members, so members who died since their last kill add
     * 0; a player without a team gets their own count.
     */
    public static int getTeamKillCount(Player player) {
        TeamManager.GameTeam team = TeamManager.getInstance().getTeamOf(player);
        if (team == null) {
            return getKillCount(player.getUniqueId());
        }
        return team.getMembers().stream()
                .mapToInt(member -> killCounts.getOrDefault(member, 0))
                .sum();
    }

    public static int getMatchKillCount(UUID playerUUID) {
        return matchKillCounts.getOrDefault(playerUUID, 0);
    }

    public static int getMatchAssistCount(UUID playerUUID) {
        return matchAssistCounts.getOrDefault(playerUUID, 0);
    }

    /**
     * Map.copyOf returns an unmodifiable snapshot, so callers cannot change the internal totals.
     */
    public static Map<UUID, Integer> getMatchKillCounts() {
        return Map.copyOf(matchKillCounts);
    }

    public static Map<UUID, Integer> getMatchAssistCounts() {
        return Map.copyOf(matchAssistCounts);
    }

    /**
     * Clears the per-life and match-wide maps together; pendingSpectators belongs to the instance
     * and is not touched.
     */
    public static void resetKillCounts() {
        killCounts.clear();
        assistCounts.clear();
        matchKillCounts.clear();
        matchAssistCounts.clear();
    }
}
