// Stand-in for the Paper 1.21.11 server API (org.bukkit.attribute.Attribute): only the members the plugin and the stand-in call.
package org.bukkit.attribute;

import standin.StandinTypes.AttributeType;

public interface Attribute extends org.bukkit.Keyed {
    org.bukkit.attribute.Attribute MAX_HEALTH = new AttributeType("max_health");
}
