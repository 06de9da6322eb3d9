// Stand-in for the Paper 1.21.11 server API (org.bukkit.plugin.PluginBase): only the members the plugin and the stand-in call.
package org.bukkit.plugin;

public abstract class PluginBase implements Plugin {
    public PluginBase() {
    }

    @Override
    public final int hashCode() {
        return getName().hashCode();
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Plugin other)) {
            return false;
        }
        return getName().equals(other.getName());
    }

    @Override
    public final String getName() {
        return getDescription().getName();
    }
}
