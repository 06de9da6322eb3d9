// Stand-in for the Paper 1.21.11 server API (org.bukkit.entity.Damageable): only the members the plugin and the stand-in call.
package org.bukkit.entity;

public interface Damageable extends org.bukkit.entity.Entity {
    double getAbsorptionAmount();
    double getHealth();
    double getMaxHealth();
    void setAbsorptionAmount(double arg0);
    void setHealth(double arg0);
}
