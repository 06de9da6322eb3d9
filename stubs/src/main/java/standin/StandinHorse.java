// Stand-in for Paper: a horse, which a player can mount.
package standin;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.AbstractHorse;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.Inventory;

public class StandinHorse extends StandinLivingEntity implements AbstractHorse {
    private final StandinInventory inventory = new StandinInventory(this, 2, null);

    public StandinHorse(Location location) {
        // Max health is always 20 here, while on Paper each horse gets its own max health.
        super(UUID.randomUUID(), EntityType.HORSE, location, 20.0);
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }
}
