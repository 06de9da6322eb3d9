// Stand-in for Paper: health, max-health attribute, absorption, potion effects, air and killer of a living entity.
package standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityPotionEffectEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public abstract class StandinLivingEntity extends StandinEntity implements LivingEntity {
    private static final int MAXIMUM_AIR = 300;

    private final StandinAttributeInstance maxHealth;
    private double health;
    private double absorption;
    private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
    private int remainingAir = MAXIMUM_AIR;
    private Player killer;
    private boolean activeItem;

    protected StandinLivingEntity(UUID uuid, EntityType type, Location location, double maxHealth) {
        super(uuid, type, location);
        this.maxHealth = new StandinAttributeInstance(maxHealth);
        this.health = maxHealth;
    }

    @Override
    public AttributeInstance getAttribute(Attribute attribute) {
        // Every attribute but max health gives null here, while on Paper an entity has an instance
        // for each attribute its type carries, such as movement speed or armour.
        return attribute == Attribute.MAX_HEALTH ? maxHealth : null;
    }

    /** Health is read capped at the max-health attribute, as on Paper. */
    @Override
    public double getHealth() {
        return Math.min(Math.max(0.0, health), getMaxHealth());
    }

    @Override
    public void setHealth(double health) {
        if (health < 0 || health > getMaxHealth()) {
            throw new IllegalArgumentException("Health value (" + health + ") must be between 0 and " + getMaxHealth());
        }
        boolean wasAlive = this.health > 0;
        this.health = health;
        // Only subclasses that override onHealthZero react to reaching zero health. Other entities
        // here just report isDead with no death event or drops, whereas on Paper setting health to
        // 0 kills any living entity.
        if (wasAlive && health <= 0) {
            onHealthZero();
        }
    }

    /** Called when health is set to 0 while alive; a player dies then. */
    protected void onHealthZero() {
    }

    @Override
    public double getMaxHealth() {
        return maxHealth.getValue();
    }

    @Override
    public double getAbsorptionAmount() {
        return absorption;
    }

    @Override
    public void setAbsorptionAmount(double amount) {
        if (amount < 0 || !Double.isFinite(amount)) {
            throw new IllegalArgumentException("amount < 0 or non-finite");
        }
        this.absorption = amount;
    }

    @Override
    public boolean isDead() {
        return health <= 0 || super.isDead();
    }

    /** A plugin's effect: cause PLUGIN. */
    @Override
    public boolean addPotionEffect(PotionEffect effect, boolean force) {
        return addPotionEffect(effect, EntityPotionEffectEvent.Cause.PLUGIN);
    }

    /**
     * Fires EntityPotionEffectEvent with the cause. An existing effect of the type is replaced by a
     * stronger one, or an equal one that lasts longer, as in the game. Absorption sets the absorption
     * amount to at least 4 per level.
     */
    public boolean addPotionEffect(PotionEffect effect, EntityPotionEffectEvent.Cause cause) {
        PotionEffect old = effects.get(effect.getType());
        boolean replaces = old == null || effect.getAmplifier() > old.getAmplifier()
                || (effect.getAmplifier() == old.getAmplifier() && lasts(effect) > lasts(old));
        EntityPotionEffectEvent event = new EntityPotionEffectEvent(this, old, effect, cause,
                old == null ? EntityPotionEffectEvent.Action.ADDED : EntityPotionEffectEvent.Action.CHANGED, replaces);
        if (!event.callEvent() || !event.isOverride()) {
            return false;
        }
        effects.put(effect.getType(), effect);
        if (effect.getType() == PotionEffectType.ABSORPTION) {
            absorption = Math.max(absorption, 4.0 * (effect.getAmplifier() + 1));
        }
        return true;
    }

    private static long lasts(PotionEffect effect) {
        return effect.getDuration() == PotionEffect.INFINITE_DURATION ? Long.MAX_VALUE : effect.getDuration();
    }

    @Override
    public void removePotionEffect(PotionEffectType type) {
        PotionEffect old = effects.get(type);
        if (old == null) {
            return;
        }
        EntityPotionEffectEvent event = new EntityPotionEffectEvent(this, old, null, EntityPotionEffectEvent.Cause.PLUGIN,
                EntityPotionEffectEvent.Action.REMOVED, true);
        if (!event.callEvent()) {
            return;
        }
        effects.remove(type);
        if (type == PotionEffectType.ABSORPTION) {
            absorption = 0;
        }
    }

    /** Drops every effect without events (death and respawn). */
    public void clearPotionEffects() {
        effects.clear();
        absorption = 0;
    }

    @Override
    public boolean hasPotionEffect(PotionEffectType type) {
        return effects.containsKey(type);
    }

    @Override
    public PotionEffect getPotionEffect(PotionEffectType type) {
        return effects.get(type);
    }

    @Override
    public Collection<PotionEffect> getActivePotionEffects() {
        return new ArrayList<>(effects.values());
    }

    @Override
    public boolean hasActiveItem() {
        return activeItem;
    }

    /** Marks the entity as using its held item (eating, drawing a bow, blocking). */
    public void setActiveItem(boolean using) {
        this.activeItem = using;
    }

    @Override
    public void clearActiveItem() {
        activeItem = false;
    }

    @Override
    public int getMaximumAir() {
        return MAXIMUM_AIR;
    }

    @Override
    public int getRemainingAir() {
        return remainingAir;
    }

    @Override
    public void setRemainingAir(int ticks) {
        this.remainingAir = ticks;
    }

    @Override
    public Player getKiller() {
        return killer;
    }

    @Override
    public void setKiller(Player killer) {
        this.killer = killer;
    }
}
