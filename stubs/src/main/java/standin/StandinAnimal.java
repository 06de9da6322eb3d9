// Stand-in for Paper: a passive mob (cow, pig, sheep, chicken).
package standin;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.Creature;
import org.bukkit.entity.EntityType;

public class StandinAnimal extends StandinLivingEntity implements Creature {
    public StandinAnimal(Location location, EntityType type) {
        super(UUID.randomUUID(), type, location, 10.0);
    }
}
