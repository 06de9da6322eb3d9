// Stand-in for the Paper 1.21.11 server API (org.bukkit.event.block.BlockEvent): only the members the plugin and the stand-in call.
package org.bukkit.event.block;

public abstract class BlockEvent extends org.bukkit.event.Event {
    public final org.bukkit.block.Block getBlock() {
        throw new UnsupportedOperationException("TODO");
    }
}
