// Stand-in for the Paper 1.21.11 server API (org.bukkit.event.block.BlockExpEvent): only the members the plugin and the stand-in call.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.HandlerList;

public class BlockExpEvent extends BlockEvent {
    private static final HandlerList HANDLER_LIST = new HandlerList();
    private final int exp;

    public BlockExpEvent(Block block, int exp) {
        super(block);
        this.exp = exp;
    }

    public int getExpToDrop() {
        return exp;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLER_LIST;
    }

    public static HandlerList getHandlerList() {
        return HANDLER_LIST;
    }
}
