// Stand-in for the Paper 1.21.11 server API (org.bukkit.entity.ExperienceOrb): only the members the plugin and the stand-in call.
package org.bukkit.entity;

public interface ExperienceOrb extends org.bukkit.entity.Entity {
    int getExperience();

    void setExperience(int value);
}
