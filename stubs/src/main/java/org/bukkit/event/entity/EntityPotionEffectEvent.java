// Stand-in for the Paper 1.21.11 server API (org.bukkit.event.entity.EntityPotionEffectEvent): only the members the plugin and the stand-in call.
package org.bukkit.event.entity;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class EntityPotionEffectEvent extends EntityEvent implements Cancellable {
    private static final HandlerList HANDLER_LIST = new HandlerList();
    private final PotionEffect oldEffect;
    private final PotionEffect newEffect;
    private final Cause cause;
    private final Action action;
    private final boolean override;
    private boolean cancelled;

    public EntityPotionEffectEvent(LivingEntity livingEntity, PotionEffect oldEffect, PotionEffect newEffect, Cause cause, Action action, boolean override) {
        super(livingEntity);
        this.oldEffect = oldEffect;
        this.newEffect = newEffect;
        this.cause = cause;
        this.action = action;
        this.override = override;
    }

    public PotionEffect getOldEffect() {
        return oldEffect;
    }

    public PotionEffect getNewEffect() {
        return newEffect;
    }

    public Cause getCause() {
        return cause;
    }

    public Action getAction() {
        return action;
    }

    public PotionEffectType getModifiedType() {
        // Unlike Bukkit's version, which returns null when both the old and the new effect are
        // null, this stub throws a NullPointerException in that case because it reads
        // newEffect.getType() without a check.
        return oldEffect == null ? newEffect.getType() : oldEffect.getType();
    }

    public boolean isOverride() {
        return override;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLER_LIST;
    }

    public static HandlerList getHandlerList() {
        return HANDLER_LIST;
    }

    public enum Action {
        ADDED,
        CHANGED,
        CLEARED,
        REMOVED
    }

    public enum Cause {
        AREA_EFFECT_CLOUD,
        BEACON,
        COMMAND,
        FOOD,
        MILK,
        PLUGIN,
        POTION_DRINK,
        POTION_SPLASH,
        TOTEM,
        UNKNOWN
    }
}
