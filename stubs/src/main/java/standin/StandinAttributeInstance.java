// Stand-in for Paper: an attribute of an entity; without modifiers its value is its base value.
package standin;

import org.bukkit.attribute.AttributeInstance;

public final class StandinAttributeInstance implements AttributeInstance {
    private double baseValue;

    public StandinAttributeInstance(double baseValue) {
        this.baseValue = baseValue;
    }

    @Override
    public double getBaseValue() {
        return baseValue;
    }

    @Override
    public void setBaseValue(double value) {
        this.baseValue = value;
    }

    @Override
    public double getValue() {
        return baseValue;
    }
}
