// Stand-in for the Paper 1.21.11 server API (org.bukkit.Chunk): only the members the plugin and the stand-in call.
package org.bukkit;

public interface Chunk {
}
