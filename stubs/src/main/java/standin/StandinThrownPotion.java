// Stand-in for Paper: a thrown splash or lingering potion.
package standin;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.ThrownPotion;
import org.bukkit.inventory.ItemStack;
import org.bukkit.projectiles.ProjectileSource;

/**
 * Stores a copy of the item; the entity type follows the potion item's material.
 */
public class StandinThrownPotion extends StandinEntity implements ThrownPotion {
    private final ItemStack item;
    private final ProjectileSource shooter;

    public StandinThrownPotion(Location location, ItemStack item, ProjectileSource shooter) {
        super(UUID.randomUUID(), item.getType() == Material.LINGERING_POTION ? EntityType.LINGERING_POTION : EntityType.SPLASH_POTION,
                location);
        this.item = item.clone();
        this.shooter = shooter;
    }

    @Override
    public ItemStack getItem() {
        return item.clone();
    }

    @Override
    public ProjectileSource getShooter() {
        return shooter;
    }
}
