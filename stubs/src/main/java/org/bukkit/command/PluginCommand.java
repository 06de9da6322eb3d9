// Stand-in for the Paper 1.21.11 server API (org.bukkit.command.PluginCommand): only the members the plugin and the stand-in call.
package org.bukkit.command;

public final class PluginCommand extends org.bukkit.command.Command {
    public void setExecutor(org.bukkit.command.CommandExecutor arg0) {
        throw new UnsupportedOperationException("TODO");
    }
    public void setTabCompleter(org.bukkit.command.TabCompleter arg0) {
        throw new UnsupportedOperationException("TODO");
    }
}
