// Stand-in for the Paper 1.21.11 server API (org.bukkit.command.CommandExecutor): only the members the plugin and the stand-in call.
package org.bukkit.command;

public interface CommandExecutor {
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
