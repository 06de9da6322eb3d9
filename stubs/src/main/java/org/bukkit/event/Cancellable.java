// Stand-in for the Paper 1.21.11 server API (org.bukkit.event.Cancellable): only the members the plugin and the stand-in call.
package org.bukkit.event;

public interface Cancellable {
    boolean isCancelled();

    void setCancelled(boolean cancel);
}
