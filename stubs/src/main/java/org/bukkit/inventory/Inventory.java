// Stand-in for the Paper 1.21.11 server API (org.bukkit.inventory.Inventory): only the members the plugin and the stand-in call.
package org.bukkit.inventory;

public interface Inventory extends java.lang.Iterable<org.bukkit.inventory.ItemStack> {
    int getSize();
    java.util.HashMap<java.lang.Integer, org.bukkit.inventory.ItemStack> addItem(org.bukkit.inventory.ItemStack... arg0) throws java.lang.IllegalArgumentException;
    org.bukkit.inventory.ItemStack[] getContents();
    org.bukkit.inventory.ItemStack[] getStorageContents();
    void clear();
    void setItem(int arg0, org.bukkit.inventory.ItemStack arg1);
    void setStorageContents(org.bukkit.inventory.ItemStack[] arg0) throws java.lang.IllegalArgumentException;
}
