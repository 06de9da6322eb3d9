// Stand-in for the Paper 1.21.11 server API (org.bukkit.event.entity.ExplosionPrimeEvent): only the members the plugin and the stand-in call.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class ExplosionPrimeEvent extends EntityEvent implements Cancellable {
    private static final HandlerList HANDLER_LIST = new HandlerList();
    /**
     * Radius and fire are final here, while Bukkit lets listeners change them through setRadius
     * and setFire.
     */
    private final float radius;
    private final boolean fire;
    private boolean cancel;

    public ExplosionPrimeEvent(Entity what, float radius, boolean fire) {
        super(what);
        this.radius = radius;
        this.fire = fire;
    }

    public float getRadius() {
        return radius;
    }

    public boolean getFire() {
        return fire;
    }

    @Override
    public boolean isCancelled() {
        return cancel;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancel = cancel;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLER_LIST;
    }

    public static HandlerList getHandlerList() {
        return HANDLER_LIST;
    }
}
