// Stand-in for the Paper 1.21.11 server API (org.bukkit.scoreboard.Team): only the members the plugin and the stand-in call.
package org.bukkit.scoreboard;

public interface Team {
    java.lang.String getName();

    net.kyori.adventure.text.Component prefix();

    void prefix(net.kyori.adventure.text.Component prefix);

    net.kyori.adventure.text.Component suffix();

    void suffix(net.kyori.adventure.text.Component suffix);

    org.bukkit.ChatColor getColor();

    void setColor(org.bukkit.ChatColor color);

    boolean allowFriendlyFire();

    void setAllowFriendlyFire(boolean enabled);

    java.util.Set<java.lang.String> getEntries();

    boolean hasEntry(java.lang.String entry);

    void addEntry(java.lang.String entry);

    boolean removeEntry(java.lang.String entry);

    void unregister();
}
