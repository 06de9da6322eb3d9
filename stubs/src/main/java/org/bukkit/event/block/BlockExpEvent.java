// Stand-in for the Paper 1.21.11 server API (org.bukkit.event.block.BlockExpEvent): only the members the plugin and the stand-in call.
package org.bukkit.event.block;

public class BlockExpEvent extends org.bukkit.event.block.BlockEvent {
}
