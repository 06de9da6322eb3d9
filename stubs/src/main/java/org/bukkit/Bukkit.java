// Stand-in for the Paper 1.21.11 server API (org.bukkit.Bukkit): only the members the plugin and the stand-in call.
package org.bukkit;

import com.destroystokyo.paper.profile.PlayerProfile;
import java.io.File;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import net.kyori.adventure.text.Component;
import org.bukkit.command.CommandException;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.Recipe;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

public final class Bukkit {
    private static Server server;

    private Bukkit() {
    }

    public static Server getServer() {
        return server;
    }

    // Paper refuses to redefine the server; the stand-in clears it on stop so that a new start works.
    public static void setServer(Server server) {
        if (server != null && Bukkit.server != null) {
            throw new UnsupportedOperationException("Cannot redefine singleton Server");
        }
        // Bukkit also logs the server's name and version once the server is set, while this stub
        // only stores it.
        Bukkit.server = server;
    }

    public static boolean addRecipe(Recipe recipe) {
        return server.addRecipe(recipe);
    }

    public static boolean dispatchCommand(CommandSender sender, String commandLine) throws CommandException {
        return server.dispatchCommand(sender, commandLine);
    }

    public static boolean removeRecipe(NamespacedKey key) {
        return server.removeRecipe(key);
    }

    public static PlayerProfile createProfileExact(UUID uuid, String name) {
        return server.createProfileExact(uuid, name);
    }

    public static int broadcast(Component message) {
        return server.broadcast(message);
    }

    public static File getWorldContainer() {
        return server.getWorldContainer();
    }

    public static String getMinecraftVersion() {
        return server.getMinecraftVersion();
    }

    public static Collection<? extends Player> getOnlinePlayers() {
        return server.getOnlinePlayers();
    }

    public static List<World> getWorlds() {
        return server.getWorlds();
    }

    public static World createWorld(WorldCreator creator) {
        return server.createWorld(creator);
    }

    public static OfflinePlayer getOfflinePlayer(String name) {
        return server.getOfflinePlayer(name);
    }

    public static OfflinePlayer getOfflinePlayer(UUID id) {
        return server.getOfflinePlayer(id);
    }

    public static World getWorld(String name) {
        return server.getWorld(name);
    }

    public static ConsoleCommandSender getConsoleSender() {
        return server.getConsoleSender();
    }

    public static Player getPlayer(UUID id) {
        return server.getPlayer(id);
    }

    public static Player getPlayerExact(String name) {
        return server.getPlayerExact(name);
    }

    public static Inventory createInventory(InventoryHolder owner, int size, Component title) throws IllegalArgumentException {
        return server.createInventory(owner, size, title);
    }

    public static PluginManager getPluginManager() {
        return server.getPluginManager();
    }

    public static BukkitScheduler getScheduler() {
        return server.getScheduler();
    }

    public static ScoreboardManager getScoreboardManager() {
        return server.getScoreboardManager();
    }

    public static void setWhitelist(boolean value) {
        server.setWhitelist(value);
    }

    public static void setWhitelistEnforced(boolean value) {
        server.setWhitelistEnforced(value);
    }
}
