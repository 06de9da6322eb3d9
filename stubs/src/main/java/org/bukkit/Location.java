// Stand-in for the Paper 1.21.11 server API (org.bukkit.Location): only the members the plugin and the stand-in call.
package org.bukkit;

import java.util.Objects;

public class Location implements java.lang.Cloneable {
    /**
     * Held as a plain reference, so an unloaded world stays reachable; Bukkit's Location keeps a
     * weak reference, and its getWorld throws IllegalArgumentException once the world is gone.
     */
    private World world;
    private double x;
    private double y;
    private double z;
    private float yaw;
    private float pitch;

    public Location(org.bukkit.World world, double x, double y, double z) {
        this(world, x, y, z, 0.0F, 0.0F);
    }

    public Location(org.bukkit.World world, double x, double y, double z, float yaw, float pitch) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public float getPitch() {
        return pitch;
    }

    public float getYaw() {
        return yaw;
    }

    public int getBlockX() {
        return (int) Math.floor(x);
    }

    public int getBlockY() {
        return (int) Math.floor(y);
    }

    public int getBlockZ() {
        return (int) Math.floor(z);
    }

    public org.bukkit.Location add(double x, double y, double z) {
        this.x += x;
        this.y += y;
        this.z += z;
        return this;
    }

    @Override
    public org.bukkit.Location clone() {
        try {
            return (Location) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new Error(e);
        }
    }

    public org.bukkit.World getWorld() {
        return world;
    }

    public org.bukkit.block.Block getBlock() {
        if (world == null) {
            throw new IllegalArgumentException("World unloaded");
        }
        return world.getBlockAt(getBlockX(), getBlockY(), getBlockZ());
    }

    public void setWorld(org.bukkit.World world) {
        this.world = world;
    }

    public void setY(double y) {
        this.y = y;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Location that
                && Objects.equals(world, that.world)
                && Double.compare(x, that.x) == 0
                && Double.compare(y, that.y) == 0
                && Double.compare(z, that.z) == 0
                && Float.compare(yaw, that.yaw) == 0
                && Float.compare(pitch, that.pitch) == 0;
    }

    @Override
    public int hashCode() {
        return Objects.hash(world, x, y, z, yaw, pitch);
    }

    @Override
    public String toString() {
        return "Location{world=" + (world == null ? null : world.getName()) + ",x=" + x + ",y=" + y + ",z=" + z
                + ",pitch=" + pitch + ",yaw=" + yaw + "}";
    }
}
