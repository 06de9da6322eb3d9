// Stand-in for the Paper 1.21.11 server API (org.bukkit.entity.Player): only the members the plugin and the stand-in call.
package org.bukkit.entity;

public interface Player extends org.bukkit.entity.HumanEntity, org.bukkit.OfflinePlayer {
    boolean listPlayer(org.bukkit.entity.Player arg0);
    boolean unlistPlayer(org.bukkit.entity.Player arg0);
    com.destroystokyo.paper.profile.PlayerProfile getPlayerProfile();
    java.lang.String getName();
    net.kyori.adventure.text.Component displayName();
    net.kyori.adventure.text.Component playerListName();
    org.bukkit.scoreboard.Scoreboard getScoreboard();
    void displayName(net.kyori.adventure.text.Component arg0);
    void playerListName(net.kyori.adventure.text.Component arg0);
    void setPlayerProfile(com.destroystokyo.paper.profile.PlayerProfile arg0);
    void setScoreboard(org.bukkit.scoreboard.Scoreboard arg0) throws java.lang.IllegalArgumentException, java.lang.IllegalStateException;
    void updateInventory();
    default void playSound(org.bukkit.Location arg0, org.bukkit.Sound arg1, float arg2, float arg3) {
        throw new UnsupportedOperationException("TODO");
    }
}
