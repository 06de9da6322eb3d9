// Stand-in for Paper: a block position in a stand-in world; its type lives in the world.
package standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.data.BlockData;
import org.bukkit.inventory.ItemStack;

public final class StandinBlock implements Block {
    /** Blocks that drop something other than themselves (as if mined with the right tool). */
    private static final Map<Material, ItemStack> DROPS = Map.ofEntries(
            Map.entry(Material.STONE, new ItemStack(Material.COBBLESTONE)),
            Map.entry(Material.DEEPSLATE, new ItemStack(Material.COBBLED_DEEPSLATE)),
            Map.entry(Material.GRASS_BLOCK, new ItemStack(Material.DIRT)),
            Map.entry(Material.PODZOL, new ItemStack(Material.DIRT)),
            Map.entry(Material.MYCELIUM, new ItemStack(Material.DIRT)),
            Map.entry(Material.COAL_ORE, new ItemStack(Material.COAL)),
            Map.entry(Material.DEEPSLATE_COAL_ORE, new ItemStack(Material.COAL)),
            Map.entry(Material.IRON_ORE, new ItemStack(Material.RAW_IRON)),
            Map.entry(Material.DEEPSLATE_IRON_ORE, new ItemStack(Material.RAW_IRON)),
            Map.entry(Material.COPPER_ORE, new ItemStack(Material.RAW_COPPER, 3)),
            Map.entry(Material.DEEPSLATE_COPPER_ORE, new ItemStack(Material.RAW_COPPER, 3)),
            Map.entry(Material.GOLD_ORE, new ItemStack(Material.RAW_GOLD)),
            Map.entry(Material.DEEPSLATE_GOLD_ORE, new ItemStack(Material.RAW_GOLD)),
            Map.entry(Material.REDSTONE_ORE, new ItemStack(Material.REDSTONE, 4)),
            Map.entry(Material.DEEPSLATE_REDSTONE_ORE, new ItemStack(Material.REDSTONE, 4)),
            Map.entry(Material.EMERALD_ORE, new ItemStack(Material.EMERALD)),
            Map.entry(Material.DEEPSLATE_EMERALD_ORE, new ItemStack(Material.EMERALD)),
            Map.entry(Material.LAPIS_ORE, new ItemStack(Material.LAPIS_LAZULI, 5)),
            Map.entry(Material.DEEPSLATE_LAPIS_ORE, new ItemStack(Material.LAPIS_LAZULI, 5)),
            Map.entry(Material.DIAMOND_ORE, new ItemStack(Material.DIAMOND)),
            Map.entry(Material.DEEPSLATE_DIAMOND_ORE, new ItemStack(Material.DIAMOND)),
            Map.entry(Material.NETHER_QUARTZ_ORE, new ItemStack(Material.QUARTZ)),
            Map.entry(Material.NETHER_GOLD_ORE, new ItemStack(Material.GOLD_NUGGET, 4)),
            Map.entry(Material.INFESTED_STONE, new ItemStack(Material.AIR)),
            Map.entry(Material.GLOWSTONE, new ItemStack(Material.GLOWSTONE_DUST, 3)),
            Map.entry(Material.MELON, new ItemStack(Material.MELON_SLICE, 5)),
            Map.entry(Material.CLAY, new ItemStack(Material.CLAY_BALL, 4)));

    private final StandinWorld world;
    private final int x;
    private final int y;
    private final int z;

    StandinBlock(StandinWorld world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public int getX() {
        return x;
    }

    @Override
    public int getY() {
        return y;
    }

    @Override
    public int getZ() {
        return z;
    }

    @Override
    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    @Override
    public Material getType() {
        return world.getType(x, y, z);
    }

    @Override
    public World getWorld() {
        return world;
    }

    @Override
    public BlockData getBlockData() {
        return StandinBlockData.of(getType(), world.isWaterlogged(x, y, z));
    }

    @Override
    public void setType(Material type) {
        setType(type, true);
    }

    @Override
    public void setType(Material type, boolean applyPhysics) {
        // The applyPhysics flag is ignored here, so neighbouring blocks never update; Paper runs
        // physics updates on neighbours when the flag is true.
        if (!type.isBlock()) {
            throw new IllegalArgumentException("Cannot set block type to non-block material " + type);
        }
        world.setType(x, y, z, type);
    }

    /**
     * What the block drops when mined with the right tool: ores their raw item or gem, stone
     * cobblestone, grass dirt; leaves, plants, glass, liquids and unbreakable blocks nothing; any
     * other block itself.
     */
    @Override
    public Collection<ItemStack> getDrops() {
        // Counts are fixed here (copper 3, redstone 4, lapis 5, glowstone 3, melon 5, nether gold
        // 4) and Fortune plays no part, whereas the game's loot tables roll a random count for
        // each of these blocks.
        Material type = getType();
        ItemStack special = DROPS.get(type);
        if (special != null) {
            return special.getType().isAir() ? List.of() : List.of(special.clone());
        }
        if (!type.isItem() || type.isAir() || Material.BEDROCK == type || type.name().endsWith("_LEAVES")
                || type.name().contains("GLASS") || type.name().contains("COMMAND_BLOCK")
                || type == Material.BARRIER || type == Material.SPAWNER || type == Material.TRIAL_SPAWNER
                || type == Material.END_PORTAL_FRAME || type == Material.REINFORCED_DEEPSLATE
                || type == Material.BUDDING_AMETHYST || type == Material.ICE || type == Material.PACKED_ICE
                || type == Material.BLUE_ICE || type == Material.SHORT_GRASS || type == Material.TALL_GRASS
                || type == Material.FERN || type == Material.LARGE_FERN || type == Material.COBWEB
                || type == Material.STRUCTURE_BLOCK || type == Material.STRUCTURE_VOID || type == Material.JIGSAW
                || type == Material.LIGHT || type == Material.VAULT) {
            return List.of();
        }
        return List.of(new ItemStack(type));
    }

    /** Breaks the block without events: its drops fall at the block (container contents too), air is left. */
    @Override
    public boolean breakNaturally() {
        Material type = getType();
        if (type.isAir() || type == Material.BEDROCK || type == Material.BARRIER) {
            return false;
        }
        Location center = getLocation().add(0.5, 0.5, 0.5);
        List<ItemStack> drops = new ArrayList<>(getDrops());
        if (StandinWorld.isContainer(type)) {
            for (ItemStack item : world.container(x, y, z).getContents()) {
                if (item != null) {
                    drops.add(item);
                }
            }
        }
        world.setType(x, y, z, Material.AIR);
        for (ItemStack drop : drops) {
            world.dropItemNaturally(center, drop);
        }
        return true;
    }

    @Override
    public BlockState getState() {
        return StandinBlockState.of(this);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof StandinBlock that && world == that.world && x == that.x && y == that.y && z == that.z;
    }

    @Override
    public int hashCode() {
        return ((x * 31 + y) * 31 + z) * 31 + world.hashCode();
    }

    @Override
    public String toString() {
        return "Block{" + world.getName() + " " + x + "," + y + "," + z + " " + getType() + "}";
    }
}
