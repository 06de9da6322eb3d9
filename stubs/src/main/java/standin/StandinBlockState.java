// Stand-in for Paper: a snapshot of a block's type; a chest's state hands out the chest's live inventory.
package standin;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Chest;
import org.bukkit.inventory.Inventory;

public class StandinBlockState implements BlockState {
    private final StandinBlock block;
    private final Material type;

    StandinBlockState(StandinBlock block, Material type) {
        this.block = block;
        this.type = type;
    }

    static StandinBlockState of(StandinBlock block) {
        Material type = block.getType();
        return StandinWorld.isContainer(type) ? new ChestState(block, type) : new StandinBlockState(block, type);
    }

    @Override
    public Block getBlock() {
        return block;
    }

    @Override
    public Material getType() {
        return type;
    }

    @Override
    public Location getLocation() {
        return block.getLocation();
    }

    @Override
    public String toString() {
        return "BlockState{" + block + "}";
    }

    static final class ChestState extends StandinBlockState implements Chest {
        ChestState(StandinBlock block, Material type) {
            super(block, type);
        }

        @Override
        public Inventory getBlockInventory() {
            StandinBlock block = (StandinBlock) getBlock();
            return ((StandinWorld) block.getWorld()).container(block.getX(), block.getY(), block.getZ());
        }

        @Override
        public Inventory getInventory() {
            // This returns only this block's container, whereas Paper's Chest.getInventory returns
            // the combined inventory of both halves of a double chest.
            return getBlockInventory();
        }
    }
}
