// Stand-in for the Paper 1.21.11 server API (org.bukkit.inventory.EquipmentSlot): only the members the plugin and the stand-in call.
package org.bukkit.inventory;

public enum EquipmentSlot {
    HAND,
    OFF_HAND,
    FEET,
    LEGS,
    CHEST,
    HEAD;
}
