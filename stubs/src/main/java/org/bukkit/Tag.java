// Stand-in for the Paper 1.21.11 server API (org.bukkit.Tag): only the members the plugin and the stand-in call.
package org.bukkit;

public interface Tag<T extends org.bukkit.Keyed> extends org.bukkit.Keyed {
    boolean isTagged(T arg0);
    org.bukkit.Tag<org.bukkit.Material> FLOWERS = null; // TODO
    org.bukkit.Tag<org.bukkit.Material> ITEMS_AXES = null; // TODO
    org.bukkit.Tag<org.bukkit.Material> ITEMS_HOES = null; // TODO
    org.bukkit.Tag<org.bukkit.Material> ITEMS_PICKAXES = null; // TODO
    org.bukkit.Tag<org.bukkit.Material> ITEMS_SHOVELS = null; // TODO
    org.bukkit.Tag<org.bukkit.Material> LEAVES = null; // TODO
    org.bukkit.Tag<org.bukkit.Material> LOGS = null; // TODO
}
