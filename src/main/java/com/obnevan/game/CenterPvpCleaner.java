/*
 * Clears a circle of radius 100 around x = 0, z = 0 in a given world, from the bottom of the world
 * to the top. Logs, leaves and a fixed list of plants become air, and water becomes blue stained
 * glass. start() queues every column in the circle, and a per-tick task works through 48 of them,
 * calling cancel() once the queue is empty, which also closes the edit session. Block writes go
 * through a WorldEdit or FastAsyncWorldEdit edit session reached by reflection when either plugin
 * is enabled and its API resolves. Otherwise, or when a write fails, the block is set through
 * Bukkit without physics.
 */
package com.obnevan.game;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.Queue;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Tag;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

public class CenterPvpCleaner {

    private static final int RADIUS = 100;
    /**
     * The circle holds roughly 31,400 columns, so a full run takes about 655 ticks at this rate.
     */
    private static final int COLUMNS_PER_TICK = 48;

    private final JavaPlugin plugin;
    private BukkitTask task;
    /**
     * Null when no edit session could be opened; setBlock then uses Bukkit for every block.
     */
    private FaweEditSession faweSession;

    public CenterPvpCleaner(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    public void start(World world) {
        if (world == null) {
            return;
        }

        // Stops any earlier run and closes its session before a new session is opened for this
        // world.
        cancel();
        faweSession = FaweEditSession.open(plugin, world);
        Queue<Column> columns = buildColumns();
        // The lambda's cancel() is this class's method, so finishing the queue also closes
        // faweSession.
        task = Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            for (int processed = 0; processed < COLUMNS_PER_TICK && !columns.isEmpty(); processed++) {
                Column column = columns.poll();
                cleanColumn(world, column.x(), column.z());
            }

            if (columns.isEmpty()) {
                cancel();
            }
        }, 1L, 1L);
    }

    public void cancel() {
        if (task != null) {
            task.cancel();
            task = null;
        }
        if (faweSession != null) {
            faweSession.close();
            faweSession = null;
        }
    }

    private Queue<Column> buildColumns() {
        Queue<Column> columns = new ArrayDeque<>();
        int radiusSquared = RADIUS * RADIUS;

        for (int x = -RADIUS; x <= RADIUS; x++) {
            for (int z = -RADIUS; z <= RADIUS; z++) {
                // Keeps columns within the disk: (70, 70) gives 9800 and is included, while (71,
                // 71) gives 10082 and is skipped.
                if ((x * x) + (z * z) <= radiusSquared) {
                    columns.add(new Column(x, z));
                }
            }
        }

        return columns;
    }

    private void cleanColumn(World world, int x, int z) {
        // Visits every height from the world's minimum up to one below its maximum.
        for (int y = world.getMinHeight(); y < world.getMaxHeight(); y++) {
            Block block = world.getBlockAt(x, y, z);
            Material material = block.getType();
            // Water is checked first, so it is replaced by glass rather than removed.
            if (material == Material.WATER) {
                setBlock(block, x, y, z, Material.BLUE_STAINED_GLASS);
            } else if (shouldRemove(material)) {
                setBlock(block, x, y, z, Material.AIR);
            }
        }
    }

    private void setBlock(Block block, int x, int y, int z, Material material) {
        // The edit session is tried first; the Bukkit write below runs when there is no session or
        // no overload accepted the block.
        if (faweSession != null && faweSession.setBlock(x, y, z, material)) {
            return;
        }
        // Passing false skips physics updates, so removing a block does not make its neighbours
        // update.
        block.setType(material, false);
    }

    private boolean shouldRemove(Material material) {
        if (Tag.LOGS.isTagged(material) || Tag.LEAVES.isTagged(material)) {
            return true;
        }

        // Matched by enum name rather than by Material constants, so the list can hold names the
        // running server's enum may lack, such as both GRASS and SHORT_GRASS, without a lookup
        // failure.
        String name = material.name();
        return name.equals("SHORT_GRASS")
                || name.equals("TALL_GRASS")
                || name.equals("GRASS")
                || name.equals("FERN")
                || name.equals("LARGE_FERN")
                || name.equals("DEAD_BUSH")
                || name.equals("WILDFLOWERS")
                || name.equals("LEAF_LITTER")
                || name.equals("BUSH")
                || name.equals("FIREFLY_BUSH")
                || name.equals("VINE")
                || name.equals("CAVE_VINES")
                || name.equals("CAVE_VINES_PLANT")
                || name.equals("HANGING_ROOTS")
                || name.equals("SUGAR_CANE")
                || name.equals("BAMBOO")
                || name.equals("BAMBOO_SAPLING")
                || name.equals("SUNFLOWER")
                || name.equals("LILAC")
                || name.equals("ROSE_BUSH")
                || name.equals("PEONY")
                || name.equals("DANDELION")
                || name.equals("POPPY")
                || name.equals("BLUE_ORCHID")
                || name.equals("ALLIUM")
                || name.equals("AZURE_BLUET")
                || name.equals("RED_TULIP")
                || name.equals("ORANGE_TULIP")
                || name.equals("WHITE_TULIP")
                || name.equals("PINK_TULIP")
                || name.equals("OXEYE_DAISY")
                || name.equals("CORNFLOWER")
                || name.equals("LILY_OF_THE_VALLEY")
                || name.equals("WITHER_ROSE")
                || name.equals("TORCHFLOWER")
                || name.equals("TORCHFLOWER_CROP")
                || name.equals("PITCHER_PLANT")
                || name.equals("PITCHER_CROP");
    }

    /**
     * Reflective wrapper around a WorldEdit edit session, so this class needs WorldEdit types only
     * at run time. It keeps the resolved methods and the two block states it can write.
     */
    private static final class FaweEditSession {

        private final Object editSession;
        private final Method vectorAt;
        private final Method[] setBlockMethods;
        private final Method close;
        private final Object airState;
        private final Object blueGlassState;

        private FaweEditSession(
                Object editSession,
                Method vectorAt,
                Method[] setBlockMethods,
                Method close,
                Object airState,
                Object blueGlassState
        ) {
            this.editSession = editSession;
            this.vectorAt = vectorAt;
            this.setBlockMethods = setBlockMethods;
            this.close = close;
            this.airState = airState;
            this.blueGlassState = blueGlassState;
        }

        private static FaweEditSession open(JavaPlugin plugin, World world) {
            // Either plugin is accepted, since both expose the com.sk89q.worldedit API.
            boolean worldEditPresent = Bukkit.getPluginManager().isPluginEnabled("FastAsyncWorldEdit")
                    || Bukkit.getPluginManager().isPluginEnabled("WorldEdit");
            if (!worldEditPresent) {
                return null;
            }

            try {
                Class<?> bukkitAdapterClass = Class.forName("com.sk89q.worldedit.bukkit.BukkitAdapter");
                Class<?> worldEditClass = Class.forName("com.sk89q.worldedit.WorldEdit");
                Class<?> worldClass = Class.forName("com.sk89q.worldedit.world.World");
                Class<?> blockVector3Class = Class.forName("com.sk89q.worldedit.math.BlockVector3");
                Class<?> blockTypesClass = Class.forName("com.sk89q.worldedit.world.block.BlockTypes");

                Object adaptedWorld = bukkitAdapterClass.getMethod("adapt", World.class).invoke(null, world);
                Object worldEdit = worldEditClass.getMethod("getInstance").invoke(null);
                Object editSession = createEditSession(worldEdit, worldClass, adaptedWorld);
                if (editSession == null) {
                    return null;
                }

                Method vectorAt = blockVector3Class.getMethod("at", int.class, int.class, int.class);
                Method[] setBlockMethods = findSetBlockMethods(editSession);
                Method close = editSession.getClass().getMethod("close");
                Object airState = defaultState(blockTypesClass, "AIR");
                Object blueGlassState = defaultState(blockTypesClass, "BLUE_STAINED_GLASS");
                return new FaweEditSession(editSession, vectorAt, setBlockMethods, close, airState, blueGlassState);
            } catch (ReflectiveOperationException | RuntimeException exception) {
                plugin.getLogger().warning("Unable to use FAWE/WorldEdit for center cleanup, falling back to Bukkit edits: " + exception.getMessage());
                return null;
            }
        }

        /**
         * Tries newEditSession(World) first; when that method is missing, it builds the session
         * through newEditSessionBuilder().world(...).build(), calling world on the same builder
         * object and ignoring its return value.
         */
        private static Object createEditSession(Object worldEdit, Class<?> worldClass, Object adaptedWorld) throws ReflectiveOperationException {
            try {
                return worldEdit.getClass().getMethod("newEditSession", worldClass).invoke(worldEdit, adaptedWorld);
            } catch (NoSuchMethodException ignored) {
                Object builder = worldEdit.getClass().getMethod("newEditSessionBuilder").invoke(worldEdit);
                builder.getClass().getMethod("world", worldClass).invoke(builder, adaptedWorld);
                return builder.getClass().getMethod("build").invoke(builder);
            }
        }

        /**
         * Collects every public two-argument setBlock overload whose first parameter is
         * BlockVector3. The second parameter's type is not checked, so setBlock tries each
         * overload in turn until one accepts a block state.
         */
        private static Method[] findSetBlockMethods(Object editSession) {
            Queue<Method> methods = new ArrayDeque<>();
            for (Method method : editSession.getClass().getMethods()) {
                if (method.getName().equals("setBlock")
                        && method.getParameterCount() == 2
                        && method.getParameterTypes()[0].getName().equals("com.sk89q.worldedit.math.BlockVector3")) {
                    methods.add(method);
                }
            }
            if (methods.isEmpty()) {
                throw new IllegalStateException("No compatible setBlock method found.");
            }
            return methods.toArray(Method[]::new);
        }

        /**
         * Reads the static BlockTypes field with that name and returns its default state.
         */
        private static Object defaultState(Class<?> blockTypesClass, String fieldName) throws ReflectiveOperationException {
            Field field = blockTypesClass.getField(fieldName);
            Object blockType = field.get(null);
            return blockType.getClass().getMethod("getDefaultState").invoke(blockType);
        }

        private boolean setBlock(int x, int y, int z, Material material) {
            try {
                // Only blue stained glass maps to the glass state; any other material is written
                // as air.
                Object state = material == Material.BLUE_STAINED_GLASS ? blueGlassState : airState;
                Object vector = vectorAt.invoke(null, x, y, z);
                for (Method setBlock : setBlockMethods) {
                    try {
                        setBlock.invoke(editSession, vector, state);
                        return true;
                    } catch (ReflectiveOperationException | RuntimeException ignored) {
                    }
                }
                // Returning false makes the caller redo this block through Bukkit.
                return false;
            } catch (ReflectiveOperationException | RuntimeException ignored) {
                return false;
            }
        }

        /**
         * Exceptions from closing are swallowed, so a failing close does not stop cancel() from
         * clearing the reference.
         */
        private void close() {
            try {
                close.invoke(editSession);
            } catch (ReflectiveOperationException | RuntimeException ignored) {
            }
        }
    }

    private record Column(int x, int z) {}
}
