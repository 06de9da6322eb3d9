// Stand-in for the Paper 1.21.11 server API (org.bukkit.event.entity.EntityDamageByBlockEvent): only the members the plugin and the stand-in call.
package org.bukkit.event.entity;

import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Entity;

public class EntityDamageByBlockEvent extends EntityDamageEvent {
    private final Block damager;
    private final BlockState damagerBlockState;

    public EntityDamageByBlockEvent(Block damager, BlockState damagerBlockState, Entity damagee, DamageCause cause, double damage) {
        super(damagee, cause, damage);
        this.damager = damager;
        this.damagerBlockState = damagerBlockState;
    }

    public Block getDamager() {
        return damager;
    }

    public BlockState getDamagerBlockState() {
        return damagerBlockState;
    }
}
