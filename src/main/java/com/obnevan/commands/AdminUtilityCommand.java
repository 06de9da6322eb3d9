/*
 * Handles four host-only commands, revive, heal, feed and head, in one executor that checks the
 * uhc.host permission and then dispatches on the registered command name. Heal and feed share
 * resolveTargets to turn the arguments into a list of players, or null once an error has already
 * been sent. Revive reuses the same healPlayer and feedPlayer helpers before handing the player to
 * GameState. Head builds player-head stacks in batches of at most 64 and gives them to a receiver,
 * dropping whatever does not fit. Tab completion mirrors the argument shape of each command.
 */
package com.obnevan.commands;

import com.obnevan.ObneVan;
import com.obnevan.game.GameState;
import com.obnevan.utils.Language;
import com.obnevan.utils.MessageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;

public class AdminUtilityCommand implements TabExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("uhc.host")) {
            Language.send(sender, "common.no-permission-host", "<red>You don't have permission to use this command.");
            return true;
        }

        // Switching on command.getName() rather than the label means aliases still reach the right
        // handler, and the label is only passed on for usage messages. A name not listed returns
        // false, which Bukkit treats as a usage failure.
        return switch (command.getName().toLowerCase(Locale.ROOT)) {
            case "revive" -> revive(sender, label, args);
            case "heal" -> heal(sender, label, args);
            case "feed" -> feed(sender, label, args);
            case "head" -> head(sender, label, args);
            default -> false;
        };
    }

    private boolean revive(CommandSender sender, String label, String[] args) {
        if (args.length < 1) {
            Language.send(sender, "admin-utility.revive-usage", "{admin_prefix}<white>Usage: /{label} <player>", Language.placeholder("label", label));
            return true;
        }

        Player target = Bukkit.getPlayerExact(args[0]);
        if (target == null) {
            Language.send(sender, "common.player-not-found-prefixed", "{admin_prefix}<red>Player not found.");
            return true;
        }

        // Fire ticks and fall distance are cleared along with health and hunger, so leftover
        // burning or a pending fall does not hurt the player right after revival.
        target.setGameMode(GameMode.SURVIVAL);
        target.setFireTicks(0);
        target.setFallDistance(0f);
        healPlayer(target);
        feedPlayer(target);

        // Only a player host pulls the target to their own location. From the console, or when a
        // host revives themselves, the target stays where they are.
        if (sender instanceof Player host && !host.equals(target)) {
            target.teleport(host.getLocation());
        }

        // The boolean from GameState.revive only selects the message. True picks the text saying
        // the player was also put back in the alive counter.
        boolean restoredCounter = GameState.getInstance().revive(target);
        target.playSound(target.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1f, 1f);
        Language.send(sender, restoredCounter ? "admin-utility.revived-counter" : "admin-utility.revived",
                restoredCounter ? "{admin_prefix}<white>{player} revived and restored to the alive counter." : "{admin_prefix}<white>{player} revived.",
                Language.placeholder("player", target.getName()));
        return true;
    }

    private boolean heal(CommandSender sender, String label, String[] args) {
        // A null list means resolveTargets has already told the sender what went wrong, so nothing
        // more is sent here.
        List<Player> targets = resolveTargets(sender, args, label);
        if (targets == null) {
            return true;
        }

        for (Player target : targets) {
            healPlayer(target);
            target.setFireTicks(0);
        }
        // The count is the size of the resolved list. For example, /heal all run from the console
        // with nobody online reports 0.
        Language.send(sender, "admin-utility.healed", "{admin_prefix}<white>Healed {amount} player(s).", Language.placeholder("amount", targets.size()));
        return true;
    }

    private boolean feed(CommandSender sender, String label, String[] args) {
        List<Player> targets = resolveTargets(sender, args, label);
        if (targets == null) {
            return true;
        }

        for (Player target : targets) {
            feedPlayer(target);
        }
        Language.send(sender, "admin-utility.fed", "{admin_prefix}<white>Fed {amount} player(s).", Language.placeholder("amount", targets.size()));
        return true;
    }

    private boolean head(CommandSender sender, String label, String[] args) {
        if (args.length < 1) {
            Language.send(sender, "admin-utility.head-usage", "{admin_prefix}<white>Usage: /{label} <skin> [target] [amount]", Language.placeholder("label", label));
            return true;
        }

        Player receiver;
        int amount = 1;
        // The second argument is ambiguous. A positive integer is read as an amount for the
        // sender, and anything else as a receiver name. So /head <skin> 16 gives the sender 16
        // heads, while /head <skin> <name> 16 gives that player 16. A second argument of 0 or -3
        // is not positive, so it is looked up as a name and fails as receiver not found.
        if (args.length >= 2 && !isPositiveInt(args[1])) {
            receiver = Bukkit.getPlayerExact(args[1]);
            if (receiver == null) {
                Language.send(sender, "admin-utility.receiver-not-found", "{admin_prefix}<red>Receiver not found.");
                return true;
            }
            if (args.length >= 3) {
                Integer parsed = positiveInt(args[2]);
                if (parsed == null) {
                    Language.send(sender, "common.positive-integer", "{admin_prefix}<red>Amount must be a positive integer.");
                    return true;
                }
                amount = parsed;
            }
        } else {
            // This branch is reached with one argument or a numeric second one. The console has no
            // inventory, so it must name a receiver.
            if (!(sender instanceof Player player)) {
                Language.send(sender, "admin-utility.head-console-usage", "{admin_prefix}<white>Usage from console: /{label} <skin> <target> [amount]", Language.placeholder("label", label));
                return true;
            }
            receiver = player;
            if (args.length >= 2) {
                Integer parsed = positiveInt(args[1]);
                if (parsed == null) {
                    Language.send(sender, "common.positive-integer", "{admin_prefix}<red>Amount must be a positive integer.");
                    return true;
                }
                amount = parsed;
            }
        }

        // The skin is looked up by name without requiring that player to be online.
        OfflinePlayer skin = Bukkit.getOfflinePlayer(args[0]);
        // Heads are built in stacks of at most 64. A request for 150 produces stacks of 64, 64 and
        // 22, and each one goes through addItem in turn.
        int remaining = amount;
        while (remaining > 0) {
            ItemStack head = new ItemStack(Material.PLAYER_HEAD, Math.min(remaining, 64));
            SkullMeta meta = (SkullMeta) head.getItemMeta();
            meta.setOwningPlayer(skin);
            // The items config may override the name template. {player} is filled with the skin
            // argument exactly as typed.
            meta.displayName(MessageUtils.deserialize(itemText("player-head.name", "<!italic><gold>{player}'s Head").replace("{player}", args[0])));
            head.setItemMeta(meta);

            // Counted before addItem, which may lower the stack's amount to what it could not
            // place.
            remaining -= head.getAmount();
            // addItem returns the stacks it could not place. Each leftover is dropped at the
            // receiver's location, so a full inventory still gets every head.
            receiver.getInventory().addItem(head).values().forEach(item ->
                    receiver.getWorld().dropItemNaturally(receiver.getLocation(), item));
        }

        // The reported amount is the requested total, including heads that were dropped on the
        // ground instead of stored.
        Language.send(sender, "admin-utility.heads-given", "{admin_prefix}<white>Gave {amount} head(s) of {skin} to {receiver}.",
                Language.placeholder("amount", amount),
                Language.placeholder("skin", args[0]),
                Language.placeholder("receiver", receiver.getName()));
        return true;
    }

    /**
     * Returns the sender alone when there is no argument, every online player for "all" in any
     * case, or a single exact-name match. Null signals an error that has already been sent. The
     * console must give an argument, and its usage key is chosen by whether the typed label is
     * feed.
     */
    private List<Player> resolveTargets(CommandSender sender, String[] args, String label) {
        if (args.length == 0) {
            if (sender instanceof Player player) {
                return List.of(player);
            }
            String path = label.equalsIgnoreCase("feed") ? "admin-utility.feed-console-usage" : "admin-utility.heal-console-usage";
            Language.send(sender, path, "{admin_prefix}<white>Usage from console: /{label} <player|all>", Language.placeholder("label", label));
            return null;
        }
        if (args[0].equalsIgnoreCase("all")) {
            // The online players are copied into a new list that heal and feed iterate over.
            return new ArrayList<>(Bukkit.getOnlinePlayers());
        }
        Player player = Bukkit.getPlayerExact(args[0]);
        if (player == null) {
            Language.send(sender, "common.player-not-found-prefixed", "{admin_prefix}<red>Player not found.");
            return null;
        }
        return List.of(player);
    }

    private void healPlayer(Player player) {
        // Health is set to the player's current maximum, so a raised or lowered max health is
        // respected.
        player.setHealth(player.getMaxHealth());
    }

    private void feedPlayer(Player player) {
        // 20 is a full hunger bar. Saturation is set to the same value and exhaustion is reset to
        // zero.
        player.setFoodLevel(20);
        player.setSaturation(20f);
        player.setExhaustion(0f);
    }

    /**
     * Zero, negative numbers and non-numeric text all count as not positive. This check decides
     * how head splits its second argument.
     */
    private boolean isPositiveInt(String input) {
        return positiveInt(input) != null;
    }

    /**
     * Returns null instead of throwing for text, for numbers outside int range, and for zero or
     * negatives.
     */
    private Integer positiveInt(String input) {
        try {
            int value = Integer.parseInt(input);
            return value > 0 ? value : null;
        } catch (NumberFormatException ignored) {
            return null;
        }
    }

    /**
     * Falls back to the built-in template when the plugin instance or its items config is
     * unavailable, or when the path is not set.
     */
    private String itemText(String path, String fallback) {
        ObneVan plugin = ObneVan.getInstance();
        if (plugin == null || plugin.getItemsConfig() == null) {
            return fallback;
        }
        return plugin.getItemsConfig().getString(path, fallback);
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("uhc.host")) {
            return List.of();
        }
        if (args.length == 1) {
            if (command.getName().equalsIgnoreCase("head")) {
                return filter(Bukkit.getOnlinePlayers().stream().map(Player::getName).toList(), args[0]);
            }
            List<String> values = new ArrayList<>(Bukkit.getOnlinePlayers().stream().map(Player::getName).toList());
            if (command.getName().equalsIgnoreCase("heal") || command.getName().equalsIgnoreCase("feed")) {
                values.add("all");
            }
            return filter(values, args[0]);
        }
        if (args.length == 2 && command.getName().equalsIgnoreCase("head")) {
            List<String> values = new ArrayList<>(Bukkit.getOnlinePlayers().stream().map(Player::getName).toList());
            values.addAll(List.of("1", "8", "16", "64"));
            return filter(values, args[1]);
        }
        if (args.length == 3 && command.getName().equalsIgnoreCase("head")) {
            return filter(List.of("1", "8", "16", "64"), args[2]);
        }
        return List.of();
    }

    /**
     * This is a case-insensitive prefix match that keeps each suggestion's original casing. An
     * empty prefix returns every value.
     */
    private List<String> filter(List<String> values, String prefix) {
        String lowerPrefix = prefix.toLowerCase(Locale.ROOT);
        List<String> matches = new ArrayList<>();
        for (String value : values) {
            if (value.toLowerCase(Locale.ROOT).startsWith(lowerPrefix)) {
                matches.add(value);
            }
        }
        return matches;
    }
}
