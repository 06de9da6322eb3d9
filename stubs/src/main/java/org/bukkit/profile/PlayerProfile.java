// Stand-in for the Paper 1.21.11 server API (org.bukkit.profile.PlayerProfile): only the members the plugin and the stand-in call.
package org.bukkit.profile;

public interface PlayerProfile {
    java.util.UUID getUniqueId();

    java.lang.String getName();
}
