/*
 * Opens the scenario toggle menu for players holding uhc.host, and otherwise sends a configured
 * no-permission or players-only message.
 */
package com.obnevan.gui.scenarios;

import com.obnevan.utils.Language;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class ScenarioCommand implements CommandExecutor {

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        if (sender instanceof Player player) {
            if (!player.hasPermission("uhc.host")) {
                Language.send(player, "common.no-permission", "<red>You do not have permission to use this command.");
                return true;
            }
            ScenarioGUI.open(player);
        } else {
            Language.send(sender, "common.players-only", "<red>This command can only be used by a player.");
        }
        // Returning true in every branch keeps Bukkit from printing the command's usage text, even
        // for console senders.
        return true;
    }
}
