// Stand-in for the Paper 1.21.11 server API (org.bukkit.block.Block): only the members the plugin and the stand-in call.
package org.bukkit.block;

public interface Block {
    int getX();

    int getY();

    int getZ();

    org.bukkit.Location getLocation();

    org.bukkit.Material getType();

    org.bukkit.World getWorld();

    org.bukkit.block.data.BlockData getBlockData();

    void setType(org.bukkit.Material type);

    void setType(org.bukkit.Material type, boolean applyPhysics);

    java.util.Collection<org.bukkit.inventory.ItemStack> getDrops();

    boolean breakNaturally();

    org.bukkit.block.BlockState getState();
}
