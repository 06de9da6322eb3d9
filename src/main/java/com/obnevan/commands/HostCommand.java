/*
 * One executor serves /host, /play and /tpworld, chosen by the registered command name so aliases
 * route correctly. /host makes a permitted player the host while no game is in progress; /play
 * lets only that host choose to play in adventure mode or spectate before the game starts.
 * /tpworld teleports the host, or anyone with uhc.host, to a world named directly or by alias,
 * asking the world manager to create the UHC worlds when they are missing. Host and game status
 * come from the shared HostManager and GameState singletons, and tab completion offers y/n or
 * world names filtered by the typed prefix.
 */
package com.obnevan.commands;

import com.obnevan.ObneVan;
import com.obnevan.game.GameState;
import com.obnevan.game.HostManager;
import com.obnevan.utils.Language;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;
import org.bukkit.entity.Player;
import org.bukkit.generator.WorldInfo;

public class HostCommand implements TabExecutor {
    /**
     * Target of the "lobby" alias in resolveWorldName.
     */
    private static final String LOBBY_WORLD_NAME = "world";

    private final ObneVan plugin;

    public HostCommand(ObneVan plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Returning false for an unknown name makes Bukkit show the command's usage message.
        return switch (command.getName().toLowerCase(Locale.ROOT)) {
            case "host" -> host(sender);
            case "play" -> play(sender, label, args);
            case "tpworld" -> tpWorld(sender, label, args);
            default -> false;
        };
    }

    private boolean host(CommandSender sender) {
        if (!(sender instanceof Player player)) {
            Language.send(sender, "common.players-only", "<red>This command can only be used by a player.");
            return true;
        }
        if (!player.hasPermission("uhc.host")) {
            Language.send(player, "common.no-permission-host", "<red>You don't have permission to use this command.");
            return true;
        }

        GameState state = GameState.getInstance();
        // Locked while running, or once started until it has ended; after a game ends the host can
        // change again.
        if (state.isRunning() || (state.isGameStarted() && !state.isGameEnded())) {
            Language.send(player, "host.locked", "{admin_prefix}<red>You cannot change the host while the game is running.");
            return true;
        }

        // setHost is called directly, so any previous host is replaced.
        HostManager.getInstance().setHost(player);
        Language.broadcast("host.set", "{admin_prefix}<white>{player} is now the host.", Language.placeholder("player", player.getName()));
        Language.send(player, "host.play-default", "{admin_prefix}<white>You will spectate by default. Use /play y to play.");
        return true;
    }

    private boolean play(CommandSender sender, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            Language.send(sender, "common.players-only", "<red>This command can only be used by a player.");
            return true;
        }

        HostManager hostManager = HostManager.getInstance();
        if (!hostManager.isHost(player)) {
            Language.send(player, "host.not-host", "{admin_prefix}<red>Only the current host can use this command.");
            return true;
        }

        GameState state = GameState.getInstance();
        // Same lock as /host, so the play choice is frozen as soon as the game begins starting.
        if (state.isRunning() || (state.isGameStarted() && !state.isGameEnded())) {
            Language.send(player, "host.play-locked", "{admin_prefix}<red>You cannot change this once the game is starting.");
            return true;
        }

        if (args.length != 1) {
            Language.send(player, "host.play-usage", "{admin_prefix}<white>Usage: /{label} <y/n>", Language.placeholder("label", label));
            return true;
        }

        // A boxed Boolean lets null mark input that is neither a yes nor a no word.
        Boolean playing = parseBoolean(args[0]);
        if (playing == null) {
            Language.send(player, "host.play-usage", "{admin_prefix}<white>Usage: /{label} <y/n>", Language.placeholder("label", label));
            return true;
        }

