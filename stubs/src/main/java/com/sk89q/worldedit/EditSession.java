// Small stand-in for the WorldEdit plugin's API (com.sk89q.worldedit.EditSession): sets the blocks on the stand-in world.
package com.sk89q.worldedit;

import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.world.World;
import com.sk89q.worldedit.world.block.BlockState;

public final class EditSession implements AutoCloseable {
    private final WorldEdit worldEdit;
    private final World world;
    private int changed;

    EditSession(WorldEdit worldEdit, World world) {
        this.worldEdit = worldEdit;
        this.world = world;
    }

    /**
     * Sets the block at once and returns true on every call, whereas WorldEdit may buffer edits
     * until the session closes.
     */
    public boolean setBlock(BlockVector3 position, BlockState block) {
        world.bukkitWorld().getBlockAt(position.x(), position.y(), position.z()).setType(block.material(), false);
        changed++;
        worldEdit.tell("set " + world.getName() + " " + position.x() + " " + position.y() + " " + position.z()
                + " " + block.material());
        return true;
    }

    @Override
    public void close() {
        worldEdit.tell("edit session on " + world.getName() + " closed, " + changed + " blocks changed");
    }
}
