// Stand-in for the Paper 1.21.11 server API (org.bukkit.configuration.MemoryConfiguration): only the members the plugin and the stand-in call.
package org.bukkit.configuration;

public class MemoryConfiguration extends MemorySection {
    public MemoryConfiguration() {
    }
}
