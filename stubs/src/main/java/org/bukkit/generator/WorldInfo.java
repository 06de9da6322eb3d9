// Stand-in for the Paper 1.21.11 server API (org.bukkit.generator.WorldInfo): only the members the plugin and the stand-in call.
package org.bukkit.generator;

public interface WorldInfo {
    int getMaxHeight();

    int getMinHeight();

    java.lang.String getName();

    org.bukkit.World.Environment getEnvironment();

    long getSeed();
}
