/*
 * Starts a game: it refuses a second start while one is running, resets the shared game state and
 * kill counts, and cancels the border and reminder tasks left from the last game. It then sets
 * both world borders and scatters each online group to a random dry spot, one group per timer run.
 * When the scatter queue is empty, a one-second countdown begins. At zero the countdown lifts the
 * scatter effects, turns PvP off in both game worlds, records the start and the games played, and
 * starts a new border manager, the PvP and final heal timers, and, in solo games, a repeating
 * cross-team warning. The borderManager and crossTeamReminderTask fields keep one game's tasks so
 * the next start can cancel them.
 */
package com.obnevan.commands;

import com.obnevan.ObneVan;
import com.obnevan.config.UHCConfig;
import com.obnevan.game.BorderManager;
import com.obnevan.game.GameState;
import com.obnevan.game.HostManager;
import com.obnevan.game.TeamManager;
import com.obnevan.listeners.configuration.FinalHealConfListener;
import com.obnevan.listeners.configuration.PvPConfListener;
import com.obnevan.listeners.game.DeathListener;
import com.obnevan.scoreboard.HealthIndicator;
import com.obnevan.scoreboard.ScoreboardJoinListener;
import com.obnevan.stats.StatsManager;
import com.obnevan.utils.Language;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Random;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.data.Waterlogged;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class StartCommand implements CommandExecutor {

    /**
     * The effects last Integer.MAX_VALUE ticks and show no particles or icon, so they stay on
     * until the countdown removes them by type at zero. The high amplifiers keep scattered players
     * still and unhurt while the other groups are still being placed.
     */
    private static final List<PotionEffect> SCATTER_EFFECTS = List.of(
            new PotionEffect(PotionEffectType.BLINDNESS, Integer.MAX_VALUE, 2, false, false, false),
            new PotionEffect(PotionEffectType.RESISTANCE, Integer.MAX_VALUE, 9, false, false, false),
            new PotionEffect(PotionEffectType.SLOWNESS, Integer.MAX_VALUE, 9, false, false, false),
            new PotionEffect(PotionEffectType.MINING_FATIGUE, Integer.MAX_VALUE, 9, false, false, false)
    );
    /**
     * Scatter spots tried before the last one is taken as it is, so a scatter area of water does
     * not hold the server thread forever.
     */
    private static final int MAX_SCATTER_ATTEMPTS = 100;

    private final ObneVan plugin;
    private final StatsManager statsManager;
    private final Random random = new Random();
    /**
     * Taken when the command runs and passed to markGameStart only when the countdown reaches
     * zero; "Unknown" holds only until the first start.
     */
    private String hostName = "Unknown";
    /**
     * Kept across games so that cancelGameTasks can stop the previous game's border before a new
     * one is built.
     */
    private BorderManager borderManager;
    private BukkitTask crossTeamReminderTask;

    public StartCommand(ObneVan plugin, StatsManager statsManager) {
        this.plugin = plugin;
        this.statsManager = statsManager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The running flag is set below, before the scatter, so a second start during the scatter
        // or the countdown is refused here.
        if (GameState.getInstance().isRunning()) {
            Language.send(sender, "game.already-running", "<red>The game is already running.");
            return true;
        }

        if (plugin.getOpeningScheduler() != null) plugin.getOpeningScheduler().cancel();

        HostManager hostManager = HostManager.getInstance();
        // A registered host's name is recorded; without a host, the name of whoever ran the
        // command is used.
        hostName = hostManager.hasHost() ? hostManager.getHostName() : sender.getName();
        GameState.getInstance().resetGame();
        GameState.getInstance().setRunning(true);
        DeathListener.resetKillCounts();
        // Clears the previous game's tasks before new ones are created at the end of the
        // countdown, so two border managers or reminders never run side by side.
        cancelGameTasks();

        // ensureWorlds runs first so the "uhc" lookup can succeed. If it still fails, the running
        // flag is rolled back so a later start is not refused.
        plugin.getWorldManager().ensureWorlds();
        World world = Bukkit.getWorld("uhc");
        if (world == null) {
            Language.send(sender, "game.world-not-found", "<red>World not found.");
            GameState.getInstance().setRunning(false);
            return true;
        }

        List<Player> participants = resolveParticipants();
        List<List<Player>> groups = resolveGroups(participants);
        // Borders are set before the empty check, so they change even when the start is then
        // refused for lack of players.
        applyConfiguredBorders();

        if (groups.isEmpty()) {
            Language.send(sender, "game.no-players-online", "<red>No players online.");
            // Rolled back as for a missing world; nothing has been teleported yet at this point.
            GameState.getInstance().setRunning(false);
            return true;
        }

        prepareHostForStart();

        // Each group shares one destination, so teammates land together. With interval N ticks and
        // three groups, the teleports happen at ticks 0, N and 2N, and the countdown starts at 3N.
        Queue<List<Player>> queue = new LinkedList<>(groups);
        // Lobby items are removed from every online player, participants or not.
        Bukkit.getOnlinePlayers().forEach(player -> ScoreboardJoinListener.removeLobbyItems(player, plugin));

        new BukkitRunnable() {
            @Override
            public void run() {
                // The timer cancels itself on the run after the last group is placed, so the
                // countdown only starts once the whole scatter is done.
                if (queue.isEmpty()) {
                    this.cancel();
                    startCountdown(participants);
                    return;
                }

                List<Player> group = queue.poll();
                Location dest = randomSafeLocation(world);
                for (Player player : group) {
                    // Players who left between the group lookup and their group's turn are
                    // skipped.
                    if (player.isOnline()) {
                        player.setGameMode(GameMode.SURVIVAL);
                        player.teleport(dest);
                        SCATTER_EFFECTS.forEach(player::addPotionEffect);
                    }
                }
            }
        }.runTaskTimer(plugin, 0L, UHCConfig.getInstance().getTeleportIntervalTicks());

        return true;
    }

    /**
     * The counter lives inside the runnable, which runs every 20 ticks. With a countdown of 5 it
     * announces 5, 4, 3, 2, 1, and the sixth run starts the game; a countdown of 0 starts it on
     * the first run.
     */
    private void startCountdown(List<Player> participants) {
        new BukkitRunnable() {
            int secondsLeft = UHCConfig.getInstance().getCountdownSeconds();

            @Override
            public void run() {
                if (secondsLeft > 0) {
                    for (Player player : Bukkit.getOnlinePlayers()) {
                        Language.send(player, "game.countdown",
                                "{uhc_prefix}<gradient:gold:white:gold>The game is starting in {seconds}s...",
                                Language.placeholder("seconds", secondsLeft));
                        // The last three seconds use a click sound, and earlier seconds use a hat
                        // note.
                        Sound tickSound = (secondsLeft <= 3) ? Sound.UI_BUTTON_CLICK : Sound.BLOCK_NOTE_BLOCK_HAT;
                        player.playSound(player.getLocation(), tickSound, 1f, 1f);
                    }
                    secondsLeft--;
                } else {
                    for (Player player : Bukkit.getOnlinePlayers()) {
                        // Effects are removed by type from every online player, so an effect of
                        // the same type from elsewhere is removed as well.
                        SCATTER_EFFECTS.forEach(e -> player.removePotionEffect(e.getType()));
                        player.sendMessage(Component.empty());
                        Language.send(player, "game.started",
                                "{uhc_prefix}<gradient:gold:white:gold>The game has started! Good luck!");
                        player.sendMessage(Component.empty());
                        player.playSound(player.getLocation(), Sound.ENTITY_ENDER_DRAGON_GROWL, 0.5f, 1.2f);
                    }

                    // PvP is off in both worlds at the start; worlds that are not loaded are
                    // skipped.
                    for (String worldName : List.of("uhc", "uhc_nether")) {
                        World world = Bukkit.getWorld(worldName);
                        if (world != null) world.setPVP(false);
                    }

                    // Only participants still online at zero count as starters; they alone are
                    // marked in the game state and credited with a game played.
                    List<Player> starters = participants.stream().filter(OfflinePlayer::isOnline).toList();
                    GameState.getInstance().markGameStart(starters, hostName);
                    TeamManager.getInstance().synchronizeScoreboards();
                    HealthIndicator.updateAll();
                    statsManager.recordGamePlayed(starters);
                    // A new border manager is built for each game from the configured sizes; the
                    // reference is kept so the next start can cancel it.
                    borderManager = new BorderManager(plugin, UHCConfig.getInstance().getBorderSize(), UHCConfig.getInstance().getNetherBorderSize());
                    borderManager.start();
                    // Each game gets its own PvP and final heal timers.
                    new PvPConfListener().start(plugin);
                    new FinalHealConfListener().start(plugin);
                    startCrossTeamReminder();
                    // Cancelling here makes the start block run exactly once.
                    this.cancel();
                }
            }
        }.runTaskTimer(plugin, 0L, 20L);
    }

    /**
     * Runs only when the team size is 1, and a non-positive interval turns it off. With 300
     * seconds the first warning comes after 6000 ticks, then every 6000 ticks.
     */
    private void startCrossTeamReminder() {
        if (UHCConfig.getInstance().getTeamSize() != 1) return;
        if (crossTeamReminderTask != null) crossTeamReminderTask.cancel();
        int reminderSeconds = UHCConfig.getInstance().getCrossTeamReminderSeconds();
        if (reminderSeconds <= 0) return;
        crossTeamReminderTask = Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            // The task stops itself once the game is not started or has ended, and clears the
            // field so cancelGameTasks finds nothing left to cancel.
            if (!GameState.getInstance().isGameStarted() || GameState.getInstance().isGameEnded()) {
                crossTeamReminderTask.cancel();
                crossTeamReminderTask = null;
                return;
            }
            Language.broadcast("game.cross-team-warning", "<newline><#ff1717><bold>WARNING!<newline><reset><#ff1717>Cross-teaming <gray>or <#ff1717>teaming up <gray>in an FFA game is forbidden and will result in a sanction.<newline>");
        }, reminderSeconds * 20L, reminderSeconds * 20L);
    }

    private void cancelGameTasks() {
        if (borderManager != null) {
            borderManager.cancel();
            borderManager = null;
        }
        if (crossTeamReminderTask != null) {
            crossTeamReminderTask.cancel();
            crossTeamReminderTask = null;
        }
    }

    private void applyConfiguredBorders() {
        UHCConfig cfg = UHCConfig.getInstance();
        // Map: World Name -> configured border value (half of the border size)
        Map<String, Integer> borders = Map.of(
                "uhc", cfg.getBorderSize(),
                "uhc_nether", cfg.getNetherBorderSize()
        );

        for (Map.Entry<String, Integer> entry : borders.entrySet()) {
            World world = Bukkit.getWorld(entry.getKey());
            if (world == null) continue;
            world.getWorldBorder().setCenter(0, 0);
            // Worlds that are not loaded are skipped. A configured 1000 gives a border size of
            // 2000 around 0,0, so the edges are at x and z of plus or minus 1000.
            world.getWorldBorder().setSize(entry.getValue() * 2.0);
        }
    }

    private List<Player> resolveParticipants() {
        return HostManager.getInstance().eligibleParticipants(Bukkit.getOnlinePlayers());
    }

    private List<List<Player>> resolveGroups(List<Player> participants) {
        return TeamManager.getInstance().resolveOnlineGroups(participants);
    }

    /**
     * A host who plays, or a missing host, is left alone; a non-playing host who is online is
     * moved to the spectator spawn in spectator mode.
     */
    private void prepareHostForStart() {
        HostManager hostManager = HostManager.getInstance();
        if (!hostManager.hasHost() || hostManager.isHostPlaying()) {
            return;
        }

        hostManager.getHostUuid().ifPresent(uuid -> {
            Player host = Bukkit.getPlayer(uuid);
            if (host != null && host.isOnline()) {
                host.teleport(spectatorSpawn());
                host.setGameMode(GameMode.SPECTATOR);
            }
        });
    }

    /**
     * Falls back to "uhc" and then to the first loaded world when the configured world is missing;
     * the coordinates always come from the config.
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
     * Picks a point inside a disc of the scatter radius around the world spawn and retries until
     * the spot has air at feet and head above a solid, non-water block. After MAX_SCATTER_ATTEMPTS
     * tries without one, the last spot tried is used.
     */
    private Location randomSafeLocation(World world) {
        Location spawn = world.getSpawnLocation();
        Location loc = null;
        for (int attempt = 0; attempt < MAX_SCATTER_ATTEMPTS; attempt++) {
            // Taking the square root of a uniform value spreads points evenly over the disc's area
            // rather than bunching them at the centre; a draw of 0.25 puts the point at half the
            // radius.
            double distance = Math.sqrt(random.nextDouble()) * UHCConfig.getInstance().getScatterRadius();
            double angle = random.nextDouble() * Math.PI * 2;
            // Offsets are rounded to whole blocks; an angle of 0 with a distance of 250.4 lands
            // 250 blocks east of spawn.
            int x = spawn.getBlockX() + (int) Math.round(Math.cos(angle) * distance);
            int z = spawn.getBlockZ() + (int) Math.round(Math.sin(angle) * distance);
            // One above the highest block, so the block below the spot is that highest block
            // itself.
            int y = world.getHighestBlockYAt(x, z) + 1;
            loc = new Location(world, x + 0.5, y, z + 0.5);

            Block belowBlock = loc.clone().add(0, -1, 0).getBlock();
            Material below = belowBlock.getType();

            if (loc.getBlock().getType().isAir()
                    && loc.clone().add(0, 1, 0).getBlock().getType().isAir()
                    && below.isSolid()
                    && !isWater(belowBlock)) {
                return loc;
            }
        }
        // After MAX_SCATTER_ATTEMPTS failures the last spot is returned without any check; it is
        // null only if MAX_SCATTER_ATTEMPTS is zero.
        return loc;
    }

    /**
     * Counts plain water and any block whose data is waterlogged.
     */
    private boolean isWater(Block block) {
        return block.getType() == Material.WATER
                || (block.getBlockData() instanceof Waterlogged waterlogged && waterlogged.isWaterlogged());
    }
}
