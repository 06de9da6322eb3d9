// Stand-in for the Paper 1.21.11 server API (org.bukkit.scoreboard.Team): only the members the plugin and the stand-in call.
package org.bukkit.scoreboard;

public interface Team {
    boolean removeEntry(java.lang.String arg0);
    java.lang.String getName();
    java.util.Set<java.lang.String> getEntries();
    void addEntry(java.lang.String arg0);
    void prefix(net.kyori.adventure.text.Component arg0);
    void setAllowFriendlyFire(boolean arg0);
    void setColor(org.bukkit.ChatColor arg0);
    void suffix(net.kyori.adventure.text.Component arg0);
    void unregister();
}
