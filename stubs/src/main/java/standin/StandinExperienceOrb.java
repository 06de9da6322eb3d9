// Stand-in for Paper: an experience orb.
package standin;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.ExperienceOrb;

public class StandinExperienceOrb extends StandinEntity implements ExperienceOrb {
    private int experience;

    public StandinExperienceOrb(Location location) {
        super(UUID.randomUUID(), EntityType.EXPERIENCE_ORB, location);
    }

    @Override
    public int getExperience() {
        return experience;
    }

    @Override
    public void setExperience(int value) {
        this.experience = value;
    }
}
