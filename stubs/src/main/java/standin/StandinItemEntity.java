// Stand-in for Paper: a dropped item lying in a world.
package standin;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public class StandinItemEntity extends StandinEntity implements Item {
    private ItemStack stack;

    public StandinItemEntity(Location location, ItemStack stack) {
        super(UUID.randomUUID(), EntityType.ITEM, location);
        this.stack = stack.clone();
    }

    /** The live stack, as Paper's mirror: changing it changes the dropped item. */
    @Override
    public ItemStack getItemStack() {
        return stack;
    }

    @Override
    public void setItemStack(ItemStack stack) {
        this.stack = stack.clone();
    }

    @Override
    public String toString() {
        return "Item{" + StandinInventory.describe(stack) + "}";
    }
}
