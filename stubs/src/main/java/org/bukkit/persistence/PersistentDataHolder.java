// Stand-in for the Paper 1.21.11 server API (org.bukkit.persistence.PersistentDataHolder): only the members the plugin and the stand-in call.
package org.bukkit.persistence;

public interface PersistentDataHolder {
    org.bukkit.persistence.PersistentDataContainer getPersistentDataContainer();
}
