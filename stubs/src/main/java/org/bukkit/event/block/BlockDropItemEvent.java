// Stand-in for the Paper 1.21.11 server API (org.bukkit.event.block.BlockDropItemEvent): only the members the plugin and the stand-in call.
package org.bukkit.event.block;

public class BlockDropItemEvent extends org.bukkit.event.block.BlockEvent implements org.bukkit.event.Cancellable {
    public java.util.List<org.bukkit.entity.Item> getItems() {
        throw new UnsupportedOperationException("TODO");
    }
}
