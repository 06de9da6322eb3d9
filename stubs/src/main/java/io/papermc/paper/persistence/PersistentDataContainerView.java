// Stand-in for the Paper 1.21.11 server API (io.papermc.paper.persistence.PersistentDataContainerView): only the members the plugin and the stand-in call.
package io.papermc.paper.persistence;

public interface PersistentDataContainerView {
    <P, C> C get(org.bukkit.NamespacedKey key, org.bukkit.persistence.PersistentDataType<P, C> type);

    <P, C> boolean has(org.bukkit.NamespacedKey key, org.bukkit.persistence.PersistentDataType<P, C> type);

    boolean isEmpty();
}
