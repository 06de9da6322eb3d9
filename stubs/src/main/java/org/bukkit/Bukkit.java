// Stand-in for the Paper 1.21.11 server API (org.bukkit.Bukkit): only the members the plugin and the stand-in call.
package org.bukkit;

public final class Bukkit {
    public static boolean addRecipe(org.bukkit.inventory.Recipe arg0) {
        throw new UnsupportedOperationException("TODO");
    }
    public static boolean dispatchCommand(org.bukkit.command.CommandSender arg0, java.lang.String arg1) throws org.bukkit.command.CommandException {
        throw new UnsupportedOperationException("TODO");
    }
    public static boolean removeRecipe(org.bukkit.NamespacedKey arg0) {
        throw new UnsupportedOperationException("TODO");
    }
    public static com.destroystokyo.paper.profile.PlayerProfile createProfileExact(java.util.UUID arg0, java.lang.String arg1) {
        throw new UnsupportedOperationException("TODO");
    }
    public static int broadcast(net.kyori.adventure.text.Component arg0) {
        throw new UnsupportedOperationException("TODO");
    }
    public static java.io.File getWorldContainer() {
        throw new UnsupportedOperationException("TODO");
    }
    public static java.lang.String getMinecraftVersion() {
        throw new UnsupportedOperationException("TODO");
    }
    public static java.util.Collection<? extends org.bukkit.entity.Player> getOnlinePlayers() {
        throw new UnsupportedOperationException("TODO");
    }
    public static java.util.List<org.bukkit.World> getWorlds() {
        throw new UnsupportedOperationException("TODO");
    }
    public static org.bukkit.OfflinePlayer getOfflinePlayer(java.lang.String arg0) {
        throw new UnsupportedOperationException("TODO");
    }
    public static org.bukkit.OfflinePlayer getOfflinePlayer(java.util.UUID arg0) {
        throw new UnsupportedOperationException("TODO");
    }
    public static org.bukkit.World getWorld(java.lang.String arg0) {
        throw new UnsupportedOperationException("TODO");
    }
    public static org.bukkit.command.ConsoleCommandSender getConsoleSender() {
        throw new UnsupportedOperationException("TODO");
    }
    public static org.bukkit.entity.Player getPlayer(java.util.UUID arg0) {
        throw new UnsupportedOperationException("TODO");
    }
    public static org.bukkit.entity.Player getPlayerExact(java.lang.String arg0) {
        throw new UnsupportedOperationException("TODO");
    }
    public static org.bukkit.inventory.Inventory createInventory(org.bukkit.inventory.InventoryHolder arg0, int arg1, net.kyori.adventure.text.Component arg2) throws java.lang.IllegalArgumentException {
        throw new UnsupportedOperationException("TODO");
    }
    public static org.bukkit.plugin.PluginManager getPluginManager() {
        throw new UnsupportedOperationException("TODO");
    }
    public static org.bukkit.scheduler.BukkitScheduler getScheduler() {
        throw new UnsupportedOperationException("TODO");
    }
    public static org.bukkit.scoreboard.ScoreboardManager getScoreboardManager() {
        throw new UnsupportedOperationException("TODO");
    }
    public static void setWhitelist(boolean arg0) {
        throw new UnsupportedOperationException("TODO");
    }
    public static void setWhitelistEnforced(boolean arg0) {
        throw new UnsupportedOperationException("TODO");
    }
}
