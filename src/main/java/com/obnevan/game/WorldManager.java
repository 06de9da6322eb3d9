/*
 * Creates and configures the "uhc" overworld and "uhc_nether" worlds, pre-generates their chunks,
 * and routes portal travel between them. ensureWorlds loads or creates both worlds, turns PVP off,
 * sets a border centred on 0,0, then starts the center cleaner on the overworld; the command calls
 * it before any pre-generation. Pre-generation goes through Chunky console commands when that
 * plugin is enabled, otherwise through a per-tick scheduler task kept in pregenTask, which every
 * start or stop cancels first so only one runs. The portal listener blocks the End, keeps the
 * Nether closed until its configured time, and moves players to a standing spot with coordinates
 * scaled by 8.
 */
package com.obnevan.game;

import com.obnevan.config.UHCConfig;
import com.obnevan.utils.Language;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Queue;

import org.bukkit.Bukkit;
import org.bukkit.GameRule;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerPortalEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

public class WorldManager implements CommandExecutor, Listener {

    public static final String OVERWORLD_NAME = "uhc";
    public static final String NETHER_NAME = "uhc_nether";
    /**
     * Default number of chunk requests sent per tick by the internal generator when the command
     * gives no valid second argument.
     */
    private static final int DEFAULT_CHUNKS_PER_TICK = 8;

    private final JavaPlugin plugin;
    private final CenterPvpCleaner centerPvpCleaner;
    /**
     * Handle of the running internal pre-generation timer, or null when none runs; shared by the
     * command, the timer itself and the cancel methods.
     */
    private BukkitTask pregenTask;

    public WorldManager(JavaPlugin plugin) {
        this.plugin = plugin;
        this.centerPvpCleaner = new CenterPvpCleaner(plugin);
    }

    /**
     * Worlds that already exist are reused, so calling this again only reapplies PVP, the border
     * size and the cleaner start.
     */
    public void ensureWorlds() {
        World overworld = createWorld(OVERWORLD_NAME, World.Environment.NORMAL);
        World nether = createWorld(NETHER_NAME, World.Environment.NETHER);
        configureWorld(overworld, UHCConfig.getInstance().getBorderSize());
        configureWorld(nether, UHCConfig.getInstance().getNetherBorderSize());
        centerPvpCleaner.start(overworld);
    }

    public void cancelPregen() {
        cancelInternalPregen();
        centerPvpCleaner.cancel();
    }

