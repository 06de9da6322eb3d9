// Stand-in for the Paper 1.21.11 server API (org.bukkit.inventory.meta.ItemMeta): only the members the plugin and the stand-in call.
package org.bukkit.inventory.meta;

public interface ItemMeta extends java.lang.Cloneable, org.bukkit.persistence.PersistentDataHolder {
    boolean addEnchant(org.bukkit.enchantments.Enchantment arg0, int arg1, boolean arg2);
    int getEnchantLevel(org.bukkit.enchantments.Enchantment arg0);
    void lore(java.util.List<? extends net.kyori.adventure.text.Component> arg0);
    void setUnbreakable(boolean arg0);
    default void displayName(net.kyori.adventure.text.Component arg0) {
        throw new UnsupportedOperationException("TODO");
    }
}
