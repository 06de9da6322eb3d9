/*
 * Applies game-wide player rules. Natural regeneration from a full hunger bar is cancelled, and
 * all damage to alive participants is cancelled during the first 10 seconds of a running game.
 * Drowning in the lobby world "world" is cancelled with air refilled. The world border is enforced
 * two ways: border damage is cancelled and the player teleported inside, and moves ending beyond
 * the border are redirected to a point at least 5 blocks inside it, on top of the highest block.
 */
package com.obnevan.listeners.game;

import com.obnevan.game.GameState;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.WorldBorder;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityRegainHealthEvent;
import org.bukkit.event.player.PlayerMoveEvent;

public class UHCListener implements Listener {
    private static final double BORDER_RETURN_DISTANCE = 5.0;
    private static final long START_INVINCIBILITY_SECONDS = 10L;
    private static final String LOBBY_WORLD_NAME = "world";

    @EventHandler
    public void onPlayerRegen(EntityRegainHealthEvent event) {
        if (event.getEntity() instanceof Player) {
            // Only the SATIATED reason is blocked; potions, golden apples and other regeneration
            // still heal.
            if (event.getRegainReason() == EntityRegainHealthEvent.RegainReason.SATIATED) {
                event.setCancelled(true);
            }
        }
    }

    @EventHandler
    public void onPlayerDamage(EntityDamageEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        if (isStartInvincible(player)) {
            event.setCancelled(true);
            // Fire is put out so burning started during the protected seconds does not carry on
            // once they end.
            player.setFireTicks(0);
            return;
        }

        // Checked after invincibility, so a protected participant in the lobby world is handled by
        // the branch above.
        if (event.getCause() == EntityDamageEvent.DamageCause.DROWNING &&
                player.getWorld().getName().equals(LOBBY_WORLD_NAME)) {
            event.setCancelled(true);
            player.setRemainingAir(player.getMaximumAir());
            return;
        }

        if (event.getCause() != EntityDamageEvent.DamageCause.WORLD_BORDER) return;

        event.setCancelled(true);
        teleportInsideBorder(player);
    }

    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event) {
        Location to = event.getTo();
        if (to == null || !isOutsideBorder(to)) return;

        // Replacing the destination stops the move at the border rather than teleporting
        // afterwards.
        event.setTo(getInsideBorderLocation(to));
    }

    private void teleportInsideBorder(Player player) {
        player.teleport(getInsideBorderLocation(player.getLocation()));
    }

    private Location getInsideBorderLocation(Location current) {
        World world = current.getWorld();
        if (world == null) return current;

        WorldBorder border = world.getWorldBorder();
        Location center = border.getCenter();
        // Border size 100 gives 50 - 5 = 45; size 8 gives max(0.5, -1) = 0.5, so the target is
        // never past the center.
        double safeHalfSize = Math.max(0.5, (border.getSize() / 2.0) - BORDER_RETURN_DISTANCE);

        // Each axis is clamped alone; with center 0 and size 100, x 60 becomes 45 while an
        // in-range z is kept.
        double x = center.getX() + clamp(current.getX() - center.getX(), -safeHalfSize, safeHalfSize);
        double z = center.getZ() + clamp(current.getZ() - center.getZ(), -safeHalfSize, safeHalfSize);
        Location target = new Location(world, x, current.getY(), z, current.getYaw(), current.getPitch());
        // Y is reset to one above the highest block, so the player lands on the surface even from
        // a cave; yaw and pitch are kept.
        target.setY(world.getHighestBlockYAt(target.getBlockX(), target.getBlockZ()) + 1.0);
        return target;
    }

    private boolean isOutsideBorder(Location location) {
        World world = location.getWorld();
        if (world == null) return false;

        WorldBorder border = world.getWorldBorder();
        Location center = border.getCenter();
        double halfSize = border.getSize() / 2.0;
        // The border is treated as a square, and a point exactly on its edge counts as inside.
        return Math.abs(location.getX() - center.getX()) > halfSize
                || Math.abs(location.getZ() - center.getZ()) > halfSize;
    }

    private double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }

    private boolean isStartInvincible(Player player) {
        GameState state = GameState.getInstance();
        // With 10 seconds, elapsed 9 is still protected and elapsed 10 is not.
        return state.isGameStarted()
                && !state.isGameEnded()
                && state.isAliveParticipant(player)
                && state.getElapsedSeconds() < START_INVINCIBILITY_SECONDS;
    }
}