        hostManager.setHostPlaying(playing);
        // The game mode changes at once, matching the choice the host just made.
        player.setGameMode(playing ? GameMode.ADVENTURE : GameMode.SPECTATOR);
        Language.broadcast(
                playing ? "host.playing" : "host.spectating",
                playing ? "{admin_prefix}<white>The host will play this game." : "{admin_prefix}<white>The host will spectate this game."
        );
        return true;
    }

    private boolean tpWorld(CommandSender sender, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            Language.send(sender, "common.players-only", "<red>This command can only be used by a player.");
            return true;
        }

        // Either condition suffices: the current host, or any player holding uhc.host.
        if (!HostManager.getInstance().isHost(player) && !player.hasPermission("uhc.host")) {
            Language.send(player, "host.not-host", "{admin_prefix}<red>Only the current host can use this command.");
            return true;
        }

        if (args.length != 1) {
            Language.send(player, "tpworld.usage", "{admin_prefix}<white>Usage: /{label} <world>", Language.placeholder("label", label));
            return true;
        }

        String worldName = resolveWorldName(args[0]);
        World world = Bukkit.getWorld(worldName);
        // Only the UHC world names trigger creation; e.g. "nether" resolves to "uhc_nether", and
        // if it isn't loaded ensureWorlds runs and the lookup is retried, while an unknown name
        // like "foo" fails straight away.
        if (world == null && isUhcWorld(worldName)) {
            plugin.getWorldManager().ensureWorlds();
            world = Bukkit.getWorld(worldName);
        }
        if (world == null) {
            Language.send(player, "game.world-not-found", "<red>World not found.");
            return true;
        }

        player.teleport(spawnLocation(world));
        Language.send(player, "tpworld.teleported", "{admin_prefix}<white>Teleported to {world}.", Language.placeholder("world", world.getName()));
        return true;
    }

    private Boolean parseBoolean(String input) {
        String normalized = input.toLowerCase(Locale.ROOT);
        // Matching ignores case and accepts English and French words; anything else, such as
        // "maybe", returns null and leads to the usage message.
        if (List.of("y", "yes", "o", "oui", "true").contains(normalized)) {
            return true;
        }
        if (List.of("n", "no", "non", "false").contains(normalized)) {
            return false;
        }
        return null;
    }

    private String resolveWorldName(String input) {
        // Aliases map to fixed names; any other input is passed to getWorld unchanged, with its
        // original case.
        return switch (input.toLowerCase(Locale.ROOT)) {
            case "overworld", "uhc" -> "uhc";
            case "nether", "uhc_nether" -> "uhc_nether";
            case "lobby" -> LOBBY_WORLD_NAME;
            default -> input;
        };
    }

    private boolean isUhcWorld(String worldName) {
        return worldName.equals("uhc") || worldName.equals("uhc_nether");
    }

    private Location spawnLocation(World world) {
        Location spawn = world.getSpawnLocation();
        // In normal worlds the player lands one block above the highest block of the spawn column,
        // centred on it; e.g. spawn at (10, -3) with the highest block at y 70 gives (10.5, 71,
        // -2.5). Other environments use the stored spawn as is.
        if (world.getEnvironment() == World.Environment.NORMAL) {
            int y = world.getHighestBlockYAt(spawn.getBlockX(), spawn.getBlockZ()) + 1;
            return new Location(world, spawn.getBlockX() + 0.5, y, spawn.getBlockZ() + 0.5, spawn.getYaw(), spawn.getPitch());
        }
        return spawn;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        String name = command.getName().toLowerCase(Locale.ROOT);
        if (name.equals("play") && args.length == 1) {
            return filter(List.of("y", "n"), args[0]);
        }
        if (name.equals("tpworld") && args.length == 1) {
            // Aliases come first, then every loaded world's real name, so "lobby" and its world
            // can both appear.
            List<String> worlds = new ArrayList<>(List.of("overworld", "nether", "lobby"));
            worlds.addAll(Bukkit.getWorlds().stream().map(WorldInfo::getName).toList());
            return filter(worlds, args[0]);
        }
        return List.of();
    }

    private List<String> filter(List<String> values, String prefix) {
        // Case-insensitive prefix match; an empty prefix keeps every value.
        String normalizedPrefix = prefix.toLowerCase(Locale.ROOT);
        return values.stream()
                .filter(value -> value.toLowerCase(Locale.ROOT).startsWith(normalizedPrefix))
                .toList();
    }
}
