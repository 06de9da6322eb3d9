// Stand-in for Paper: a world with plain terrain (bedrock at -64, stone to 60, dirt 61-62, grass at 63, air above), changed blocks kept in a map, border, PvP flag, game rules and entities.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.function.Function;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.GameRule;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.WorldBorder;
import org.bukkit.block.Block;
import org.bukkit.entity.AbstractHorse;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Monster;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataContainer;

/**
 * Keeps each block change in a sorted map per column, with the column's x and z packed into one
 * long, and answers every other position from the height-only terrain, so all columns are alike
 * until changed. Entities, game rules, waterlogging and chest inventories live in plain
 * collections, and a position's chest inventory is dropped once its block is set to something that
 * is not a chest.
 */
public class StandinWorld implements World {
    public static final int MIN_HEIGHT = -64;
    public static final int MAX_HEIGHT = 320;
    public static final int GROUND_Y = 63;

    private final StandinServer server;
    private final String name;
    private final Environment environment;
    private final long seed;
    private final UUID uid;
    private final NamespacedKey key;
    private final Map<Long, NavigableMap<Integer, Material>> changedColumns = new HashMap<>();
    private final Set<List<Integer>> waterlogged = new HashSet<>();
    private final Map<List<Integer>, StandinInventory> containers = new HashMap<>();
    private final Set<Long> generatedChunks = new HashSet<>();
    private final List<Entity> entities = new CopyOnWriteArrayList<>();
    private final Map<GameRule<?>, Object> gameRules = new HashMap<>();
    private final StandinWorldBorder border = new StandinWorldBorder(this);
    private final StandinPersistentDataContainer data = new StandinPersistentDataContainer();
    private Location spawn;
    private boolean pvp = true;

    public StandinWorld(StandinServer server, String name, Environment environment, long seed) {
        this.server = server;
        this.name = name;
        this.environment = environment;
        this.seed = seed;
        // The UID is derived from the world name, so a world with the same name gets the same UID
        // on every run; Paper reads or creates a random UID that is stored with the world.
        this.uid = UUID.nameUUIDFromBytes(("world:" + name).getBytes(java.nio.charset.StandardCharsets.UTF_8));
        this.key = NamespacedKey.minecraft(name.toLowerCase(java.util.Locale.ROOT));
        this.spawn = new Location(this, 0, GROUND_Y + 1, 0);
    }

    public StandinServer server() {
        return server;
    }

    // Blocks

    /** The block type at a position: a changed block if any, else the plain terrain. */
    public Material getType(int x, int y, int z) {
        NavigableMap<Integer, Material> column = changedColumns.get(columnKey(x, z));
        if (column != null) {
            Material changed = column.get(y);
            if (changed != null) {
                return changed;
            }
        }
        return terrain(y);
    }

    private static Material terrain(int y) {
        if (y < MIN_HEIGHT || y >= MAX_HEIGHT) {
            return Material.VOID_AIR;
        }
        if (y == MIN_HEIGHT) {
            return Material.BEDROCK;
        }
        if (y <= 60) {
            return Material.STONE;
        }
        if (y <= 62) {
            return Material.DIRT;
        }
        return y == GROUND_Y ? Material.GRASS_BLOCK : Material.AIR;
    }

    public void setType(int x, int y, int z, Material type) {
        if (y < MIN_HEIGHT || y >= MAX_HEIGHT) {
            return;
        }
        changedColumns.computeIfAbsent(columnKey(x, z), ignored -> new TreeMap<>()).put(y, type);
        if (!StandinBlockData.isWaterloggable(type)) {
            waterlogged.remove(List.of(x, y, z));
        }
        if (!isContainer(type)) {
            containers.remove(List.of(x, y, z));
        }
    }

    static boolean isContainer(Material type) {
        return type == Material.CHEST || type == Material.TRAPPED_CHEST;
    }

    /** The live inventory of the chest at that position (27 slots), made when first asked for. */
    StandinInventory container(int x, int y, int z) {
        return containers.computeIfAbsent(List.of(x, y, z), ignored -> new StandinInventory(
                new StandinBlockState.ChestState(new StandinBlock(this, x, y, z), Material.CHEST), 27,
                net.kyori.adventure.text.Component.text("Chest")));
    }

    public boolean isWaterlogged(int x, int y, int z) {
        return waterlogged.contains(List.of(x, y, z));
    }

    /** Sets the waterlogged state of the block there (kept only for blocks that can hold water). */
    public void setWaterlogged(int x, int y, int z, boolean flag) {
        if (flag && StandinBlockData.isWaterloggable(getType(x, y, z))) {
            waterlogged.add(List.of(x, y, z));
        } else {
            waterlogged.remove(List.of(x, y, z));
        }
    }

