// Stand-in for the Paper 1.21.11 server API (org.bukkit.command.PluginIdentifiableCommand).
package org.bukkit.command;

import org.bukkit.plugin.Plugin;

public interface PluginIdentifiableCommand {
    Plugin getPlugin();
}
