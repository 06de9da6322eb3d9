// Stand-in for the Paper 1.21.11 server API (org.bukkit.scheduler.BukkitTask): only the members the plugin and the stand-in call.
package org.bukkit.scheduler;

public interface BukkitTask {
    int getTaskId();

    boolean isCancelled();

    void cancel();
}
