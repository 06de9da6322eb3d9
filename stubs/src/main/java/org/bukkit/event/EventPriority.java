// Stand-in for the Paper 1.21.11 server API (org.bukkit.event.EventPriority).
package org.bukkit.event;

public enum EventPriority {
    LOWEST,
    LOW,
    NORMAL,
    HIGH,
    HIGHEST,
    MONITOR
}
