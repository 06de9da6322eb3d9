// Stand-in for the Paper 1.21.11 server API (org.bukkit.inventory.ShapedRecipe): only the members the plugin and the stand-in call.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Material;

public class ShapedRecipe extends org.bukkit.inventory.CraftingRecipe {
    private String[] rows = new String[0];
    private final Map<Character, Material> ingredients = new LinkedHashMap<>();

    public ShapedRecipe(org.bukkit.NamespacedKey key, org.bukkit.inventory.ItemStack result) {
        super(key, result);
    }

    public org.bukkit.inventory.ShapedRecipe shape(java.lang.String... shape) {
        if (shape == null || shape.length < 1 || shape.length > 3) {
            throw new IllegalArgumentException("Crafting recipes should be 1, 2 or 3 rows");
        }
        for (String row : shape) {
            // Unlike Paper, this stub does not reject rows of unequal length.
            if (row == null || row.isEmpty() || row.length() > 3) {
                throw new IllegalArgumentException("Crafting rows should be 1, 2, or 3 characters");
            }
        }
        rows = shape.clone();
        // Paper keeps every symbol of the new shape, null where unset, so its getIngredientMap
        // lists them all; here only symbols that already had an ingredient stay.
        Map<Character, Material> kept = new HashMap<>();
        for (String row : rows) {
            for (char c : row.toCharArray()) {
                if (ingredients.containsKey(c)) {
                    kept.put(c, ingredients.get(c));
                }
            }
        }
        ingredients.clear();
        ingredients.putAll(kept);
        return this;
    }

    public org.bukkit.inventory.ShapedRecipe setIngredient(char key, org.bukkit.Material ingredient) {
        boolean known = false;
        for (String row : rows) {
            known |= row.indexOf(key) >= 0;
        }
        if (!known) {
            throw new IllegalArgumentException("Symbol does not appear in the shape: " + key);
        }
        ingredients.put(key, ingredient);
        return this;
    }

    public java.lang.String[] getShape() {
        return rows.clone();
    }

    /** Ingredient per symbol; the value is a stack of one of the material, as on Paper. */
    public java.util.Map<java.lang.Character, org.bukkit.inventory.ItemStack> getIngredientMap() {
        Map<Character, ItemStack> map = new HashMap<>();
        for (Map.Entry<Character, Material> entry : ingredients.entrySet()) {
            map.put(entry.getKey(), new ItemStack(entry.getValue()));
        }
        return map;
    }
}
