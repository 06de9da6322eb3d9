// Stand-in for the Paper 1.21.11 server API (org.bukkit.command.TabCompleter): only the members the plugin and the stand-in call.
package org.bukkit.command;

import java.util.List;

public interface TabCompleter {
    List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args);
}
