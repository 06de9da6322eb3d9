// Small stand-in for the WorldEdit plugin's API (com.sk89q.worldedit.world.World): a Bukkit world seen by WorldEdit.
package com.sk89q.worldedit.world;

public final class World {
    private final org.bukkit.World world;

    public World(org.bukkit.World world) {
        this.world = world;
    }

    public String getName() {
        return world.getName();
    }

    public org.bukkit.World bukkitWorld() {
        return world;
    }
}
