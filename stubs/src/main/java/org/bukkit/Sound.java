// Stand-in for the Paper 1.21.11 server API (org.bukkit.Sound): only the members the plugin and the stand-in call.
package org.bukkit;

public interface Sound extends org.bukkit.Keyed {
    org.bukkit.Sound BLOCK_NOTE_BLOCK_BASS = null; // TODO
    org.bukkit.Sound BLOCK_NOTE_BLOCK_HAT = null; // TODO
    org.bukkit.Sound ENTITY_ENDERMAN_TELEPORT = null; // TODO
    org.bukkit.Sound ENTITY_ENDER_DRAGON_GROWL = null; // TODO
    org.bukkit.Sound ENTITY_PLAYER_LEVELUP = null; // TODO
    org.bukkit.Sound ENTITY_WITHER_SPAWN = null; // TODO
    org.bukkit.Sound UI_BUTTON_CLICK = null; // TODO
}
