// Stand-in for Paper: a chunk of a stand-in world.
package standin;

import org.bukkit.Chunk;
import org.bukkit.World;

public record StandinChunk(World world, int x, int z) implements Chunk {
}
