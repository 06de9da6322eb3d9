/*
 * Drives the shrinking world border for the "uhc" overworld and the "uhc_nether" world, where each
 * size is a radius around the origin. The constructor applies the starting radii and the wall.
 * start() then runs a once-per-second timer that reads elapsed game time from GameState and warns
 * players before each phase. For every phase newly reached, it picks the next smaller configured
 * step, resizes both borders, rebuilds a wall along the overworld edge a few columns per tick and
 * broadcasts the change. The overworld radius is mirrored into a static field so the static
 * helpers can answer without an instance.
 */
package com.obnevan.game;

import com.obnevan.config.UHCConfig;
import com.obnevan.utils.Language;

import java.util.ArrayDeque;
import java.util.Queue;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.Tag;
import org.bukkit.World;
import org.bukkit.WorldBorder;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class BorderManager {

    /**
     * Grace period in seconds (1500, i.e. 25 minutes) before phase 1; all phase arithmetic is
     * measured from this point.
     */
    public static final long SHRINK_START_DELAY = 25L * 60L;

    /**
     * Walls are only built up to this radius; at 100 the perimeter queue holds 796 columns.
     */
    private static final int BEDROCK_WALL_MAX_RADIUS = 100;
    /**
     * Static copy of the overworld radius for the static helpers; -1 means no manager has set it
     * yet, and getCurrentOverworldSize then falls back to the live border or the config.
     */
    private static int currentOverworldSize = -1;

    private final JavaPlugin plugin;

    private int overworldSize;
    private int netherSize;
    /**
     * Highest phase whose resize has been applied, compared with getCurrentPhase every second.
     */
    private int phaseHandled;
    /**
     * Phase number the last warning announced, so each upcoming phase is warned about once even
     * though the warning condition stays true for every second of the window.
     */
    private long lastWarningForPhase = -1L;
    private BukkitTask phaseTask;
    private BukkitTask wallTask;
    /**
     * Radius targeted by the running or last started wall job, used to avoid restarting an
     * identical job.
     */
    private int activeWallRadius = -1;

    public BorderManager(JavaPlugin plugin, int overworldStartSize, int netherStartSize) {
        this.plugin = plugin;
        // Clamped to at least 1 because getCurrentOverworldSize treats a non-positive static value
        // as unset.
        this.overworldSize = Math.max(1, overworldStartSize);
        this.netherSize = Math.max(1, netherStartSize);
        currentOverworldSize = this.overworldSize;

        applyBorderSize("uhc", overworldSize);
        applyBorderSize("uhc_nether", netherSize);
        rebuildBedrockWall(overworldSize);
    }

    public void start() {
        if (phaseTask != null) {
            phaseTask.cancel();
        }

        // Runs immediately, then every 20 ticks, which is once per second at the normal tick rate.
        phaseTask = new BukkitRunnable() {
            @Override
            public void run() {
                GameState state = GameState.getInstance();
                if (!state.isGameStarted() || state.isGameEnded()) {
                    // Stops both the phase timer and any wall construction still running
                    BorderManager.this.cancel();
                    return;
                }

                long elapsed = state.getElapsedSeconds();
                // With 300-second phases at elapsed 1650, the current phase is 1, so the next
                // phase is 2 and is 150 seconds away.
                long secondsUntilNext = getSecondsUntilNextPhase(elapsed);
                int nextPhase = getCurrentPhase(elapsed) + 1;

                long warningSeconds = UHCConfig.getInstance().getBorderWarningSeconds();
                // A warning length of 0 or less disables warnings.
                if (warningSeconds > 0L && secondsUntilNext <= warningSeconds && lastWarningForPhase != nextPhase) {
                    lastWarningForPhase = nextPhase;
                    broadcastWarning(nextPhase);
                }

                int expectedPhase = getCurrentPhase(elapsed);
                // A loop rather than a single check: if the timer lags or elapsed time jumps past
                // several boundaries, each phase is triggered in order, and the border steps
                // through every intermediate size.
                while (phaseHandled < expectedPhase) {
                    phaseHandled++;
                    triggerNextPhase(phaseHandled);
                }
            }
        }.runTaskTimer(plugin, 0L, 20L);
    }

    public void cancel() {
        if (phaseTask != null) {
            phaseTask.cancel();
            phaseTask = null;
        }
        if (wallTask != null) {
            wallTask.cancel();
            wallTask = null;
        }
    }

    private void triggerNextPhase(int phase) {
        // Each world moves at most one configured step per phase.
        int nextOverworld = nextCycleSize(overworldSize);
        int nextNether = nextCycleSize(netherSize);

        // Once both worlds sit at their smallest step, later phases change nothing and send no
        // broadcast, while phaseHandled still advances in start().
        if (nextOverworld == overworldSize && nextNether == netherSize) {
            return;
        }

        int previousOverworld = overworldSize;
        int previousNether = netherSize;
        overworldSize = nextOverworld;
        netherSize = nextNether;
        currentOverworldSize = overworldSize;

        applyBorderSize("uhc", overworldSize);
        applyBorderSize("uhc_nether", netherSize);
        rebuildBedrockWall(overworldSize);
        broadcastPhaseStart(phase, previousOverworld, overworldSize, previousNether, netherSize);
    }

    /**
     * Example with 300-second phases: elapsed 1000 returns 500 (time left in the grace period),
     * and elapsed 1650 returns 150.
     */
    public static long getSecondsUntilNextPhase(long elapsed) {
        if (elapsed < SHRINK_START_DELAY) {
            return SHRINK_START_DELAY - elapsed;
        }

        // Clamped to 1 so a zero or negative configured duration cannot divide by zero.
        long phaseDuration = Math.max(1L, UHCConfig.getInstance().getBorderPhaseDurationSeconds());
        long positionInPhase = (elapsed - SHRINK_START_DELAY) % phaseDuration;
        // At an exact boundary the position is 0, so a full duration is reported instead of 0;
        // elapsed 1500 returns 300.
        return positionInPhase == 0L ? phaseDuration : phaseDuration - positionInPhase;
    }

    public static int getCurrentPhase(long elapsed) {
        if (elapsed < SHRINK_START_DELAY) {
            return 0;
        }

        long phaseDuration = Math.max(1L, UHCConfig.getInstance().getBorderPhaseDurationSeconds());
        // Phase 1 begins exactly at the delay: with 300-second phases, elapsed 1500 and 1799 give
        // 1, and 1800 gives 2.
        return (int) ((elapsed - SHRINK_START_DELAY) / phaseDuration) + 1;
    }

    public static boolean hasShrinkStarted(long elapsed) {
        return elapsed >= SHRINK_START_DELAY;
    }

    /**
     * Preview of the radius the next phase would apply, using the same step rule as
     * triggerNextPhase.
     */
    public static int getNextPhaseTargetSize() {
        return nextCycleSize(getCurrentOverworldSize());
    }

    public static int getCurrentOverworldSize() {
        if (currentOverworldSize > 0) {
            return currentOverworldSize;
        }

        World world = Bukkit.getWorld("uhc");
        if (world != null) {
            // The border size is a diameter, so it is halved back to the radius used elsewhere; a
            // 1000-wide border gives 500.
            return Math.max(1, (int) Math.round(world.getWorldBorder().getSize() / 2.0));
        }

        return UHCConfig.getInstance().getBorderSize();
    }

    public static boolean isDoNotDisturbActive() {
        return UHCConfig.getInstance().isDoNotDisturbAtBorder100()
                && getCurrentOverworldSize() <= 100;
    }

    /**
     * Returns the first entry, in the configured list's own order, that is strictly below
     * currentSize. If none is, it returns currentSize unchanged. With steps [500, 250, 100], a
     * radius of 500 gives 250, and a radius of 100 stays 100.
     */
    private static int nextCycleSize(int currentSize) {
        for (int step : UHCConfig.getInstance().getBorderSteps()) {
            if (step < currentSize) {
                return step;
            }
        }
        return currentSize;
    }

    private void applyBorderSize(String worldName, int size) {
        World world = Bukkit.getWorld(worldName);
        if (world == null) {
            return;
        }

        WorldBorder border = world.getWorldBorder();
        // The border is centered on the origin and doubled from the radius: a radius of 250 gives
        // a 500-wide border spanning -250 to 250.
        border.setCenter(0.0D, 0.0D);
        border.setSize(size * 2.0D);
    }

    private void rebuildBedrockWall(int borderSize) {
        World world = Bukkit.getWorld("uhc");
        UHCConfig config = UHCConfig.getInstance();
        if (world == null || !config.isBorderWallEnabled()) {
            return;
        }

        // Radii of 2 or less, or above the maximum, return here before any existing wall job is
        // touched, so that job keeps running.
        if (borderSize <= 2 || borderSize > BEDROCK_WALL_MAX_RADIUS) {
            return;
        }
        // The same radius with a job still running is left alone; a finished job has cleared
        // wallTask, so a later call with the same radius builds again.
        if (borderSize == activeWallRadius && wallTask != null) {
            return;
        }

        // A new radius cancels the unfinished job; columns already placed for the old radius stay
        // in the world.
        if (wallTask != null) {
            wallTask.cancel();
            wallTask = null;
        }

        activeWallRadius = borderSize;
        Queue<WallColumn> columns = buildWallColumns(borderSize);
        int columnsPerTick = config.getBorderWallColumnsPerTick();

        // Starts one tick later and then places up to columnsPerTick columns every tick from the
        // shared queue.
        wallTask = new BukkitRunnable() {
            @Override
            public void run() {
                for (int processed = 0; processed < columnsPerTick && !columns.isEmpty(); processed++) {
                    WallColumn column = columns.poll();
                    buildWallColumn(world, column.x(), column.z());
                }

                if (columns.isEmpty()) {
                    wallTask = null;
                    // Inside the anonymous runnable, cancel() resolves to the runnable's own
                    // method and stops only this wall job, not BorderManager.cancel(); wallTask is
                    // cleared first so later rebuilds do not treat a finished job as running.
                    cancel();
                }
            }
        }.runTaskTimer(plugin, 1L, 1L);
    }

    /**
     * Lists the ring of columns just inside the border: a radius r spans -r to r, so blocks -r
     * through r-1 lie inside. The top and bottom rows include the corners, and the side loops skip
     * the first and last z so no corner is added twice. For r = 3 that gives 12 + 8 = 20 columns.
     */
    private Queue<WallColumn> buildWallColumns(int borderRadius) {
        Queue<WallColumn> columns = new ArrayDeque<>();
        int min = -borderRadius;
        int max = borderRadius - 1;

        for (int x = min; x <= max; x++) {
            columns.add(new WallColumn(x, min));
            columns.add(new WallColumn(x, max));
        }
        for (int z = min + 1; z <= max - 1; z++) {
            columns.add(new WallColumn(min, z));
            columns.add(new WallColumn(max, z));
        }
        return columns;
    }

    private void buildWallColumn(World world, int x, int z) {
        UHCConfig config = UHCConfig.getInstance();
        int groundY = findGroundY(world, x, z);
        // The wall starts one block above the ground and is clamped to the world's height range:
        // ground 63 with a height of 5 fills 64 to 68.
        int startY = Math.max(world.getMinHeight(), groundY + 1);
        int endY = Math.min(world.getMaxHeight() - 1, startY + config.getBorderWallHeight() - 1);
        Material wallMaterial = config.getBorderWallMaterial();

        for (int y = startY; y <= endY; y++) {
            // Passing false skips physics updates for each placed block.
            world.getBlockAt(x, y, z).setType(wallMaterial, false);
        }
    }

    /**
     * Scans down from the highest block, skipping non-solid blocks, bedrock, leaves and logs, so
     * the wall stands on the terrain under trees rather than on the canopy. If nothing qualifies,
     * it returns the world's minimum height.
     */
    private int findGroundY(World world, int x, int z) {
        int minHeight = world.getMinHeight();
        int surface = world.getHighestBlockYAt(x, z);

        for (int y = surface; y >= minHeight; y--) {
            Material material = world.getBlockAt(x, y, z).getType();
            if (isGroundMaterial(material)) {
                return y;
            }
        }

        return minHeight;
    }

    private boolean isGroundMaterial(Material material) {
        return material.isSolid()
                && material != Material.BEDROCK
                && !Tag.LEAVES.isTagged(material)
                && !Tag.LOGS.isTagged(material);
    }

    private void broadcastWarning(int nextPhase) {
        // The seconds placeholder is the configured warning length, not a recomputed countdown.
        long warningSeconds = UHCConfig.getInstance().getBorderWarningSeconds();
        for (Player player : Bukkit.getOnlinePlayers()) {
            Language.send(
                    player,
                    "border.warning",
                    "{uhc_prefix}<gradient:gold:white:gold>Border phase <white>{phase} <gold>starts in <white>{seconds} seconds<gold>!",
                    Language.placeholder("phase", nextPhase),
                    Language.placeholder("seconds", warningSeconds)
            );
            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BASS, 1.0F, 0.8F);
        }
    }

    /**
     * Each player receives the phase number, the old and new radius for both worlds between two
     * blank lines, and a sound.
     */
    private void broadcastPhaseStart(int phase, int previousOverworld, int nextOverworld, int previousNether, int nextNether) {
        for (Player player : Bukkit.getOnlinePlayers()) {
            player.sendMessage(Component.empty());
            Language.send(
                    player,
                    "border.phase-start",
                    "{uhc_prefix}<gradient:gold:white:gold>Border phase <white>{phase} <gold>has started!",
                    Language.placeholder("phase", phase)
            );
            Language.send(
                    player,
                    "border.overworld",
                    "{uhc_prefix}<gold>Overworld: <white>{previous} <gold>-> <white>{next}",
                    Language.placeholder("previous", previousOverworld),
                    Language.placeholder("next", nextOverworld)
            );
            Language.send(
                    player,
                    "border.nether",
                    "{uhc_prefix}<gold>Nether: <white>{previous} <gold>-> <white>{next}",
                    Language.placeholder("previous", previousNether),
                    Language.placeholder("next", nextNether)
            );
            player.sendMessage(Component.empty());
            player.playSound(player.getLocation(), Sound.ENTITY_WITHER_SPAWN, 0.4F, 1.2F);
        }
    }

    private record WallColumn(int x, int z) {}
}
