// Stand-in for the Paper 1.21.11 server API (org.bukkit.block.BlockFace): only the members the plugin and the stand-in call.
package org.bukkit.block;

public enum BlockFace {
    NORTH,
    EAST,
    SOUTH,
    WEST,
    UP,
    DOWN,
    SELF;
}