    /** Every changed block, as "x,y,z" to material, for tests and printing. */
    public Map<String, Material> changedBlocks() {
        Map<String, Material> blocks = new TreeMap<>();
        changedColumns.forEach((column, ys) -> ys.forEach((y, type) ->
                blocks.put((int) (column >> 32) + "," + y + "," + (int) (long) column, type)));
        return blocks;
    }

    private static long columnKey(int x, int z) {
        return ((long) x << 32) | (z & 0xFFFFFFFFL);
    }

    @Override
    public Block getBlockAt(int x, int y, int z) {
        return new StandinBlock(this, x, y, z);
    }

    /** The y of the highest block that is not air in that column. */
    @Override
    public int getHighestBlockYAt(int x, int z) {
        // Any block that is not air counts, including plants and torches, whereas Paper by default
        // uses the motion-blocking heightmap.
        NavigableMap<Integer, Material> column = changedColumns.get(columnKey(x, z));
        int top = GROUND_Y;
        if (column != null) {
            for (Map.Entry<Integer, Material> entry : column.descendingMap().entrySet()) {
                if (entry.getKey() > GROUND_Y && !entry.getValue().isAir()) {
                    top = entry.getKey();
                    break;
                }
            }
        }
        for (int y = top; y > MIN_HEIGHT; y--) {
            if (!getType(x, y, z).isAir()) {
                return y;
            }
        }
        return MIN_HEIGHT;
    }

    /**
     * Removes the breakable blocks within the power's radius (a chest's contents drop) and prints
     * it; fires no events and hurts no one.
     */
    @Override
    public boolean createExplosion(Location location, float power) {
        int radius = (int) Math.ceil(power);
        int cx = location.getBlockX();
        int cy = location.getBlockY();
        int cz = location.getBlockZ();
        int broken = 0;
        for (int x = cx - radius; x <= cx + radius; x++) {
            for (int y = cy - radius; y <= cy + radius; y++) {
                for (int z = cz - radius; z <= cz + radius; z++) {
                    double dx = x + 0.5 - location.getX();
                    double dy = y + 0.5 - location.getY();
                    double dz = z + 0.5 - location.getZ();
                    // A block breaks when its centre lies within power blocks of the location and
                    // its type is not on the fixed list below; Paper instead casts rays whose
                    // reach falls with each block's blast resistance.
                    if (dx * dx + dy * dy + dz * dz > power * power || !blastable(getType(x, y, z))) {
                        continue;
                    }
                    if (isContainer(getType(x, y, z))) {
                        for (ItemStack item : container(x, y, z).getContents()) {
                            if (item != null) {
                                dropItemNaturally(new Location(this, x + 0.5, y + 0.5, z + 0.5), item);
                            }
                        }
                    }
                    setType(x, y, z, Material.AIR);
                    broken++;
                }
            }
        }
        server.print("[explosion " + name + "] at " + cx + " " + cy + " " + cz + " power " + power + ": " + broken + " blocks");
        return true;
    }

    private static boolean blastable(Material type) {
        return !type.isAir() && type != Material.BEDROCK && type != Material.BARRIER && type != Material.OBSIDIAN
                && type != Material.CRYING_OBSIDIAN && type != Material.END_PORTAL_FRAME && type != Material.REINFORCED_DEEPSLATE
                && type != Material.WATER && type != Material.LAVA && type != Material.ANCIENT_DEBRIS
                && type != Material.NETHERITE_BLOCK && type != Material.RESPAWN_ANCHOR && type != Material.ENCHANTING_TABLE
                && type != Material.ANVIL && !type.name().contains("COMMAND_BLOCK");
    }

    @Override
    public Chunk getChunkAt(int x, int z) {
        generatedChunks.add(columnKey(x, z));
        return new StandinChunk(this, x, z);
    }

    /** How many distinct chunks were loaded or generated. */
    public int generatedChunks() {
        return generatedChunks.size();
    }

    // Entities

    /** Paper spawns the entity, runs the function on it, then fires the spawn event for mobs. */
    @Override
    public <T extends Entity> T spawn(Location location, Class<T> clazz, Consumer<? super T> function) {
        return spawn(location, clazz, CreatureSpawnEvent.SpawnReason.CUSTOM, function);
    }

    public <T extends Entity> T spawn(Location location, Class<T> clazz, CreatureSpawnEvent.SpawnReason reason) {
        return spawn(location, clazz, reason, null);
    }

