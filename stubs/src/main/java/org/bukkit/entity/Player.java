// Stand-in for the Paper 1.21.11 server API (org.bukkit.entity.Player): only the members the plugin and the stand-in call.
package org.bukkit.entity;

public interface Player extends org.bukkit.entity.HumanEntity, org.bukkit.OfflinePlayer {
    boolean listPlayer(org.bukkit.entity.Player other);

    boolean unlistPlayer(org.bukkit.entity.Player other);

    boolean isListed(org.bukkit.entity.Player other);

    com.destroystokyo.paper.profile.PlayerProfile getPlayerProfile();

    void setPlayerProfile(com.destroystokyo.paper.profile.PlayerProfile profile);

    java.lang.String getName();

    net.kyori.adventure.text.Component displayName();

    void displayName(net.kyori.adventure.text.Component displayName);

    net.kyori.adventure.text.Component playerListName();

    void playerListName(net.kyori.adventure.text.Component name);

    org.bukkit.scoreboard.Scoreboard getScoreboard();

    void setScoreboard(org.bukkit.scoreboard.Scoreboard scoreboard) throws java.lang.IllegalArgumentException, java.lang.IllegalStateException;

    void updateInventory();

    boolean performCommand(java.lang.String command);

    default void playSound(org.bukkit.Location location, org.bukkit.Sound sound, float volume, float pitch) {
        // A null location throws a NullPointerException here. Paper's player ignores the call when
        // the location or sound is null.
        playSound(net.kyori.adventure.sound.Sound.sound(sound, net.kyori.adventure.sound.Sound.Source.MASTER, volume, pitch),
                location.getX(), location.getY(), location.getZ());
    }
}
