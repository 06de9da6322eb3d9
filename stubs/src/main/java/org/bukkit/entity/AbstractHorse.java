// Stand-in for the Paper 1.21.11 server API (org.bukkit.entity.AbstractHorse): only the members the plugin and the stand-in call.
package org.bukkit.entity;

public interface AbstractHorse extends org.bukkit.entity.Vehicle, org.bukkit.inventory.InventoryHolder, org.bukkit.entity.Tameable {
}
