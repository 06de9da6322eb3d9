/*
 * Lets a host set the match opening time. The single argument is parsed into an hour and minute,
 * stored under match.opening in the Discord webhook config and saved. The time is then scheduled
 * with the OpeningScheduler and announced through DiscordWebhookService. Saving comes first, so a
 * failed write stops the command before anything is scheduled or posted.
 */
package com.obnevan.commands;

import com.obnevan.ObneVan;
import com.obnevan.discord.DiscordWebhookService;
import com.obnevan.game.OpeningScheduler;
import com.obnevan.utils.Language;

import java.io.IOException;
import java.time.LocalTime;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;

public class AnnounceCommand implements TabExecutor {

    /**
     * Accepts a one- or two-digit hour and minute separated by h or a colon, with an optional m or
     * min suffix. So 16h01m, 16h01min, 16:01 and 9h5 all match, and range checks happen
     * afterwards.
     */
    private static final Pattern OPENING_PATTERN = Pattern.compile("^(\\d{1,2})(?:h|:)(\\d{1,2})(?:m|min)?$", Pattern.CASE_INSENSITIVE);

    private final ObneVan plugin;
    private final OpeningScheduler openingScheduler;

    public AnnounceCommand(ObneVan plugin, OpeningScheduler openingScheduler) {
        this.plugin = plugin;
        this.openingScheduler = openingScheduler;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("uhc.host")) {
            Language.send(sender, "common.no-permission-host", "<red>You don't have permission to use this command.");
            return true;
        }

        if (args.length != 1) {
            Language.send(sender, "announce.usage", "{announce_prefix}<white>Usage: /{label} <opening>", Language.placeholder("label", label));
            return true;
        }

        Opening opening = normalizeOpening(args[0]);
        if (opening == null) {
            Language.send(sender, "announce.invalid-opening", "{announce_prefix}<red>Opening must use a format like 16h01m, 16h01min or 16:01.");
            return true;
        }

        // The stored value is the normalized label, so 9:05 is saved as 9h05min whatever format
        // was typed.
        plugin.getDiscordWebhookConfig().set("match.opening", opening.label());
        try {
            plugin.saveDiscordWebhookConfig();
        } catch (IOException exception) {
            plugin.getLogger().warning("Could not save discordwebhook.yml: " + exception.getMessage());
            Language.send(sender, "announce.save-error", "{announce_prefix}<red>Could not save discordwebhook.yml.");
            return true;
        }

        // Scheduling happens before the webhook post and does not depend on it. A disabled webhook
        // still leaves the opening scheduled, and the scheduled message below is sent in both
        // cases.
        openingScheduler.schedule(opening.time(), opening.label());
        if (!DiscordWebhookService.announceGame(plugin, sender.getName())) {
            Language.send(sender, "announce.webhook-missing", "{announce_prefix}<red>Discord webhook is disabled or missing a target.");
        } else {
            Language.send(sender, "announce.sent", "{announce_prefix}<white>Announcement sent with opening at {opening}.", Language.placeholder("opening", opening.label()));
        }
        Language.send(sender, "announce.scheduled", "{announce_prefix}<white>Opening scheduled at {opening}.", Language.placeholder("opening", opening.label()));
        return true;
    }

    private Opening normalizeOpening(String input) {
        Matcher matcher = OPENING_PATTERN.matcher(input.trim().toLowerCase(Locale.ROOT));
        if (!matcher.matches()) {
            return null;
        }

        int hour = Integer.parseInt(matcher.group(1));
        int minute = Integer.parseInt(matcher.group(2));
        // The regex lets each part reach 99, so values such as 24h00 or 16h60 are refused here.
        if (hour < 0 || hour > 23 || minute < 0 || minute > 59) {
            return null;
        }

        // The minute is zero-padded but the hour is not. For example, 9:5 becomes the label
        // 9h05min with the time 09:05.
        return new Opening(hour + "h" + String.format("%02d", minute) + "min", LocalTime.of(hour, minute));
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        if (sender.hasPermission("uhc.host") && args.length == 1) {
            return List.of("16h01m", "18h00m", "20h30m");
        }
        return List.of();
    }

    /**
     * Pairs the label, which is both saved and shown, with the time passed to the scheduler.
     */
    private record Opening(String label, LocalTime time) {
    }
}
