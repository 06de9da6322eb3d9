// Stand-in for the Paper 1.21.11 server API (org.bukkit.entity.Vehicle): only the members the plugin and the stand-in call.
package org.bukkit.entity;

public interface Vehicle extends org.bukkit.entity.Entity {
}
