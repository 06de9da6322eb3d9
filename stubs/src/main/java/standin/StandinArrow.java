// Stand-in for Paper: an arrow and who shot it.
package standin;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.EntityType;
import org.bukkit.projectiles.ProjectileSource;

public class StandinArrow extends StandinEntity implements Arrow {
    private ProjectileSource shooter;

    public StandinArrow(Location location, ProjectileSource shooter) {
        super(UUID.randomUUID(), EntityType.ARROW, location);
        this.shooter = shooter;
    }

    @Override
    public ProjectileSource getShooter() {
        return shooter;
    }

    public void setShooter(ProjectileSource shooter) {
        this.shooter = shooter;
    }
}
