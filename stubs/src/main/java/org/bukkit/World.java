// Stand-in for the Paper 1.21.11 server API (org.bukkit.World): only the members the plugin and the stand-in call.
package org.bukkit;

import java.util.concurrent.CompletableFuture;

public interface World extends org.bukkit.RegionAccessor, org.bukkit.generator.WorldInfo, org.bukkit.persistence.PersistentDataHolder, org.bukkit.Keyed {
    <T> boolean setGameRule(org.bukkit.GameRule<T> rule, T newValue);

    <T> T getGameRuleValue(org.bukkit.GameRule<T> rule);

    boolean getPVP();

    void setPVP(boolean pvp);

    org.bukkit.Location getSpawnLocation();

    org.bukkit.WorldBorder getWorldBorder();

    org.bukkit.block.Block getBlockAt(int x, int y, int z);

    org.bukkit.Chunk getChunkAt(int x, int z);

    java.util.List<org.bukkit.entity.Player> getPlayers();

    java.util.List<org.bukkit.entity.Entity> getEntities();

    /**
     * Ignores gen and loads at once through getChunkAt, returning a completed future; Paper loads
     * asynchronously and, with gen false, does not generate a missing chunk.
     */
    default java.util.concurrent.CompletableFuture<org.bukkit.Chunk> getChunkAtAsync(int x, int z, boolean gen) {
        return CompletableFuture.completedFuture(getChunkAt(x, z));
    }

    org.bukkit.entity.Item dropItemNaturally(org.bukkit.Location location, org.bukkit.inventory.ItemStack item,
            java.util.function.Consumer<? super org.bukkit.entity.Item> function);

    default org.bukkit.entity.Item dropItemNaturally(org.bukkit.Location location, org.bukkit.inventory.ItemStack item) {
        return dropItemNaturally(location, item, null);
    }

    boolean createExplosion(org.bukkit.Location location, float power);

    public enum Environment {
        NORMAL,
        NETHER,
        THE_END;
    }
}
