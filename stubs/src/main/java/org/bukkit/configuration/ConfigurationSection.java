// Stand-in for the Paper 1.21.11 server API (org.bukkit.configuration.ConfigurationSection): only the members the plugin and the stand-in call.
package org.bukkit.configuration;

public interface ConfigurationSection {
    java.util.Set<java.lang.String> getKeys(boolean arg0);
}
