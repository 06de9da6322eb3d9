// Stand-in for Paper: a brewing stand (slots 0-2 bottles, 3 ingredient, 4 fuel).
package standin;

import net.kyori.adventure.text.Component;

import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.BrewerInventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

public class StandinBrewerInventory extends StandinInventory implements BrewerInventory {
    public StandinBrewerInventory(InventoryHolder holder) {
        super(holder, 5, Component.text("Brewing Stand"), InventoryType.BREWING);
    }

    @Override
    public ItemStack getIngredient() {
        return getItem(3);
    }

    public void setIngredient(ItemStack ingredient) {
        setItem(3, ingredient);
    }
}
