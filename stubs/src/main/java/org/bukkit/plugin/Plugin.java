// Stand-in for the Paper 1.21.11 server API (org.bukkit.plugin.Plugin): only the members the plugin and the stand-in call.
package org.bukkit.plugin;

public interface Plugin extends org.bukkit.command.TabExecutor {
}
