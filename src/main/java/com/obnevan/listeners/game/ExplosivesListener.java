package com.obnevan.listeners.game;

import com.obnevan.config.UHCConfig;

import java.util.Set;

import org.bukkit.Material;
import org.bukkit.Tag;
import org.bukkit.block.BlockState;
import org.bukkit.entity.EntityType;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.entity.EntityDamageByBlockEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.ExplosionPrimeEvent;

/**
 * While explosives are off, TNT, TNT minecarts, end crystals, beds and respawn anchors do not
 * explode. Creepers, ghasts and other mob explosions are left alone.
 */
public class ExplosivesListener implements Listener {

    private static final Set<EntityType> EXPLOSIVE_ENTITIES = Set.of(
            EntityType.TNT,
            EntityType.TNT_MINECART,
            EntityType.END_CRYSTAL
    );

    /**
     * The prime event comes before the explosion, so cancelling it stops the block damage and the
     * entity damage alike. A cancelled end crystal stays in place.
     */
    @EventHandler(ignoreCancelled = true)
    public void onExplosionPrime(ExplosionPrimeEvent event) {
        if (UHCConfig.getInstance().isExplosivesEnabled()) return;
        if (!EXPLOSIVE_ENTITIES.contains(event.getEntityType())) return;
        event.setCancelled(true);
    }

    /**
     * Beds and respawn anchors have no prime event. Their block is already gone when they explode;
     * this keeps the explosion from breaking the blocks around it.
     */
    @EventHandler(ignoreCancelled = true)
    public void onBlockExplode(BlockExplodeEvent event) {
        if (UHCConfig.getInstance().isExplosivesEnabled()) return;
        if (!isExplosiveBlock(event.getExplodedBlockState())) return;
        event.setCancelled(true);
    }

    /**
     * Cancelling the block explosion leaves entity damage in place, so that is cancelled here.
     */
    @EventHandler(ignoreCancelled = true)
    public void onBlockExplosionDamage(EntityDamageByBlockEvent event) {
        if (UHCConfig.getInstance().isExplosivesEnabled()) return;
        if (event.getCause() != EntityDamageEvent.DamageCause.BLOCK_EXPLOSION) return;
        if (!isExplosiveBlock(event.getDamagerBlockState())) return;
        event.setCancelled(true);
    }

    private boolean isExplosiveBlock(BlockState state) {
        if (state == null) return false;
        Material type = state.getType();
        return Tag.BEDS.isTagged(type) || type == Material.RESPAWN_ANCHOR;
    }
}
