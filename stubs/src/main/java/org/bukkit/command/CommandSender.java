// Stand-in for the Paper 1.21.11 server API (org.bukkit.command.CommandSender): only the members the plugin and the stand-in call.
package org.bukkit.command;

public interface CommandSender extends net.kyori.adventure.audience.Audience, org.bukkit.permissions.Permissible {
    java.lang.String getName();
}
