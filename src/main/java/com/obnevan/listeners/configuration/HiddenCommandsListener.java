/*
 * Hides a fixed set of help and server-info commands from players without the uhc.host permission
 * while the hidden-commands option is on. The names are dropped from the command list sent to the
 * client, and typed ones are cancelled with a message.
 */
package com.obnevan.listeners.configuration;

import com.obnevan.config.UHCConfig;
import com.obnevan.utils.Language;

import java.util.Set;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerCommandSendEvent;

public class HiddenCommandsListener implements Listener {

    private static final Set<String> BLOCKED_COMMANDS = Set.of(
            "?", "about", "bukkit:?", "bukkit:about", "bukkit:help", "bukkit:plugins",
            "bukkit:pl", "bukkit:ver", "bukkit:version", "help", "minecraft:help",
            "hidden", "uhchidden", "anon", "nickuhc",
            "paper", "paper:paper", "pl", "plugins", "version", "ver"
    );

    @EventHandler
    public void onCommandSend(PlayerCommandSendEvent event) {
        if (!UHCConfig.getInstance().isHiddenCommands()) return;
        if (event.getPlayer().hasPermission("uhc.host")) return;

        // Matching ignores case but is exact on the label, so each namespaced form needs its own
        // entry in the set.
        event.getCommands().removeIf(command -> BLOCKED_COMMANDS.contains(command.toLowerCase()));
    }

    @EventHandler
    public void onCommand(PlayerCommandPreprocessEvent event) {
        if (!UHCConfig.getInstance().isHiddenCommands()) return;
        if (event.getPlayer().hasPermission("uhc.host")) return;

        // Takes the first word after the slash, so "/PL foo" gives "pl".
        String command = event.getMessage().substring(1).split(" ")[0].toLowerCase();
        if (!BLOCKED_COMMANDS.contains(command)) return;

        event.setCancelled(true);
        Language.send(event.getPlayer(), "configuration.hidden-command",
                "{uhc_prefix}<red>This command is hidden during the UHC.");
    }
}
