// Stand-in for the Paper 1.21.11 server API (org.bukkit.inventory.meta.ItemMeta): only the members the plugin and the stand-in call.
package org.bukkit.inventory.meta;

public interface ItemMeta extends java.lang.Cloneable, org.bukkit.persistence.PersistentDataHolder {
    boolean hasCustomName();

    net.kyori.adventure.text.Component customName();

    void customName(net.kyori.adventure.text.Component customName);

    default net.kyori.adventure.text.Component displayName() {
        return customName();
    }

    default void displayName(net.kyori.adventure.text.Component displayName) {
        customName(displayName);
    }

    boolean hasLore();

    java.util.List<net.kyori.adventure.text.Component> lore();

    void lore(java.util.List<? extends net.kyori.adventure.text.Component> lore);

    boolean hasEnchant(org.bukkit.enchantments.Enchantment enchantment);

    int getEnchantLevel(org.bukkit.enchantments.Enchantment enchantment);

    java.util.Map<org.bukkit.enchantments.Enchantment, java.lang.Integer> getEnchants();

    boolean addEnchant(org.bukkit.enchantments.Enchantment enchantment, int level, boolean ignoreLevelRestriction);

    boolean removeEnchant(org.bukkit.enchantments.Enchantment enchantment);

    boolean isUnbreakable();

    void setUnbreakable(boolean unbreakable);

    org.bukkit.inventory.meta.ItemMeta clone();
}
