// Stand-in for the Paper 1.21.11 server API (org.bukkit.advancement.Advancement): only the members the plugin and the stand-in call.
package org.bukkit.advancement;

public interface Advancement extends org.bukkit.Keyed {
}
