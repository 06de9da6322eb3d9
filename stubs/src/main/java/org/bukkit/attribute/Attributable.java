// Stand-in for the Paper 1.21.11 server API (org.bukkit.attribute.Attributable): only the members the plugin and the stand-in call.
package org.bukkit.attribute;

public interface Attributable {
    org.bukkit.attribute.AttributeInstance getAttribute(org.bukkit.attribute.Attribute arg0);
}
