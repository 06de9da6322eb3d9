// Stand-in for the Paper 1.21.11 server API (org.bukkit.configuration.MemorySection): only the members the plugin and the stand-in call.
package org.bukkit.configuration;

public class MemorySection implements org.bukkit.configuration.ConfigurationSection {
    public java.util.Set<java.lang.String> getKeys(boolean arg0) {
        throw new UnsupportedOperationException("TODO");
    }
    public boolean getBoolean(java.lang.String arg0, boolean arg1) {
        throw new UnsupportedOperationException("TODO");
    }
    public boolean isList(java.lang.String arg0) {
        throw new UnsupportedOperationException("TODO");
    }
    public double getDouble(java.lang.String arg0, double arg1) {
        throw new UnsupportedOperationException("TODO");
    }
    public int getInt(java.lang.String arg0, int arg1) {
        throw new UnsupportedOperationException("TODO");
    }
    public java.lang.String getString(java.lang.String arg0) {
        throw new UnsupportedOperationException("TODO");
    }
    public java.lang.String getString(java.lang.String arg0, java.lang.String arg1) {
        throw new UnsupportedOperationException("TODO");
    }
    public java.util.List<java.lang.Integer> getIntegerList(java.lang.String arg0) {
        throw new UnsupportedOperationException("TODO");
    }
    public java.util.List<java.lang.String> getStringList(java.lang.String arg0) {
        throw new UnsupportedOperationException("TODO");
    }
    public java.util.List<java.util.Map<?, ?>> getMapList(java.lang.String arg0) {
        throw new UnsupportedOperationException("TODO");
    }
    public long getLong(java.lang.String arg0, long arg1) {
        throw new UnsupportedOperationException("TODO");
    }
    public org.bukkit.configuration.ConfigurationSection getConfigurationSection(java.lang.String arg0) {
        throw new UnsupportedOperationException("TODO");
    }
    public void set(java.lang.String arg0, java.lang.Object arg1) {
        throw new UnsupportedOperationException("TODO");
    }
}
