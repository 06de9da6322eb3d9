/*
 * Handles admin edits of player stats for holders of uhc.host. Each subcommand checks its
 * arguments, finds the target player, and passes the work to StatsDatabase with a callback that
 * reports the result's success flag and message back to the sender. Stat names are lowercased, and
 * hyphens become underscores, before they are checked against the database's columns. Add and
 * remove take a positive amount that is signed by the direction, while set takes any non-negative
 * value. Tab completion applies the same permission and suggests, by argument position,
 * subcommands, online real names, stat columns and sample amounts.
 */
package com.obnevan.commands;

import com.obnevan.config.UHCConfig;
import com.obnevan.stats.PlayerStats;
import com.obnevan.stats.RankingFormula;
import com.obnevan.stats.StatsDatabase;
import com.obnevan.utils.Language;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;
import org.bukkit.entity.Player;

public class StatsAdminCommand implements TabExecutor {

    /**
     * The first-argument suggestions; "undolastgame" runs the same handler as "undo".
     */
    private static final List<String> ROOT = List.of("clear", "undo", "undolastgame", "get", "add", "remove", "set");
    private final StatsDatabase database;

    public StatsAdminCommand(StatsDatabase database) {
        this.database = database;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The permission is checked before the arguments, so nothing reaches the database without
        // it.
        if (!sender.hasPermission("uhc.host")) {
            Language.send(sender, "common.no-permission-host", "<red>You don't have permission to use this command.");
            return true;
        }
        if (args.length == 0) {
            usage(sender, label);
            return true;
        }

        // Subcommands match case-insensitively, using Locale.ROOT so the lowercasing does not
        // depend on the server locale; an unknown word shows the usage.
        switch (args[0].toLowerCase(Locale.ROOT)) {
            case "clear" -> clear(sender);
            case "undo", "undolastgame" -> undo(sender);
            case "get" -> get(sender, label, args);
            case "add" -> adjust(sender, label, args, 1);
            case "remove" -> adjust(sender, label, args, -1);
            case "set" -> set(sender, label, args);
            default -> usage(sender, label);
        }
        return true;
    }

    private void clear(CommandSender sender) {
        // The sender is captured in the callback, and reply shows success in white and failure in
        // red.
        database.clearAll(result -> reply(sender, result.success(), result.message()));
    }

    private void undo(CommandSender sender) {
        database.undoLastGame(result -> reply(sender, result.success(), result.message()));
    }

    private void get(CommandSender sender, String label, String[] args) {
        if (args.length < 2) {
            Language.send(sender, "stats-admin.get-usage", "{stats_prefix}<white>Usage: /{label} get <player>", Language.placeholder("label", label));
            return;
        }
        StatTarget target = resolveTarget(args[1]);
        // The message key and the fallback both follow the elo flag; the elo and rank placeholders
        // are always filled, even when the line has no use for them.
        database.fetchStats(target.uuid(), target.name(), stats -> sender.sendMessage(Language.component(
                UHCConfig.getInstance().isEloEnabled() ? "stats-admin.line-with-elo" : "stats-admin.line-without-elo",
                statsLineFallback(),
                statsPlaceholders(stats))));
    }

    private String statsLineFallback() {
        if (UHCConfig.getInstance().isEloEnabled()) {
            return "{stats_prefix}<white>{player} <gold>kills=<white>{kills} <gold>deaths=<white>{deaths} <gold>assists=<white>{assists} <gold>wins=<white>{wins} <gold>games=<white>{games} <gold>elo=<white>{elo} <gold>rank=<white>{elo_rank}";
        }
        return "{stats_prefix}<white>{player} <gold>kills=<white>{kills} <gold>deaths=<white>{deaths} <gold>assists=<white>{assists} <gold>wins=<white>{wins} <gold>games=<white>{games}";
    }

    private Language.Placeholder[] statsPlaceholders(PlayerStats stats) {
        return new Language.Placeholder[]{
                Language.placeholder("player", stats.name()),
                Language.placeholder("kills", stats.kills()),
                Language.placeholder("deaths", stats.deaths()),
                Language.placeholder("assists", stats.assists()),
                Language.placeholder("wins", stats.wins()),
                Language.placeholder("games", stats.gamesPlayed()),
                Language.placeholder("elo", stats.elo()),
                Language.placeholder("elo_rank", RankingFormula.rank(stats.elo()))
        };
    }

    /**
     * direction is 1 or -1, so "remove <player> kills 3" passes -3 to adjustStat. Checks run in
     * order (argument count, column, amount) before the target is resolved.
     */
    private void adjust(CommandSender sender, String label, String[] args, int direction) {
        if (args.length < 4) {
            Language.send(sender, "stats-admin.adjust-usage", "{stats_prefix}<white>Usage: /{label} {action} <player> <stat> <amount>",
                    Language.placeholder("label", label),
                    Language.placeholder("action", direction > 0 ? "add" : "remove"));
            return;
        }
        // "Games-Played" becomes "games_played" before validation.
        String column = normalizeColumn(args[2]);
        if (!database.isValidColumn(column)) {
            Language.send(sender, "stats-admin.unknown-stat", "{stats_prefix}<red>Unknown stat. Available: {stats}",
                    Language.placeholder("stats", String.join(", ", database.statColumns())));
            return;
        }
        Integer amount = positiveInt(args[3]);
        if (amount == null) {
            Language.send(sender, "stats-admin.positive-integer", "{stats_prefix}<red>Amount must be a positive integer.");
            return;
        }
        StatTarget target = resolveTarget(args[1]);
        database.adjustStat(target.uuid(), target.name(), column, amount * direction, result -> reply(sender, result.success(), result.message()));
    }

