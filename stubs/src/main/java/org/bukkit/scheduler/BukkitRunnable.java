// Stand-in for the Paper 1.21.11 server API (org.bukkit.scheduler.BukkitRunnable): only the members the plugin and the stand-in call.
package org.bukkit.scheduler;

public abstract class BukkitRunnable implements java.lang.Runnable {
    public BukkitRunnable() {
        throw new UnsupportedOperationException("TODO");
    }
}
