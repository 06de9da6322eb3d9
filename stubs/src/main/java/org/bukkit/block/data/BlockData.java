// Stand-in for the Paper 1.21.11 server API (org.bukkit.block.data.BlockData): only the members the plugin and the stand-in call.
package org.bukkit.block.data;

public interface BlockData extends java.lang.Cloneable {
}
