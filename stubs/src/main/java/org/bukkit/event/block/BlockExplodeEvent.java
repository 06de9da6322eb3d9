// Stand-in for the Paper 1.21.11 server API (org.bukkit.event.block.BlockExplodeEvent): only the members the plugin and the stand-in call.
package org.bukkit.event.block;

import java.util.List;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class BlockExplodeEvent extends BlockEvent implements Cancellable {
    private static final HandlerList HANDLER_LIST = new HandlerList();
    private final BlockState blockState;
    private final List<Block> blocks;
    /**
     * Final with no setter here, unlike Bukkit, where setYield lets listeners change the yield.
     */
    private final float yield;
    private boolean cancel;

    public BlockExplodeEvent(Block what, BlockState blockState, List<Block> blocks, float yield) {
        super(what);
        this.blockState = blockState;
        this.blocks = blocks;
        this.yield = yield;
    }

    public BlockState getExplodedBlockState() {
        return blockState;
    }

    public List<Block> blockList() {
        return blocks;
    }

    public float getYield() {
        return yield;
    }

    @Override
    public boolean isCancelled() {
        return cancel;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancel = cancel;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLER_LIST;
    }

    public static HandlerList getHandlerList() {
        return HANDLER_LIST;
    }
}
