// Stand-in for the Paper 1.21.11 server API (org.bukkit.RegionAccessor): only the members the plugin and the stand-in call.
package org.bukkit;

public interface RegionAccessor extends org.bukkit.Keyed {
    int getHighestBlockYAt(int arg0, int arg1);
    default <T extends org.bukkit.entity.Entity> T spawn(org.bukkit.Location arg0, java.lang.Class<T> arg1) throws java.lang.IllegalArgumentException {
        throw new UnsupportedOperationException("TODO");
    }
}
