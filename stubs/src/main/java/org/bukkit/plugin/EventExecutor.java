// Stand-in for the Paper 1.21.11 server API (org.bukkit.plugin.EventExecutor).
package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.EventException;
import org.bukkit.event.Listener;

public interface EventExecutor {
    void execute(Listener listener, Event event) throws EventException;
}
