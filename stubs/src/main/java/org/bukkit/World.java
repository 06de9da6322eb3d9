// Stand-in for the Paper 1.21.11 server API (org.bukkit.World): only the members the plugin and the stand-in call.
package org.bukkit;

public interface World extends org.bukkit.RegionAccessor, org.bukkit.generator.WorldInfo, org.bukkit.persistence.PersistentDataHolder, org.bukkit.Keyed {
    <T> boolean setGameRule(org.bukkit.GameRule<T> arg0, T arg1);
    boolean getPVP();
    org.bukkit.Location getSpawnLocation();
    org.bukkit.WorldBorder getWorldBorder();
    org.bukkit.block.Block getBlockAt(int arg0, int arg1, int arg2);
    void setPVP(boolean arg0);
    default java.util.concurrent.CompletableFuture<org.bukkit.Chunk> getChunkAtAsync(int arg0, int arg1, boolean arg2) {
        throw new UnsupportedOperationException("TODO");
    }
    default org.bukkit.entity.Item dropItemNaturally(org.bukkit.Location arg0, org.bukkit.inventory.ItemStack arg1) {
        throw new UnsupportedOperationException("TODO");
    }

    public enum Environment {
        NETHER,
        NORMAL,
        THE_END;
    }
}
