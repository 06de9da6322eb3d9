// Stand-in for the Paper 1.21.11 server API (org.bukkit.Server): only the members the plugin and the stand-in call.
package org.bukkit;

import com.destroystokyo.paper.profile.PlayerProfile;
import java.io.File;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import net.kyori.adventure.audience.ForwardingAudience;
import net.kyori.adventure.text.Component;
import org.bukkit.command.CommandException;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.Recipe;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

public interface Server extends ForwardingAudience {
    String getMinecraftVersion();

    Collection<? extends Player> getOnlinePlayers();

    Player getPlayer(UUID id);

    Player getPlayerExact(String name);

    List<World> getWorlds();

    World getWorld(String name);

    World createWorld(WorldCreator creator);

    File getWorldContainer();

    PluginManager getPluginManager();

    BukkitScheduler getScheduler();

    ConsoleCommandSender getConsoleSender();

    boolean dispatchCommand(CommandSender sender, String commandLine) throws CommandException;

    PluginCommand getPluginCommand(String name);

    OfflinePlayer getOfflinePlayer(String name);

    OfflinePlayer getOfflinePlayer(UUID id);

    Inventory createInventory(InventoryHolder owner, int size, Component title) throws IllegalArgumentException;

    ScoreboardManager getScoreboardManager();

    void setWhitelist(boolean value);

    boolean hasWhitelist();

    void setWhitelistEnforced(boolean value);

    boolean isWhitelistEnforced();

    boolean addRecipe(org.bukkit.inventory.Recipe recipe);

    Recipe getRecipe(NamespacedKey recipeKey);

    boolean removeRecipe(NamespacedKey key);

    int broadcast(Component message);

    PlayerProfile createProfileExact(UUID uuid, String name);
}
