/*
 * Handles /skyhigh for holders of uhc.host: it takes exactly two arguments, a Y threshold and a
 * damage interval in seconds. After validation both values are written to the UHCConfig singleton
 * and to the plugin's uhc.yml configuration, which is then saved, and the new settings are echoed
 * back. Tab completion offers fixed example values for each argument, and only to permitted
 * senders.
 */
package com.obnevan.commands;

import com.obnevan.ObneVan;
import com.obnevan.config.UHCConfig;
import com.obnevan.utils.Language;

import java.io.IOException;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.jetbrains.annotations.NotNull;

/**
 * Configures the Skyhigh scenario through /skyhigh &lt;y&gt; &lt;damage interval seconds&gt;.
 */
public class SkyhighCommand implements CommandExecutor, TabCompleter {

    private final ObneVan plugin;

    public SkyhighCommand(ObneVan plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        if (!sender.hasPermission("uhc.host")) {
            Language.send(sender, "common.no-permission-host", "<red>You don't have permission to use this command.");
            return true;
        }

        if (args.length != 2) {
            Language.send(sender, "skyhigh.usage", "{skyhigh_prefix}<white>Usage: <gold>/{label} <y> <damage_interval_seconds>", Language.placeholder("label", label));
            return true;
        }

        // Both are parsed before either is checked, and the Y check comes first; any int is
        // accepted for Y, including negatives, e.g. "/skyhigh -64 5" passes.
        Integer yThreshold = parseInteger(args[0]);
        Long intervalSeconds = parseLong(args[1]);
        if (yThreshold == null) {
            Language.send(sender, "skyhigh.invalid-y", "{skyhigh_prefix}<red>The Y coordinate must be a valid integer.");
            return true;
        }

        // Zero or negative intervals are rejected, so "/skyhigh 120 0" gets the invalid-interval
        // message.
        if (intervalSeconds == null || intervalSeconds <= 0L) {
            Language.send(sender, "skyhigh.invalid-interval", "{skyhigh_prefix}<red>The damage interval must be a positive number of seconds.");
            return true;
        }

        // Runtime and file values are updated before saving; if the save throws, the in-memory
        // settings stay applied and the failure is not logged.
        UHCConfig config = UHCConfig.getInstance();
        config.setSkyhighYThreshold(yThreshold);
        config.setSkyhighDamageIntervalSeconds(intervalSeconds);
        plugin.getUhcConfig().set("scenarios.skyhigh.y-threshold", yThreshold);
        plugin.getUhcConfig().set("scenarios.skyhigh.damage-interval-seconds", intervalSeconds);

        try {
            plugin.saveUhcConfig();
        } catch (IOException exception) {
            Language.send(sender, "skyhigh.save-error", "{skyhigh_prefix}<red>Could not save uhc.yml.");
            return true;
        }

        Language.send(sender, "skyhigh.updated", "{skyhigh_prefix}<white>Skyhigh configured: Y <gold>{y}<white>, damage every <gold>{interval}s<white>.", Language.placeholder("y", yThreshold), Language.placeholder("interval", intervalSeconds));
        return true;
    }

    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        if (!sender.hasPermission("uhc.host")) {
            return List.of();
        }

        // Suggestions are fixed examples and are not filtered by what the sender has typed.
        if (args.length == 1) {
            return List.of("100", "120", "150");
        }
        if (args.length == 2) {
            return List.of("5", "10", "30");
        }
        return List.of();
    }

    /**
     * Returns null instead of throwing; decimals or out-of-range input such as "120.5" or
     * "99999999999" give null.
     */
    private Integer parseInteger(String input) {
        try {
            return Integer.parseInt(input);
        } catch (NumberFormatException exception) {
            return null;
        }
    }

    /**
     * Same null-on-failure contract as parseInteger, for the long interval.
     */
    private Long parseLong(String input) {
        try {
            return Long.parseLong(input);
        } catch (NumberFormatException exception) {
            return null;
        }
    }
}
