// Small stand-in for the WorldEdit plugin's API (com.sk89q.worldedit.world.block.BlockTypes): the block types the plugin reads.
package com.sk89q.worldedit.world.block;

import org.bukkit.Material;

public final class BlockTypes {
    public static final BlockType AIR = new BlockType(Material.AIR);
    public static final BlockType BLUE_STAINED_GLASS = new BlockType(Material.BLUE_STAINED_GLASS);

    private BlockTypes() {
    }
}
