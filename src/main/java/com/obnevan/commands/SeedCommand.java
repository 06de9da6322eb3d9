/*
 * Handles /seed for holders of uhc.host and refuses while GameState reports a running game. All
 * arguments are joined into one seed string, stored both in the UHCConfig singleton and in the
 * plugin's uhc.yml configuration, and the file is then saved. The reply shows the raw input and
 * the seed UHCConfig resolved from it, and warns when UHC worlds already exist, because they keep
 * the seed they were created with.
 */
package com.obnevan.commands;

import com.obnevan.ObneVan;
import com.obnevan.config.UHCConfig;
import com.obnevan.game.GameState;
import com.obnevan.utils.Language;

import java.io.IOException;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;

/**
 * Lets the host set the world seed through /seed.
 */
public class SeedCommand implements TabExecutor {

    private final ObneVan plugin;

    public SeedCommand(ObneVan plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("uhc.host")) {
            Language.send(sender, "common.no-permission-host", "<red>You don't have permission to use this command.");
            return true;
        }

        // Only isRunning is checked here, not the started/ended pair used by the host commands.
        if (GameState.getInstance().isRunning()) {
            Language.send(sender, "seed.locked", "{admin_prefix}<red>You cannot change the world seed while a game is running.");
            return true;
        }

        if (args.length < 1) {
            Language.send(sender, "seed.usage", "{admin_prefix}<white>Usage: /{label} <seed>", Language.placeholder("label", label));
            return true;
        }

        // Joining with spaces keeps multi-word input; "/seed hello world" stores "hello world".
        String seedInput = String.join(" ", args).trim();
        // The in-memory value changes before the save, so it stays changed even if writing uhc.yml
        // fails below.
        UHCConfig.getInstance().setWorldSeed(seedInput);
        plugin.getUhcConfig().set("worlds.seed", seedInput);

        try {
            plugin.saveUhcConfig();
        } catch (IOException exception) {
            plugin.getLogger().warning("Could not save uhc.yml after seed update: " + exception.getMessage());
            Language.send(sender, "seed.save-error", "{admin_prefix}<red>Could not save uhc.yml.");
            return true;
        }

        // The resolved value is read back after setWorldSeed, showing how the config interpreted
        // the text input.
        Language.send(sender, "seed.updated", "{admin_prefix}<white>World seed set to {seed} ({resolved}).", Language.placeholder("seed", seedInput), Language.placeholder("resolved", UHCConfig.getInstance().getWorldSeed()));

        if (plugin.getWorldManager().hasExistingUhcWorlds()) {
            Language.send(sender, "seed.loaded-warning", "{admin_prefix}<red>UHC worlds already exist. This seed applies only to newly created worlds.");
        }

        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        return List.of();
    }
}
