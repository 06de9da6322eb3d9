// Small stand-in for the WorldEdit plugin's API (com.sk89q.worldedit.world.block.BlockState).
package com.sk89q.worldedit.world.block;

import org.bukkit.Material;

public record BlockState(Material material) {
}
