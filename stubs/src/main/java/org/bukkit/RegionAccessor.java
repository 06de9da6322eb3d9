// Stand-in for the Paper 1.21.11 server API (org.bukkit.RegionAccessor): only the members the plugin and the stand-in call.
package org.bukkit;

public interface RegionAccessor extends org.bukkit.Keyed {
    int getHighestBlockYAt(int x, int z);

    <T extends org.bukkit.entity.Entity> T spawn(org.bukkit.Location location, java.lang.Class<T> clazz,
            java.util.function.Consumer<? super T> function) throws java.lang.IllegalArgumentException;

    default <T extends org.bukkit.entity.Entity> T spawn(org.bukkit.Location location, java.lang.Class<T> clazz) throws java.lang.IllegalArgumentException {
        return spawn(location, clazz, null);
    }
}
