// Stand-in for the Paper 1.21.11 server API (org.bukkit.configuration.file.FileConfiguration): only the members the plugin and the stand-in call.
package org.bukkit.configuration.file;

public abstract class FileConfiguration extends org.bukkit.configuration.MemoryConfiguration {
    public void save(java.io.File arg0) throws java.io.IOException {
        throw new UnsupportedOperationException("TODO");
    }
}
