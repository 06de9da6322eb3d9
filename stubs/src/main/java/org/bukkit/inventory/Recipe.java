// Stand-in for the Paper 1.21.11 server API (org.bukkit.inventory.Recipe): only the members the plugin and the stand-in call.
package org.bukkit.inventory;

public interface Recipe {
    org.bukkit.inventory.ItemStack getResult();
}
