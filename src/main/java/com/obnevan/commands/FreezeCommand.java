package com.obnevan.commands;

import com.obnevan.utils.Language;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;

/**
 * Handles /freeze <player|all> and holds frozen players on their block. ObneVan registers this one
 * instance as the executor and as a listener, so both share the frozen set. The set is kept by
 * UUID, so a frozen player who rejoins is still frozen.
 */
public class FreezeCommand implements CommandExecutor, Listener {

    private final Set<UUID> frozen = new HashSet<>();

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("uhc.host")) {
            Language.send(sender, "common.no-permission-host", "<red>You don't have permission to use this command.");
            return true;
        }

        if (args.length < 1) {
            Language.send(sender, "freeze.usage", "{admin_prefix}<white>Usage: /{label} <player|all>", Language.placeholder("label", label));
            return true;
        }

        if (args[0].equalsIgnoreCase("all")) {
            toggleAll(sender);
            return true;
        }

        Player target = Bukkit.getPlayerExact(args[0]);
        if (target == null) {
            Language.send(sender, "common.player-not-found-prefixed", "{admin_prefix}<red>Player not found.");
            return true;
        }

        // remove returns false for a player who was not frozen, so the same command toggles.
        if (frozen.remove(target.getUniqueId())) {
            Language.send(target, "freeze.unfrozen", "{admin_prefix}<green>You are no longer frozen.");
            Language.send(sender, "freeze.unfrozen-player", "{admin_prefix}<white>{player} is no longer frozen.",
                    Language.placeholder("player", target.getName()));
        } else {
            frozen.add(target.getUniqueId());
            Language.send(target, "freeze.frozen", "{admin_prefix}<red>You have been frozen.");
            Language.send(sender, "freeze.frozen-player", "{admin_prefix}<white>{player} is now frozen.",
                    Language.placeholder("player", target.getName()));
        }
        return true;
    }

    /**
     * Freezes every online player but the sender, unless all of them are frozen already: then
     * everyone, online or not, is unfrozen.
     */
    private void toggleAll(CommandSender sender) {
        List<? extends Player> targets = Bukkit.getOnlinePlayers().stream()
                .filter(player -> !player.equals(sender))
                .toList();
        boolean allFrozen = targets.stream().allMatch(player -> frozen.contains(player.getUniqueId()));

        if (allFrozen) {
            frozen.clear();
            Language.broadcast("freeze.all-unfrozen", "{admin_prefix}<green>All players have been unfrozen.");
        } else {
            targets.forEach(player -> frozen.add(player.getUniqueId()));
            Language.broadcast("freeze.all-frozen", "{admin_prefix}<red>All players have been frozen.");
        }
    }

    /**
     * Only a step into another block is undone; the new head rotation is kept, so a frozen player
     * can still look around.
     */
    @EventHandler(ignoreCancelled = true)
    public void onMove(PlayerMoveEvent event) {
        if (!frozen.contains(event.getPlayer().getUniqueId())) {
            return;
        }

        Location from = event.getFrom();
        Location to = event.getTo();
        if (from.getBlockX() == to.getBlockX() && from.getBlockY() == to.getBlockY() && from.getBlockZ() == to.getBlockZ()) {
            return;
        }

        event.setTo(new Location(from.getWorld(), from.getX(), from.getY(), from.getZ(), to.getYaw(), to.getPitch()));
    }
}