    private <T extends Entity> T spawn(Location location, Class<T> clazz, CreatureSpawnEvent.SpawnReason reason,
            Consumer<? super T> function) {
        Location at = location.clone();
        at.setWorld(this);
        Entity created = create(at, clazz).apply(at);
        T entity = clazz.cast(created);
        if (function != null) {
            function.accept(entity);
        }
        if (entity instanceof LivingEntity living && !new CreatureSpawnEvent(living, reason).callEvent()) {
            return entity;
        }
        entities.add(entity);
        return entity;
    }

    private static Function<Location, Entity> create(Location location, Class<?> clazz) {
        if (clazz.isAssignableFrom(StandinExperienceOrb.class) && clazz != Entity.class) {
            return StandinExperienceOrb::new;
        }
        if (clazz.isAssignableFrom(StandinArrow.class) && Arrow.class.isAssignableFrom(clazz)) {
            return at -> new StandinArrow(at, null);
        }
        if (clazz.isAssignableFrom(StandinHorse.class) && AbstractHorse.class.isAssignableFrom(clazz)) {
            return StandinHorse::new;
        }
        // Only experience orbs, arrows, horses and zombies can be made here. Asking for Monster or
        // LivingEntity gives a zombie, and any class that none of these cases accepts throws,
        // while Paper spawns any spawnable entity type.
        if (clazz.isAssignableFrom(StandinMonster.class) && (Monster.class.isAssignableFrom(clazz) || clazz == LivingEntity.class)) {
            return at -> new StandinMonster(at, EntityType.ZOMBIE);
        }
        throw new IllegalArgumentException("Cannot spawn an entity for " + clazz.getName());
    }

    /** Puts an entity made by the stand-in (a mob, an arrow) into this world without events. */
    public void addEntity(Entity entity) {
        if (!entities.contains(entity)) {
            entities.add(entity);
        }
    }

    void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    @Override
    public Item dropItemNaturally(Location location, ItemStack item, Consumer<? super Item> function) {
        if (item == null || item.getType().isAir()) {
            throw new IllegalArgumentException("Cannot drop air");
        }
        // The item lands exactly at the given location, while Paper's dropItemNaturally shifts it
        // by a small random offset.
        Location at = location.clone();
        at.setWorld(this);
        StandinItemEntity entity = new StandinItemEntity(at, item);
        if (function != null) {
            function.accept(entity);
        }
        entities.add(entity);
        return entity;
    }

    /** The item entities lying in this world. */
    public List<Item> droppedItems() {
        List<Item> items = new ArrayList<>();
        for (Entity entity : entities) {
            if (entity instanceof Item item) {
                items.add(item);
            }
        }
        return items;
    }

    @Override
    public List<Player> getPlayers() {
        List<Player> players = new ArrayList<>();
        for (Player player : Bukkit.getOnlinePlayers()) {
            if (player.getWorld() == this) {
                players.add(player);
            }
        }
        return players;
    }

    @Override
    public List<Entity> getEntities() {
        List<Entity> all = new ArrayList<>(getPlayers());
        all.addAll(entities);
        return all;
    }

    // Settings

    @Override
    public boolean getPVP() {
        return pvp;
    }

    @Override
    public void setPVP(boolean pvp) {
        this.pvp = pvp;
    }

    @Override
    public <T> boolean setGameRule(GameRule<T> rule, T newValue) {
        // A null rule or value gives false here, where Paper throws IllegalArgumentException.
        if (rule == null || newValue == null || !rule.getType().isInstance(newValue)) {
            return false;
        }
        gameRules.put(rule, newValue);
        return true;
    }

    @Override
    public <T> T getGameRuleValue(GameRule<T> rule) {
        Object value = gameRules.get(rule);
        if (value == null && rule instanceof StandinTypes.GameRuleType<T> known) {
            return known.defaultValue();
        }
        return rule.getType().cast(value);
    }

    @Override
    public Location getSpawnLocation() {
        return spawn.clone();
    }

    public void setSpawnLocation(Location location) {
        this.spawn = location.clone();
    }

    @Override
    public WorldBorder getWorldBorder() {
        return border;
    }

    @Override
    public PersistentDataContainer getPersistentDataContainer() {
        return data;
    }

    // World info

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Environment getEnvironment() {
        return environment;
    }

    @Override
    public long getSeed() {
        return seed;
    }

    @Override
    public int getMinHeight() {
        return MIN_HEIGHT;
    }

    @Override
    public int getMaxHeight() {
        return MAX_HEIGHT;
    }

    public UUID getUID() {
        return uid;
    }

    @Override
    public NamespacedKey getKey() {
        return key;
    }

    @Override
    public String toString() {
        return "World{" + name + "}";
    }
}
