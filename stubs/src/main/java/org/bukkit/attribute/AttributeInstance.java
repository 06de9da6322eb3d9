// Stand-in for the Paper 1.21.11 server API (org.bukkit.attribute.AttributeInstance): only the members the plugin and the stand-in call.
package org.bukkit.attribute;

public interface AttributeInstance {
    double getBaseValue();

    void setBaseValue(double value);

    double getValue();
}
