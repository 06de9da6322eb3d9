// Stand-in for the Paper 1.21.11 server API (org.bukkit.scheduler.BukkitScheduler): only the members the plugin and the stand-in call.
package org.bukkit.scheduler;

public interface BukkitScheduler {
    org.bukkit.scheduler.BukkitTask runTask(org.bukkit.plugin.Plugin arg0, java.lang.Runnable arg1) throws java.lang.IllegalArgumentException;
    org.bukkit.scheduler.BukkitTask runTaskAsynchronously(org.bukkit.plugin.Plugin arg0, java.lang.Runnable arg1) throws java.lang.IllegalArgumentException;
    org.bukkit.scheduler.BukkitTask runTaskLater(org.bukkit.plugin.Plugin arg0, java.lang.Runnable arg1, long arg2) throws java.lang.IllegalArgumentException;
    org.bukkit.scheduler.BukkitTask runTaskTimer(org.bukkit.plugin.Plugin arg0, java.lang.Runnable arg1, long arg2, long arg3) throws java.lang.IllegalArgumentException;
    org.bukkit.scheduler.BukkitTask runTaskTimerAsynchronously(org.bukkit.plugin.Plugin arg0, java.lang.Runnable arg1, long arg2, long arg3) throws java.lang.IllegalArgumentException;
    void cancelTask(int arg0);
}
