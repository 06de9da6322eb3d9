// Stand-in for the Paper 1.21.11 server API (org.bukkit.configuration.file.YamlConfiguration): only the members the plugin and the stand-in call.
package org.bukkit.configuration.file;

public class YamlConfiguration extends org.bukkit.configuration.file.FileConfiguration {
    public static org.bukkit.configuration.file.YamlConfiguration loadConfiguration(java.io.File arg0) {
        throw new UnsupportedOperationException("TODO");
    }
}
