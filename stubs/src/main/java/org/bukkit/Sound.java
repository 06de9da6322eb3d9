// Stand-in for the Paper 1.21.11 server API (org.bukkit.Sound): only the members the plugin and the stand-in call.
package org.bukkit;

import standin.StandinTypes.SoundType;

public interface Sound extends org.bukkit.Keyed, net.kyori.adventure.sound.Sound.Type {
    /**
     * Each constant is built from its key path here, while Paper looks these sounds up in the
     * sound registry.
     */
    org.bukkit.Sound BLOCK_NOTE_BLOCK_BASS = new SoundType("block.note_block.bass");
    org.bukkit.Sound BLOCK_NOTE_BLOCK_HAT = new SoundType("block.note_block.hat");
    org.bukkit.Sound ENTITY_ENDERMAN_TELEPORT = new SoundType("entity.enderman.teleport");
    org.bukkit.Sound ENTITY_ENDER_DRAGON_GROWL = new SoundType("entity.ender_dragon.growl");
    org.bukkit.Sound ENTITY_PLAYER_LEVELUP = new SoundType("entity.player.levelup");
    org.bukkit.Sound ENTITY_WITHER_SPAWN = new SoundType("entity.wither.spawn");
    org.bukkit.Sound UI_BUTTON_CLICK = new SoundType("ui.button.click");

    @Override
    default net.kyori.adventure.key.Key key() {
        return getKey();
    }
}
