// Stand-in for the Paper 1.21.11 server API (org.bukkit.persistence.PersistentDataType): only the members the plugin and the stand-in call.
package org.bukkit.persistence;

public interface PersistentDataType<P, C> {
    org.bukkit.persistence.PersistentDataType<java.lang.Byte, java.lang.Byte> BYTE = null; // TODO
    org.bukkit.persistence.PersistentDataType<java.lang.String, java.lang.String> STRING = null; // TODO
}
