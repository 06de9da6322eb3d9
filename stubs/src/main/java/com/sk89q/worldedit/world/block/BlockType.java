// Small stand-in for the WorldEdit plugin's API (com.sk89q.worldedit.world.block.BlockType).
package com.sk89q.worldedit.world.block;

import org.bukkit.Material;

public final class BlockType {
    private final BlockState defaultState;

    BlockType(Material material) {
        this.defaultState = new BlockState(material);
    }

    public BlockState getDefaultState() {
        return defaultState;
    }
}
