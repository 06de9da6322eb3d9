// Stand-in for the Paper 1.21.11 server API (org.bukkit.entity.EntityType): only the members the plugin and the stand-in call.
package org.bukkit.entity;

import java.util.Locale;

import org.bukkit.NamespacedKey;

public enum EntityType implements org.bukkit.Keyed {
    PLAYER,
    ITEM,
    EXPERIENCE_ORB,
    ARROW,
    SPLASH_POTION,
    LINGERING_POTION,
    ZOMBIE,
    SKELETON,
    CREEPER,
    SPIDER,
    COW,
    PIG,
    SHEEP,
    CHICKEN,
    HORSE,
    TNT,
    TNT_MINECART,
    END_CRYSTAL;

    @Override
    public NamespacedKey getKey() {
        return NamespacedKey.minecraft(name().toLowerCase(Locale.ROOT));
    }
}
