// Stand-in for the Paper 1.21.11 server API (com.destroystokyo.paper.profile.PlayerProfile): only the members the plugin and the stand-in call.
package com.destroystokyo.paper.profile;

public interface PlayerProfile extends org.bukkit.profile.PlayerProfile {
    void clearProperties();
}
