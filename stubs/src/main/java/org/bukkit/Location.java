// Stand-in for the Paper 1.21.11 server API (org.bukkit.Location): only the members the plugin and the stand-in call.
package org.bukkit;

public class Location implements java.lang.Cloneable {
    public double getX() {
        throw new UnsupportedOperationException("TODO");
    }
    public double getY() {
        throw new UnsupportedOperationException("TODO");
    }
    public double getZ() {
        throw new UnsupportedOperationException("TODO");
    }
    public float getPitch() {
        throw new UnsupportedOperationException("TODO");
    }
    public float getYaw() {
        throw new UnsupportedOperationException("TODO");
    }
    public int getBlockX() {
        throw new UnsupportedOperationException("TODO");
    }
    public int getBlockY() {
        throw new UnsupportedOperationException("TODO");
    }
    public int getBlockZ() {
        throw new UnsupportedOperationException("TODO");
    }
    public org.bukkit.Location add(double arg0, double arg1, double arg2) {
        throw new UnsupportedOperationException("TODO");
    }
    public org.bukkit.Location clone() {
        throw new UnsupportedOperationException("TODO");
    }
    public Location(org.bukkit.World arg0, double arg1, double arg2, double arg3) {
        throw new UnsupportedOperationException("TODO");
    }
    public Location(org.bukkit.World arg0, double arg1, double arg2, double arg3, float arg4, float arg5) {
        throw new UnsupportedOperationException("TODO");
    }
    public org.bukkit.World getWorld() {
        throw new UnsupportedOperationException("TODO");
    }
    public org.bukkit.block.Block getBlock() {
        throw new UnsupportedOperationException("TODO");
    }
    public void setWorld(org.bukkit.World arg0) {
        throw new UnsupportedOperationException("TODO");
    }
    public void setY(double arg0) {
        throw new UnsupportedOperationException("TODO");
    }
}
