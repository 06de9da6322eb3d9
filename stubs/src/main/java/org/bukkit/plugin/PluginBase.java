// Stand-in for the Paper 1.21.11 server API (org.bukkit.plugin.PluginBase): only the members the plugin and the stand-in call.
package org.bukkit.plugin;

public abstract class PluginBase implements org.bukkit.plugin.Plugin {
}
