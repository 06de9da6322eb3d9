// Stand-in for Paper: a crafting grid (slot 0 the result, then the matrix) and the recipe it shows.
package standin;

import java.util.Arrays;

import net.kyori.adventure.text.Component;

import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;

public class StandinCraftingInventory extends StandinInventory implements CraftingInventory {
    private Recipe recipe;

    /** A crafting table (3x3) when workbench, else the player's own 2x2 grid. */
    public StandinCraftingInventory(InventoryHolder holder, boolean workbench) {
        super(holder, workbench ? 10 : 5, Component.text("Crafting"), workbench ? InventoryType.WORKBENCH : InventoryType.CRAFTING);
    }

    @Override
    public ItemStack getResult() {
        return getItem(0);
    }

    @Override
    public void setResult(ItemStack newResult) {
        setItem(0, newResult);
    }

    public ItemStack[] getMatrix() {
        return Arrays.copyOfRange(getContents(), 1, getSize());
    }

    public void setMatrix(ItemStack[] contents) {
        for (int i = 1; i < getSize(); i++) {
            setItem(i, i - 1 < contents.length ? contents[i - 1] : null);
        }
    }

    public Recipe getRecipe() {
        return recipe;
    }

    public void setRecipe(Recipe recipe) {
        this.recipe = recipe;
    }
}