    /**
     * Stops both kinds of pre-generation: the internal timer, and a Chunky run if that plugin is
     * enabled.
     */
    private void cancelInternalPregen() {
        if (pregenTask != null) {
            pregenTask.cancel();
            pregenTask = null;
        }
        if (Bukkit.getPluginManager().isPluginEnabled("Chunky")) {
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "chunky cancel");
        }
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("uhc.host")) {
            Language.send(sender, "common.no-permission-execute", "{uhc_prefix}<red>You don't have permission to execute this command.");
            return true;
        }

        // "stop" is checked before the numeric parsing, so it is never read as a radius.
        if (args.length > 0 && args[0].equalsIgnoreCase("stop")) {
            cancelPregen();
            Language.send(sender, "worlds.pregen-stopped", "{uhc_prefix}<white>World pre-generation stopped.");
            return true;
        }

        // A missing or non-numeric radius falls back to the configured border size; numbers below
        // 1 become 1 via parsePositiveInt.
        int radius = args.length > 0
                ? parsePositiveInt(args[0], UHCConfig.getInstance().getBorderSize())
                : UHCConfig.getInstance().getBorderSize();
        int chunksPerTick = args.length > 1 ? parsePositiveInt(args[1], DEFAULT_CHUNKS_PER_TICK) : DEFAULT_CHUNKS_PER_TICK;
        // The worlds must exist before pre-generation, because the internal generator skips chunks
        // whose world is not loaded.
        ensureWorlds();
        startPregen(sender, radius, chunksPerTick);
        return true;
    }

    /**
     * A loaded world with the same name is returned as is, so its environment and seed are not
     * changed here.
     */
    private World createWorld(String name, World.Environment env) {
        World existing = Bukkit.getWorld(name);
        if (existing != null) {
            return existing;
        }

        WorldCreator creator = new WorldCreator(name);
        creator.environment(env);
        creator.generateStructures(true);
        // Without a configured seed, the creator keeps its default seed choice.
        Long seed = UHCConfig.getInstance().getWorldSeed();
        if (seed != null) {
            creator.seed(seed);
        }
        return creator.createWorld();
    }

    public boolean hasLoadedUhcWorlds() {
        return Bukkit.getWorld(OVERWORLD_NAME) != null || Bukkit.getWorld(NETHER_NAME) != null;
    }

    /**
     * Unlike hasLoadedUhcWorlds, this is also true when only a world folder is on disk in the
     * server's world container.
     */
    public boolean hasExistingUhcWorlds() {
        return hasLoadedUhcWorlds() || worldFolderExists(OVERWORLD_NAME) || worldFolderExists(NETHER_NAME);
    }

    private boolean worldFolderExists(String worldName) {
        return new File(Bukkit.getWorldContainer(), worldName).isDirectory();
    }

    private void configureWorld(World world, int borderRadius) {
        if (world == null) {
            return;
        }
        world.setPVP(false);
        disableLocatorBar(world);
        world.getWorldBorder().setCenter(0, 0);
        // The border size is a full width, so a radius of 1000 gives a width of 2000, spanning
        // -1000 to 1000 on both axes.
        world.getWorldBorder().setSize(borderRadius * 2.0);
    }

    private void disableLocatorBar(World world) {
        try {
            // The rule is looked up by name through reflection, so this class still loads when the
            // constant does not exist.
            Object rule = Class.forName("org.bukkit.GameRule").getField("LOCATOR_BAR").get(null);
            world.setGameRule((GameRule<Boolean>) rule, false);
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // The locator bar gamerule is not available on every server version.
        }
    }

    private void startPregen(CommandSender sender, int radiusBlocks, int chunksPerTick) {
        // Any earlier timer is cancelled so two generators never poll in parallel.
        cancelInternalPregen();
        if (Bukkit.getPluginManager().isPluginEnabled("Chunky")) {
            startChunkyPregen(sender, radiusBlocks);
            return;
        }

        // The queue holds overworld and Nether entries for the same chunk circle, so total counts
        // both worlds.
        final Queue<PregenChunk> queue = buildPregenQueue(radiusBlocks);
        final int total = queue.size();
        Language.send(
                sender,
                "worlds.pregen-start",
                "{uhc_prefix}<white>Starting internal pre-generation: <gold>{chunks} chunks <white>across Overworld and Nether.",
                Language.placeholder("chunks", total)
        );

        // Runs every tick after a one-tick delay and keeps its own count of requested chunks
        // between runs.
        pregenTask = Bukkit.getScheduler().runTaskTimer(plugin, new Runnable() {
            private int done;

            @Override
            public void run() {
                // At most chunksPerTick entries are taken per tick; the loop stops early once the
                // queue is empty.
                for (int i = 0; i < chunksPerTick && !queue.isEmpty(); i++) {
                    PregenChunk next = queue.poll();
                    World world = Bukkit.getWorld(next.worldName());
                    if (world != null) {
                        // The async request is not awaited, so the rate is limited only by how
                        // many requests are sent each tick, and done counts requests sent, not
                        // chunks finished.
                        world.getChunkAtAsync(next.x(), next.z(), true);
                        done++;
                    }
                }

                // Progress is shown only on ticks where the count lands exactly on a multiple of
                // 250; with 8 per tick that first happens at 1000.
                if (done > 0 && done % 250 == 0) {
                    Language.send(
                            sender,
                            "worlds.pregen-progress",
                            "{uhc_prefix}<white>Pre-generation: <gold>{done}/{total} chunks<white>.",
                            Language.placeholder("done", done),
                            Language.placeholder("total", total)
                    );
                }

                // Completion is judged by the empty queue, so it is reported even when entries
                // were skipped because their world was missing.
                if (queue.isEmpty()) {
                    Language.send(sender, "worlds.pregen-complete", "{uhc_prefix}<white>Pre-generation complete.");
                    cancelInternalPregen();
                }
            }
        }, 1L, 1L);
    }

    private void startChunkyPregen(CommandSender sender, int radiusBlocks) {
        Language.send(sender, "worlds.chunky-start", "{uhc_prefix}<white>Chunky detected. Starting Chunky pre-generation.");
        runChunky(OVERWORLD_NAME, radiusBlocks);
        // The Nether radius comes from the configured Nether border size, clamped to at least 1,
        // not from the command's radius.
        runChunky(NETHER_NAME, Math.max(1, UHCConfig.getInstance().getNetherBorderSize()));
    }

    private void runChunky(String worldName, int radiusBlocks) {
        // The world is selected first so that the center, radius and start commands that follow
        // apply to it.
        Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "chunky world " + worldName);
        Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "chunky center 0 0");
        Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "chunky radius " + radiusBlocks);
        Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "chunky start");
    }

    private Queue<PregenChunk> buildPregenQueue(int radiusBlocks) {
        // Blocks are rounded up to whole chunks, with a minimum of 1: a radius of 1000 gives
        // ceil(62.5) = 63 chunks.
        int radiusChunks = Math.max(1, (int) Math.ceil(radiusBlocks / 16.0));
        Queue<PregenChunk> queue = new ArrayDeque<>();
        for (int x = -radiusChunks; x <= radiusChunks; x++) {
            for (int z = -radiusChunks; z <= radiusChunks; z++) {
                // Keeps only chunks inside a circle of that chunk radius; with radius 1 that is
                // (0,0) and its four neighbours, so 10 queue entries.
                if (x * x + z * z <= radiusChunks * radiusChunks) {
                    queue.add(new PregenChunk(OVERWORLD_NAME, x, z));
                    queue.add(new PregenChunk(NETHER_NAME, x, z));
                }
            }
        }
        return queue;
    }

    @EventHandler
    public void onPortal(PlayerPortalEvent event) {
        // Both the cause and the destination environment are checked, so any End-bound portal trip
        // is cancelled.
        if (event.getCause() == PlayerTeleportEvent.TeleportCause.END_PORTAL || isEndWorld(event.getTo())) {
            closeEnd(event);
            return;
        }

        Location from = event.getFrom();
        World fromWorld = from.getWorld();
        if (fromWorld == null) {
            return;
        }

        if (fromWorld.getName().equals(OVERWORLD_NAME)) {
            if (!canUseNether()) {
                event.setCancelled(true);
                Language.send(event.getPlayer(), "worlds.nether-closed", "{uhc_prefix}<red>The Nether is currently closed.");
                return;
            }
            World nether = Bukkit.getWorld(NETHER_NAME);
            if (nether == null) {
                nether = createWorld(NETHER_NAME, World.Environment.NETHER);
            }
            // Overworld coordinates are divided by 8, so x = 800 lands at x = 100 in the Nether;
            // the height is passed on to guide the search.
            event.setTo(findSafeDestination(nether, from.getX() / 8.0, from.getY(), from.getZ() / 8.0));
        } else if (fromWorld.getName().equals(NETHER_NAME)) {
            World overworld = Bukkit.getWorld(OVERWORLD_NAME);
            if (overworld == null) {
                overworld = createWorld(OVERWORLD_NAME, World.Environment.NORMAL);
            }
            // Nether coordinates are multiplied by 8, so x = 100 returns to x = 800; the overworld
            // spot ignores the source height.
            event.setTo(findSafeDestination(overworld, from.getX() * 8.0, from.getY(), from.getZ() * 8.0));
        }
    }

    private boolean canUseNether() {
        UHCConfig cfg = UHCConfig.getInstance();
        // The open time is in minutes and elapsed time in seconds: an open time of 20 means 1200
        // seconds, and the long literal keeps the product a long.
        return cfg.isNetherEnabled() && GameState.getInstance().getElapsedSeconds() >= cfg.getNetherOpenTime() * 60L;
    }

    private boolean isEndWorld(Location location) {
        return location != null
                && location.getWorld() != null
                && location.getWorld().getEnvironment() == World.Environment.THE_END;
    }

    private void closeEnd(PlayerPortalEvent event) {
        event.setCancelled(true);
        Language.send(event.getPlayer(), "worlds.end-disabled", "{uhc_prefix}<red>The End is disabled for this UHC.");
    }

    private Location findSafeDestination(World world, double x, double sourceY, double z) {
        int blockX = (int) Math.floor(x);
        int blockZ = (int) Math.floor(z);

        if (world.getEnvironment() == World.Environment.NORMAL) {
            // One block above the highest block, so the player stands on the surface at the centre
            // of that column.
            int y = world.getHighestBlockYAt(blockX, blockZ) + 1;
            return new Location(world, blockX + 0.5, y, blockZ + 0.5);
        }

        // The source height is clamped to 32..118; a source at 200 starts the search at 118.
        int startY = Math.max(32, Math.min(118, (int) Math.round(sourceY)));
        // Alternates up and down from the start height, out to 32 blocks each way; offset 0 checks
        // the start height twice.
        for (int offset = 0; offset <= 32; offset++) {
            Location up = safeNetherLocation(world, blockX, startY + offset, blockZ);
            if (up != null) {
                return up;
            }
            Location down = safeNetherLocation(world, blockX, startY - offset, blockZ);
            if (down != null) {
                return down;
            }
        }
        // When nothing in the searched range qualifies, the clamped start height is returned
        // without any check.
        return new Location(world, blockX + 0.5, startY, blockZ + 0.5);
    }

    private Location safeNetherLocation(World world, int x, int y, int z) {
        // The bounds keep the block below the feet and the block at head height inside the world's
        // height range.
        if (y < world.getMinHeight() + 1 || y > world.getMaxHeight() - 2) {
            return null;
        }

        Location feet = new Location(world, x, y, z);
        if (!feet.getBlock().getType().isAir()) {
            return null;
        }
        if (!feet.clone().add(0, 1, 0).getBlock().getType().isAir()) {
            return null;
        }
        Material below = feet.clone().add(0, -1, 0).getBlock().getType();
        if (!below.isSolid()) {
            return null;
        }
        // Shifts x and z by half a block so the player stands in the centre of the block.
        return feet.add(0.5, 0, 0.5);
    }

    private int parsePositiveInt(String value, int fallback) {
        try {
            // Zero and negative numbers become 1; text that is not an int, including values too
            // large for an int, falls back to the given default.
            return Math.max(1, Integer.parseInt(value));
        } catch (NumberFormatException ignored) {
            return fallback;
        }
    }

    /**
     * Stores the world by name so each tick looks it up again and skips entries whose world is not
     * loaded.
     */
    private record PregenChunk(String worldName, int x, int z) {}
}
