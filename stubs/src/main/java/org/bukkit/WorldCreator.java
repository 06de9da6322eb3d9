// Stand-in for the Paper 1.21.11 server API (org.bukkit.WorldCreator): only the members the plugin and the stand-in call.
package org.bukkit;

import java.util.Random;

public class WorldCreator {
    private final String name;
    private World.Environment environment = World.Environment.NORMAL;
    private long seed = new Random().nextLong();
    private boolean generateStructures = true;

    public WorldCreator(java.lang.String name) {
        if (name == null) {
            throw new IllegalArgumentException("World name cannot be null");
        }
        this.name = name;
    }

    public java.lang.String name() {
        return name;
    }

    public org.bukkit.WorldCreator environment(org.bukkit.World.Environment environment) {
        this.environment = environment;
        return this;
    }

    public org.bukkit.World.Environment environment() {
        return environment;
    }

    public org.bukkit.WorldCreator seed(long seed) {
        this.seed = seed;
        return this;
    }

    public long seed() {
        return seed;
    }

    public org.bukkit.WorldCreator generateStructures(boolean generate) {
        this.generateStructures = generate;
        return this;
    }

    public boolean generateStructures() {
        return generateStructures;
    }

    /** Paper creates the world through the server, which returns an already loaded world of that name. */
    public org.bukkit.World createWorld() {
        return Bukkit.createWorld(this);
    }
}
