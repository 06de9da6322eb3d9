// Stand-in for the Paper 1.21.11 server API (org.bukkit.persistence.PersistentDataContainer): only the members the plugin and the stand-in call.
package org.bukkit.persistence;

public interface PersistentDataContainer extends io.papermc.paper.persistence.PersistentDataContainerView {
    <P, C> void set(org.bukkit.NamespacedKey key, org.bukkit.persistence.PersistentDataType<P, C> type, C value);
}
