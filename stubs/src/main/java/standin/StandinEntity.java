// Stand-in for Paper: what every entity of the stand-in has (id, type, place, name, fire, fall distance, glow, last damage, data).
package standin;

import java.util.Locale;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.persistence.PersistentDataContainer;

public abstract class StandinEntity implements Entity {
    private final UUID uuid;
    private final EntityType type;
    private Location location;
    private String customName;
    private boolean customNameVisible;
    private int fireTicks;
    private float fallDistance;
    private boolean glowing;
    private boolean removed;
    private EntityDamageEvent lastDamageCause;
    private final StandinPersistentDataContainer data = new StandinPersistentDataContainer();

    protected StandinEntity(UUID uuid, EntityType type, Location location) {
        this.uuid = uuid;
        this.type = type;
        this.location = location == null ? null : location.clone();
    }

    @Override
    public UUID getUniqueId() {
        return uuid;
    }

    @Override
    public EntityType getType() {
        return type;
    }

    /** The custom name if set, else the type's name ("Zombie"). */
    @Override
    public String getName() {
        if (customName != null) {
            return customName;
        }
        String name = type.name().toLowerCase(Locale.ROOT).replace('_', ' ');
        return Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }

    @Override
    public boolean hasPermission(String permission) {
        return false;
    }

    @Override
    public Location getLocation() {
        return location == null ? null : location.clone();
    }

    /** Moves the entity without any event (teleport fires one for players). */
    public void setLocation(Location location) {
        this.location = location.clone();
    }

    @Override
    public World getWorld() {
        return location == null ? null : location.getWorld();
    }

    @Override
    public boolean teleport(Location location) {
        if (removed) {
            return false;
        }
        moveTo(location);
        return true;
    }

    /** Moves the entity and keeps the worlds' entity lists right when it changes world. */
    protected void moveTo(Location target) {
        World from = getWorld();
        this.location = target.clone();
        if (from != target.getWorld() && !(this instanceof StandinPlayer)) {
            if (from instanceof StandinWorld world) {
                world.removeEntity(this);
            }
            if (target.getWorld() instanceof StandinWorld world) {
                world.addEntity(this);
            }
        }
    }

    @Override
    public boolean isDead() {
        return removed;
    }

    /**
     * This only negates isDead, whereas Paper's isValid is also false once the entity's chunk is
     * unloaded or the entity has left its world.
     */
    public boolean isValid() {
        return !isDead();
    }

    @Override
    public void remove() {
        removed = true;
        if (getWorld() instanceof StandinWorld world) {
            world.removeEntity(this);
        }
    }

    @Override
    public String getCustomName() {
        return customName;
    }

    @Override
    public void setCustomName(String name) {
        this.customName = name;
    }

    public boolean isCustomNameVisible() {
        return customNameVisible;
    }

    @Override
    public void setCustomNameVisible(boolean flag) {
        this.customNameVisible = flag;
    }

    @Override
    public int getFireTicks() {
        return fireTicks;
    }

    @Override
    public void setFireTicks(int ticks) {
        this.fireTicks = ticks;
    }

    public float getFallDistance() {
        return fallDistance;
    }

    @Override
    public void setFallDistance(float distance) {
        this.fallDistance = distance;
    }

    public boolean isGlowing() {
        return glowing;
    }

    @Override
    public void setGlowing(boolean flag) {
        this.glowing = flag;
    }

    @Override
    public EntityDamageEvent getLastDamageCause() {
        return lastDamageCause;
    }

    @Override
    public void setLastDamageCause(EntityDamageEvent event) {
        this.lastDamageCause = event;
    }

    @Override
    public PersistentDataContainer getPersistentDataContainer() {
        return data;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + getName() + "}";
    }
}
