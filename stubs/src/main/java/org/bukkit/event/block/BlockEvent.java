// Stand-in for the Paper 1.21.11 server API (org.bukkit.event.block.BlockEvent): only the members the plugin and the stand-in call.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.Event;

public abstract class BlockEvent extends Event {
    protected Block block;

    public BlockEvent(Block theBlock) {
        this.block = theBlock;
    }

    public final Block getBlock() {
        return block;
    }
}
