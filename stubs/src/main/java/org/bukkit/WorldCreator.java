// Stand-in for the Paper 1.21.11 server API (org.bukkit.WorldCreator): only the members the plugin and the stand-in call.
package org.bukkit;

public class WorldCreator {
    public org.bukkit.World createWorld() {
        throw new UnsupportedOperationException("TODO");
    }
    public org.bukkit.WorldCreator environment(org.bukkit.World.Environment arg0) {
        throw new UnsupportedOperationException("TODO");
    }
    public org.bukkit.WorldCreator generateStructures(boolean arg0) {
        throw new UnsupportedOperationException("TODO");
    }
    public org.bukkit.WorldCreator seed(long arg0) {
        throw new UnsupportedOperationException("TODO");
    }
    public WorldCreator(java.lang.String arg0) {
        throw new UnsupportedOperationException("TODO");
    }
}
