// Stand-in for the Paper 1.21.11 server API (org.bukkit.inventory.meta.SkullMeta): only the members the plugin and the stand-in call.
package org.bukkit.inventory.meta;

public interface SkullMeta extends org.bukkit.inventory.meta.ItemMeta {
    org.bukkit.OfflinePlayer getOwningPlayer();

    boolean setOwningPlayer(org.bukkit.OfflinePlayer owner);
}