    private void set(CommandSender sender, String label, String[] args) {
        if (args.length < 4) {
            Language.send(sender, "stats-admin.set-usage", "{stats_prefix}<white>Usage: /{label} set <player> <stat> <value>", Language.placeholder("label", label));
            return;
        }
        String column = normalizeColumn(args[2]);
        if (!database.isValidColumn(column)) {
            Language.send(sender, "stats-admin.unknown-stat", "{stats_prefix}<red>Unknown stat. Available: {stats}",
                    Language.placeholder("stats", String.join(", ", database.statColumns())));
            return;
        }
        // Unlike adjust, set accepts 0.
        Integer value = nonNegativeInt(args[3]);
        if (value == null) {
            Language.send(sender, "stats-admin.non-negative-integer", "{stats_prefix}<red>Value must be a non-negative integer.");
            return;
        }
        StatTarget target = resolveTarget(args[1]);
        database.setStat(target.uuid(), target.name(), column, value, result -> reply(sender, result.success(), result.message()));
    }

    /**
     * Online players match on either their displayed name or their real name, ignoring case, and
     * the real name is stored. Otherwise Bukkit.getOfflinePlayer resolves the input; when it has
     * no name, the typed text is used and cut to 16 characters, so a 20-character input keeps its
     * first 16.
     */
    private StatTarget resolveTarget(String input) {
        for (Player player : Bukkit.getOnlinePlayers()) {
            if (player.getName().equalsIgnoreCase(input) || HiddenCommand.realName(player).equalsIgnoreCase(input)) {
                return new StatTarget(player.getUniqueId(), HiddenCommand.realName(player));
            }
        }
        OfflinePlayer offline = Bukkit.getOfflinePlayer(input);
        String name = offline.getName() == null ? input : offline.getName();
        return new StatTarget(offline.getUniqueId(), name.length() > 16 ? name.substring(0, 16) : name);
    }

    private String normalizeColumn(String input) {
        return input.toLowerCase(Locale.ROOT).replace("-", "_");
    }

    /**
     * Builds on nonNegativeInt: "0" gives 0 and is then rejected, while "-2" and "abc" are already
     * null.
     */
    private Integer positiveInt(String input) {
        Integer value = nonNegativeInt(input);
        return value != null && value > 0 ? value : null;
    }

    private Integer nonNegativeInt(String input) {
        try {
            // Input outside int range, such as "3000000000", throws NumberFormatException and
            // yields null.
            int value = Integer.parseInt(input);
            return value < 0 ? null : value;
        } catch (NumberFormatException ignored) {
            return null;
        }
    }

    /**
     * The usage lines come from a localized list, with the command label filled into each line.
     */
    private void usage(CommandSender sender, String label) {
        for (Component line : Language.components("stats-admin.usage", List.of(
                "{stats_prefix}<white>/{label} clear",
                "{stats_prefix}<white>/{label} undo",
                "{stats_prefix}<white>/{label} get <player>",
                "{stats_prefix}<white>/{label} add <player> <stat> <amount>",
                "{stats_prefix}<white>/{label} remove <player> <stat> <amount>",
                "{stats_prefix}<white>/{label} set <player> <stat> <value>"
        ), Language.placeholder("label", label))) {
            sender.sendMessage(line);
        }
    }

    private void reply(CommandSender sender, boolean success, String message) {
        Language.send(sender, success ? "stats-admin.operation-success" : "stats-admin.operation-error",
                success ? "{stats_prefix}<white>{message}" : "{stats_prefix}<red>{message}",
                Language.placeholder("message", message));
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        // Senders without the permission get no suggestions at all.
        if (!sender.hasPermission("uhc.host")) {
            return List.of();
        }
        if (args.length == 1) {
            return filter(ROOT, args[0]);
        }
        // Player suggestions use the real names of online players.
        if (args.length == 2 && List.of("get", "add", "remove", "set").contains(args[0].toLowerCase(Locale.ROOT))) {
            return filter(Bukkit.getOnlinePlayers().stream().map(HiddenCommand::realName).toList(), args[1]);
        }
        if (args.length == 3 && List.of("add", "remove", "set").contains(args[0].toLowerCase(Locale.ROOT))) {
            return filter(database.statColumns(), args[2]);
        }
        // Sample amounts are offered only for add and remove; set gets no value suggestions.
        if (args.length == 4 && List.of("add", "remove").contains(args[0].toLowerCase(Locale.ROOT))) {
            return filter(List.of("1", "5", "10"), args[3]);
        }
        return List.of();
    }

    /**
     * The match is a case-insensitive prefix test that keeps each value's own casing; an empty
     * prefix returns every value.
     */
    private List<String> filter(List<String> values, String prefix) {
        String normalizedPrefix = prefix.toLowerCase(Locale.ROOT);
        List<String> matches = new ArrayList<>();
        for (String value : values) {
            if (value.toLowerCase(Locale.ROOT).startsWith(normalizedPrefix)) {
                matches.add(value);
            }
        }
        return matches;
    }

    /**
     * Pairs the UUID used as the database key with the name stored alongside it.
     */
    private record StatTarget(UUID uuid, String name) {}
}
