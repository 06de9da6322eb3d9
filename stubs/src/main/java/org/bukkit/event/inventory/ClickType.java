// Stand-in for the Paper 1.21.11 server API (org.bukkit.event.inventory.ClickType): only the members the plugin and the stand-in call.
package org.bukkit.event.inventory;

public enum ClickType {
    LEFT,
    RIGHT,
    SHIFT_LEFT,
    SHIFT_RIGHT;
}
