// Stand-in for Paper: a hostile mob (zombie, skeleton, creeper, spider).
package standin;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Monster;

public class StandinMonster extends StandinLivingEntity implements Monster {
    public StandinMonster(Location location, EntityType type) {
        super(UUID.randomUUID(), type, location, 20.0);
    }
}
