// Stand-in for the Paper 1.21.11 server API (org.bukkit.inventory.Inventory): only the members the plugin and the stand-in call.
package org.bukkit.inventory;

public interface Inventory extends java.lang.Iterable<org.bukkit.inventory.ItemStack> {
    int getSize();

    org.bukkit.inventory.ItemStack getItem(int index);

    void setItem(int index, org.bukkit.inventory.ItemStack item);

    java.util.HashMap<java.lang.Integer, org.bukkit.inventory.ItemStack> addItem(org.bukkit.inventory.ItemStack... items) throws java.lang.IllegalArgumentException;

    org.bukkit.inventory.ItemStack[] getContents();

    void setContents(org.bukkit.inventory.ItemStack[] items) throws java.lang.IllegalArgumentException;

    org.bukkit.inventory.ItemStack[] getStorageContents();

    void setStorageContents(org.bukkit.inventory.ItemStack[] items) throws java.lang.IllegalArgumentException;

    boolean isEmpty();

    void clear();

    org.bukkit.inventory.InventoryHolder getHolder();

    org.bukkit.Location getLocation();
}
