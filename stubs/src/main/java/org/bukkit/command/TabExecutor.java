// Stand-in for the Paper 1.21.11 server API (org.bukkit.command.TabExecutor): only the members the plugin and the stand-in call.
package org.bukkit.command;

public interface TabExecutor extends org.bukkit.command.TabCompleter, org.bukkit.command.CommandExecutor {
}
