// Stand-in for the Paper 1.21.11 server API (org.bukkit.event.block.Action): only the members the plugin and the stand-in call.
package org.bukkit.event.block;

public enum Action {
    LEFT_CLICK_BLOCK,
    RIGHT_CLICK_BLOCK,
    LEFT_CLICK_AIR,
    RIGHT_CLICK_AIR,
    PHYSICAL;
}
