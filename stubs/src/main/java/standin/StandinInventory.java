// Stand-in for Paper: an inventory of slots. getItem and getContents hand out the stored stacks (changes to them show), setItem stores a copy, as on Paper.
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.Location;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Entity;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

public class StandinInventory implements Inventory {
    private final InventoryHolder holder;
    private final Component title;
    private final InventoryType type;
    /** The largest stack one slot holds, as on Paper. */
    private static final int MAX_STACK = 99;

    private final ItemStack[] slots;

    public StandinInventory(InventoryHolder holder, int size, Component title) {
        this(holder, size, title, InventoryType.CHEST);
    }

    protected StandinInventory(InventoryHolder holder, int size, Component title, InventoryType type) {
        this.holder = holder;
        this.title = title;
        this.type = type;
        this.slots = new ItemStack[size];
    }

    public Component title() {
        return title;
    }

    public InventoryType getType() {
        return type;
    }

    @Override
    public int getSize() {
        return slots.length;
    }

    @Override
    public ItemStack getItem(int index) {
        ItemStack item = slots[index];
        return item == null || item.isEmpty() ? null : item;
    }

    @Override
    public void setItem(int index, ItemStack item) {
        slots[index] = item == null || item.isEmpty() ? null : item.clone();
    }

    /** The slots that addItem fills and that count as storage. */
    protected int storageSize() {
        return slots.length;
    }


    /**
     * Tops up similar stacks first, then fills empty slots; what does not fit is returned by
     * argument index. As on Paper, an argument that topped up a stack is left holding what that
     * stack could not take.
     */
    @Override
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            ItemStack item = items[i];
            if (item == null) {
                throw new IllegalArgumentException("Item cannot be null");
            }
            int remaining = item.getAmount();
            int max = Math.min(MAX_STACK, item.getType().getMaxStackSize());
            for (int slot = 0; slot < storageSize() && remaining > 0; slot++) {
                ItemStack present = getItem(slot);
                if (present != null && present.isSimilar(item) && present.getAmount() < max) {
                    int moved = Math.min(remaining, max - present.getAmount());
                    present.setAmount(present.getAmount() + moved);
                    remaining -= moved;
                }
            }
            if (remaining > 0) {
                item.setAmount(remaining);
            }
            for (int slot = 0; slot < storageSize() && remaining > 0; slot++) {
                if (getItem(slot) == null) {
                    int moved = Math.min(remaining, max);
                    ItemStack placed = item.clone();
                    placed.setAmount(moved);
                    slots[slot] = placed;
                    remaining -= moved;
                }
            }
            if (remaining > 0) {
                ItemStack rest = item.clone();
                rest.setAmount(remaining);
                // The map gets a copy here, while on Paper it holds the argument stack itself. So
                // the argument keeps the amount it had after the top-up pass: with 100 stone, one
                // empty slot and nothing similar, 64 go into the slot, the map holds 36, and the
                // argument still says 100.
                leftover.put(i, rest);
            }
        }
        return leftover;
    }

    @Override
    public ItemStack[] getContents() {
        ItemStack[] contents = new ItemStack[slots.length];
        for (int i = 0; i < slots.length; i++) {
            contents[i] = getItem(i);
        }
        return contents;
    }

    @Override
    public void setContents(ItemStack[] items) {
        if (items.length > slots.length) {
            throw new IllegalArgumentException("Invalid inventory size (" + items.length + "); expected " + slots.length + " or less");
        }
        for (int i = 0; i < slots.length; i++) {
            setItem(i, i < items.length ? items[i] : null);
        }
    }

    @Override
    public ItemStack[] getStorageContents() {
        return Arrays.copyOf(getContents(), storageSize());
    }

    @Override
    public void setStorageContents(ItemStack[] items) {
        if (items.length > storageSize()) {
            throw new IllegalArgumentException("Invalid inventory size (" + items.length + "); expected " + storageSize() + " or less");
        }
        for (int i = 0; i < storageSize(); i++) {
            setItem(i, i < items.length ? items[i] : null);
        }
    }

    @Override
    public boolean isEmpty() {
        for (int i = 0; i < slots.length; i++) {
            if (getItem(i) != null) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void clear() {
        Arrays.fill(slots, null);
    }

    @Override
    public InventoryHolder getHolder() {
        return holder;
    }

    /** The holder's place: the entity's location or the block's; null for an inventory without one. */
    @Override
    public Location getLocation() {
        if (holder instanceof Entity entity) {
            return entity.getLocation();
        }
        if (holder instanceof BlockState state) {
            return state.getLocation();
        }
        return null;
    }

    @Override
    public Iterator<ItemStack> iterator() {
        return Arrays.asList(getContents()).iterator();
    }

    /** One line per filled slot: "slot N: MATERIAL xN "name" [lore | lore]". */
    public List<String> describeSlots() {
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < slots.length; i++) {
            ItemStack item = getItem(i);
            if (item != null) {
                lines.add("slot " + i + ": " + describe(item));
            }
        }
        return lines;
    }

    /** An item as "MATERIAL xN "name" [lore | lore]", with enchantments and unbreakable when set. */
    public static String describe(ItemStack item) {
        if (item == null) {
            return "empty";
        }
        StringBuilder text = new StringBuilder(item.getType().name()).append(" x").append(item.getAmount());
        if (item.hasItemMeta()) {
            StandinItemMeta meta = (StandinItemMeta) item.getItemMeta();
            if (meta.hasCustomName()) {
                text.append(" \"").append(StandinText.plain(meta.customName())).append('"');
            }
            if (meta.hasLore()) {
                text.append(" [").append(String.join(" | ", meta.lore().stream().map(StandinText::plain).toList())).append(']');
            }
            meta.getEnchants().forEach((enchantment, level) -> text.append(' ').append(enchantment.getKey().getKey()).append(' ').append(level));
            if (meta.isUnbreakable()) {
                text.append(" unbreakable");
            }
            if (meta instanceof StandinSkullMeta skull && skull.getOwningPlayer() != null) {
                text.append(" owner ").append(skull.getOwningPlayer().getName());
            }
            if (meta instanceof StandinPotionMeta potion && potion.effect() != null) {
                text.append(" effect ").append(potion.effect());
            }
        }
        return text.toString();
    }
}
