// Stand-in for the Paper 1.21.11 server API (org.bukkit.block.BlockState): only the members the plugin and the stand-in call.
package org.bukkit.block;

public interface BlockState {
    org.bukkit.block.Block getBlock();

    org.bukkit.Material getType();

    org.bukkit.Location getLocation();
}
