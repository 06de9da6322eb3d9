package com.obnevan.gui.config;

import com.obnevan.ObneVan;
import com.obnevan.utils.Language;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Opens the read-only configuration view. Every player may use it, so there is no permission
 * check.
 */
public class PlayerGUICommand implements CommandExecutor {

    private final ObneVan plugin;

    public PlayerGUICommand(ObneVan plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // A Player is needed to open an inventory.
        if (!(sender instanceof Player player)) {
            Language.send(sender, "common.players-only", "<red>This command can only be used by a player.");
            return true;
        }

        PlayerGUI.open(player, plugin);
        return true;
    }
}
