/*
 * Opens the active-scenarios view for a player who runs the command; any other sender only gets
 * the players-only message.
 */
package com.obnevan.gui.scenarios;

import com.obnevan.utils.Language;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class ActiveScenariosCommand implements CommandExecutor {

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        // Any player may view the active scenarios; other senders get the players-only message.
        if (sender instanceof Player player) {
            ActiveScenariosGUI.open(player);
        } else {
            Language.send(sender, "common.players-only", "<red>This command can only be used by a player.");
        }
        // Returning true on both paths means Bukkit never adds the command's usage text to the
        // reply.
        return true;
    }
}
