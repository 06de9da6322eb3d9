// Stand-in for Paper: the data of a block; waterloggable blocks carry their waterlogged state.
package standin;

import org.bukkit.Material;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Waterlogged;

public class StandinBlockData implements BlockData {
    private final Material material;

    StandinBlockData(Material material) {
        this.material = material;
    }

    static StandinBlockData of(Material material, boolean waterlogged) {
        return isWaterloggable(material) ? new WaterloggedData(material, waterlogged) : new StandinBlockData(material);
    }

    /** Slabs, stairs, chests, signs, ladders, leaves, glass panes and a few plants can hold water. */
    static boolean isWaterloggable(Material material) {
        // The list here is shorter than the game's, so fences, walls, trapdoors, lanterns, chains
        // and iron bars, which are waterloggable in Paper, get plain block data without a
        // waterlogged state.
        String name = material.name();
        return name.endsWith("_SLAB") || name.endsWith("_STAIRS") || name.endsWith("_LEAVES") || name.endsWith("_SIGN")
                || name.endsWith("_PANE") || name.endsWith("CHEST") || material == Material.LADDER
                || material == Material.CAMPFIRE || material == Material.HANGING_ROOTS || material == Material.GLOW_LICHEN
                || material == Material.SCULK_SENSOR || material == Material.LIGHT;
    }

    public Material getMaterial() {
        return material;
    }

    @Override
    public String toString() {
        return "BlockData{" + material.getKey() + "}";
    }

    static final class WaterloggedData extends StandinBlockData implements Waterlogged {
        private final boolean waterlogged;

        WaterloggedData(Material material, boolean waterlogged) {
            super(material);
            this.waterlogged = waterlogged;
        }

        @Override
        public boolean isWaterlogged() {
            return waterlogged;
        }

        @Override
        public String toString() {
            return "BlockData{" + getMaterial().getKey() + "[waterlogged=" + waterlogged + "]}";
        }
    }
}
