/*
 * Handles the command that opens the configuration menu: senders that are not players and players
 * without the "uhc.host" permission each get a message, and all others see the menu.
 */
package com.obnevan.gui.config;

import com.obnevan.utils.Language;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class AdminGUICommand implements CommandExecutor {

    private final JavaPlugin plugin;

    public AdminGUICommand(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            Language.send(sender, "common.players-only", "<red>This command can only be used by a player.");
            // Returns true in every branch, so the server never prints the command's usage text.
            return true;
        }
        if (!player.hasPermission("uhc.host")) {
            Language.send(player, "common.no-permission", "<red>You do not have permission to use this command.");
            return true;
        }

        AdminGUI.open(player, plugin);
        return true;
    }
}
