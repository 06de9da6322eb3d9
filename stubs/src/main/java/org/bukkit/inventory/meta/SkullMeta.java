// Stand-in for the Paper 1.21.11 server API (org.bukkit.inventory.meta.SkullMeta): only the members the plugin and the stand-in call.
package org.bukkit.inventory.meta;

public interface SkullMeta extends org.bukkit.inventory.meta.ItemMeta {
    boolean setOwningPlayer(org.bukkit.OfflinePlayer arg0);
}
