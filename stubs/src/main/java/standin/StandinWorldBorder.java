// Stand-in for Paper: a world border (centre and full width; changes apply at once).
package standin;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.WorldBorder;

/**
 * Holds only a centre and a width; setSize rejects widths outside 1 to the maximum.
 */
public final class StandinWorldBorder implements WorldBorder {
    private static final double MAX_SIZE = 59_999_968.0;

    private final World world;
    private double centerX;
    private double centerZ;
    private double size = MAX_SIZE;

    StandinWorldBorder(World world) {
        this.world = world;
    }

    @Override
    public double getSize() {
        return size;
    }

    @Override
    public void setSize(double newSize) {
        if (newSize < 1.0 || newSize > MAX_SIZE) {
            throw new IllegalArgumentException("newSize must be between 1.0D and " + MAX_SIZE);
        }
        this.size = newSize;
    }

    @Override
    public Location getCenter() {
        return new Location(world, centerX, 0, centerZ);
    }

    @Override
    public void setCenter(double x, double z) {
        this.centerX = x;
        this.centerZ = z;
    }
}
