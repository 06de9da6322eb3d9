// Stand-in for the Paper 1.21.11 server API (org.bukkit.Chunk).
package org.bukkit;

public interface Chunk {
}
