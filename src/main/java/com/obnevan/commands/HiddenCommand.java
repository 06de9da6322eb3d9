/*
 * Lets a host swap an online player's visible identity for a numbered anonymous one and later
 * restore it. onCommand sends a bare call to the sender, "reset" to reset, and any other first
 * argument to that exact online player, falling back to the sender when no such player is online.
 * anonymize stores the player's original profile and names once in the static ORIGINALS map keyed
 * by UUID, picks the lowest free number, installs a new profile and names, then refreshes the tab
 * list and team scoreboards. reset takes that snapshot back out of the map and reapplies it, and
 * realName reads the map so messages and name-collision checks use the pre-anonymization name.
 */
package com.obnevan.commands;

import com.destroystokyo.paper.profile.PlayerProfile;
import com.obnevan.game.TeamManager;
import com.obnevan.utils.Language;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class HiddenCommand implements CommandExecutor {
    /**
     * Static, so every instance shares it; holds one snapshot per player UUID, and only reset
     * removes an entry, so a player who leaves while hidden keeps their entry.
     */
    private static final Map<UUID, Identity> ORIGINALS = new HashMap<>();

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("uhc.host")) {
            Language.send(sender, "common.no-permission-host", "<red>You don't have permission to use this command.");
            return true;
        }

        if (args.length == 0) {
            if (sender instanceof Player player) {
                anonymize(player);
                // realName is used so the host sees the player's original name rather than the
                // anonymous profile name just applied.
                Language.send(sender, "hidden.applied", "{hidden_prefix}<white>Anonymous identity applied to <gold>{player}<white>.", Language.placeholder("player", realName(player)));
                return true;
            }
            Language.send(sender, "hidden.usage", "{hidden_prefix}<white>Usage: /hidden [player] or /hidden reset [player]");
            return true;
        }

        if (args[0].equalsIgnoreCase("reset")) {
            // Target is the exact online name in the second argument, otherwise the sender if they
            // are a player; console without a name gets "not found".
            Player target = args.length >= 2 ? Bukkit.getPlayerExact(args[1]) : sender instanceof Player player ? player : null;
            if (target == null) {
                Language.send(sender, "common.player-not-found", "<red>Player not found.");
                return true;
            }
            reset(target);
            Language.send(sender, "hidden.restored", "{hidden_prefix}<white>Identity restored for <gold>{player}<white>.", Language.placeholder("player", target.getName()));
            return true;
        }

        // An unmatched name falls back to a player sender, so "/hidden Nobody" typed by a player
        // anonymizes that player.
        Player target = Bukkit.getPlayerExact(args[0]);
        if (target == null && sender instanceof Player player) {
            target = player;
        }
        if (target == null) {
            Language.send(sender, "hidden.console-usage", "{hidden_prefix}<red>Player not found. Console usage: /hidden <player>");
            return true;
        }

        anonymize(target);
        Language.send(sender, "hidden.applied", "{hidden_prefix}<white>Anonymous identity applied to <gold>{player}<white>.", Language.placeholder("player", realName(target)));
        return true;
    }

    private void anonymize(Player player) {
        // putIfAbsent keeps the first snapshot, so anonymizing an already hidden player does not
        // overwrite the real identity with an anonymous one, and reset still restores the true
        // original.
        ORIGINALS.putIfAbsent(player.getUniqueId(), new Identity(
                player.getPlayerProfile(),
                player.getName(),
                player.displayName(),
                player.playerListName(),
                player.getCustomName()
        ));

        // A new number is drawn on every call, so re-running the command on a hidden player gives
        // them a fresh alias.
        int anonymousNumber = nextAnonymousNumber();
        String displayedNick = Language.raw("hidden.displayed-name", "Hidden #{number}", Language.placeholder("number", anonymousNumber));
        String profileNick = Language.raw("hidden.profile-name", "Hidden{number}", Language.placeholder("number", anonymousNumber));
        // Same UUID, new name; clearing the properties drops data such as skin textures carried by
        // the original profile.
        PlayerProfile profile = Bukkit.createProfileExact(player.getUniqueId(), profileNick);
        profile.clearProperties();
        player.setPlayerProfile(profile);

        Component name = Component.text(displayedNick);
        player.displayName(name);
        player.playerListName(name);
        player.setCustomName(displayedNick);
        player.setCustomNameVisible(true);
        refreshTabList(player);
        TeamManager.getInstance().synchronizeScoreboards();
    }

    private void reset(Player player) {
        // Removing before applying means a second reset finds null and does nothing.
        Identity identity = ORIGINALS.remove(player.getUniqueId());
        if (identity == null) {
            return;
        }
        player.setPlayerProfile(identity.profile());
        player.displayName(identity.displayName());
        player.playerListName(identity.playerListName());
        player.setCustomName(identity.customName());
        // The name tag is shown only if the player originally had a custom name.
        player.setCustomNameVisible(identity.customName() != null);
        refreshTabList(player);
        TeamManager.getInstance().synchronizeScoreboards();
    }

    public static String realName(Player player) {
        Identity identity = ORIGINALS.get(player.getUniqueId());
        return identity == null ? player.getName() : identity.realName();
    }

    /**
     * Linear search from 1: a number is rejected if an online player's current name equals the
     * profile nick, ignoring case, or if either nick matches an online player's real name.
     * Example: with Hidden1 and Hidden2 online, 1 and 2 fail and 3 is returned.
     */
    private int nextAnonymousNumber() {
        int number = 1;
        while (true) {
            String displayedNick = Language.raw("hidden.displayed-name", "Hidden #{number}", Language.placeholder("number", number));
            String profileNick = Language.raw("hidden.profile-name", "Hidden{number}", Language.placeholder("number", number));
            if (Bukkit.getOnlinePlayers().stream().noneMatch(online -> online.getName().equalsIgnoreCase(profileNick))
                    && !isOriginalName(displayedNick)
                    && !isOriginalName(profileNick)) {
                return number;
            }
            number++;
        }
    }

    private boolean isOriginalName(String nick) {
        // Locale.ROOT keeps the lowercase comparison independent of the server's default locale.
        String normalized = nick.toLowerCase(Locale.ROOT);
        for (Player player : Bukkit.getOnlinePlayers()) {
            if (realName(player).toLowerCase(Locale.ROOT).equals(normalized)) {
                return true;
            }
        }
        return false;
    }

    private void refreshTabList(Player player) {
        // Every viewer first unlists the player so clients drop the old entry; the player is
        // listed again only if alive and not in spectator mode.
        boolean listed = !player.isDead() && player.getGameMode() != GameMode.SPECTATOR;
        for (Player viewer : Bukkit.getOnlinePlayers()) {
            viewer.unlistPlayer(player);
            if (listed) {
                viewer.listPlayer(player);
            }
        }
    }

    /**
     * Snapshot of what anonymize overwrites, so reset can put back the profile, names and custom
     * name exactly.
     */
    private record Identity(
            PlayerProfile profile,
            String realName,
            Component displayName,
            Component playerListName,
            String customName
    ) {}
}
