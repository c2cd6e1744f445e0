// Stand-in of the server API for this project.
package stub.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;
import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/** A fixed-size inventory; empty slots are null. Stacking follows the material's max stack size. */
public class StubInventory implements Inventory {
    protected final ItemStack[] slots;
    private final InventoryHolder holder;
    private final String title;
    private final Component titleComponent;
    final List<HumanEntity> viewers = new ArrayList<>();
    private int maxStack = 64;

    public StubInventory(InventoryHolder holder, int size, String title) {
        this.slots = new ItemStack[size];
        this.holder = holder;
        this.title = title == null ? "" : title;
        this.titleComponent = LegacyComponentSerializer.legacySection().deserialize(this.title);
    }

    public StubInventory(InventoryHolder holder, int size, Component title) {
        this.slots = new ItemStack[size];
        this.holder = holder;
        this.titleComponent = title == null ? Component.empty() : title;
        this.title = LegacyComponentSerializer.legacySection().serialize(this.titleComponent);
    }

    public String getTitle() { return title; }
    public Component title() { return titleComponent; }

    @Override public int getSize() { return slots.length; }
    @Override public int getMaxStackSize() { return maxStack; }
    public void setMaxStackSize(int size) { this.maxStack = size; }

    private int stackLimit(ItemStack s) { return Math.min(maxStack, s.getMaxStackSize()); }

    private static boolean empty(ItemStack s) { return s == null || s.getType().isAir() || s.getAmount() <= 0; }

    @Override
    public ItemStack getItem(int index) {
        ItemStack s = slots[index];
        if (s != null && empty(s)) { slots[index] = null; return null; }
        return s;
    }

    @Override public void setItem(int index, ItemStack item) { slots[index] = empty(item) ? null : item.clone(); }

    @Override
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            ItemStack item = items[i];
            // A null entry is skipped here, unlike the server's inventory, which rejects a null
            // item with IllegalArgumentException.
            if (empty(item)) continue;
            int remaining = item.getAmount();
            int limit = stackLimit(item);
            for (int s = 0; s < slots.length && remaining > 0; s++) {
                ItemStack cur = getItem(s);
                if (cur != null && cur.isSimilar(item) && cur.getAmount() < limit) {
                    int move = Math.min(limit - cur.getAmount(), remaining);
                    cur.setAmount(cur.getAmount() + move);
                    remaining -= move;
                }
            }
            for (int s = 0; s < slots.length && remaining > 0; s++) {
                if (getItem(s) == null) {
                    int move = Math.min(limit, remaining);
                    ItemStack put = item.clone();
                    put.setAmount(move);
                    slots[s] = put;
                    remaining -= move;
                }
            }
            if (remaining > 0) {
                ItemStack l = item.clone();
                l.setAmount(remaining);
                left.put(i, l);
            }
        }
        return left;
    }

    @Override
    public HashMap<Integer, ItemStack> removeItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            ItemStack item = items[i];
            if (item == null) continue;
            int toDelete = item.getAmount();
            for (int s = 0; s < slots.length && toDelete > 0; s++) {
                ItemStack cur = getItem(s);
                if (cur != null && cur.isSimilar(item)) {
                    int take = Math.min(cur.getAmount(), toDelete);
                    toDelete -= take;
                    if (take == cur.getAmount()) slots[s] = null;
                    else cur.setAmount(cur.getAmount() - take);
                }
            }
            if (toDelete > 0) {
                ItemStack l = item.clone();
                l.setAmount(toDelete);
                left.put(i, l);
            }
        }
        return left;
    }

    @Override
    public ItemStack[] getContents() {
        ItemStack[] out = new ItemStack[slots.length];
        for (int i = 0; i < slots.length; i++) out[i] = getItem(i);
        return out;
    }

    @Override
    public void setContents(ItemStack[] items) {
        if (items.length > slots.length) throw new IllegalArgumentException("Invalid inventory size (" + items.length + "); expected " + slots.length + " or less");
        for (int i = 0; i < slots.length; i++) setItem(i, i < items.length ? items[i] : null);
    }

    @Override public ItemStack[] getStorageContents() { return getContents(); }

    @Override public boolean contains(Material material) { return first(material) >= 0; }

    @Override
    public boolean contains(Material material, int amount) {
        if (amount <= 0) return true;
        int n = 0;
        for (ItemStack s : getContents()) if (s != null && s.getType() == material) n += s.getAmount();
        return n >= amount;
    }

    @Override
    public boolean contains(ItemStack item) {
        if (item == null) return false;
        for (ItemStack s : getContents()) if (item.equals(s)) return true;
        return false;
    }

    @Override
    public boolean containsAtLeast(ItemStack item, int amount) {
        if (item == null) return false;
        if (amount <= 0) return true;
        int n = 0;
        for (ItemStack s : getContents()) if (s != null && s.isSimilar(item)) n += s.getAmount();
        return n >= amount;
    }

    @Override
    public HashMap<Integer, ItemStack> all(Material material) {
        HashMap<Integer, ItemStack> out = new HashMap<>();
        for (int i = 0; i < slots.length; i++) {
            ItemStack s = getItem(i);
            if (s != null && s.getType() == material) out.put(i, s);
        }
        return out;
    }

    @Override
    public HashMap<Integer, ItemStack> all(ItemStack item) {
        HashMap<Integer, ItemStack> out = new HashMap<>();
        for (int i = 0; i < slots.length; i++) {
            ItemStack s = getItem(i);
            if (s != null && s.equals(item)) out.put(i, s);
        }
        return out;
    }

    @Override
    public int first(Material material) {
        for (int i = 0; i < slots.length; i++) {
            ItemStack s = getItem(i);
            if (s != null && s.getType() == material) return i;
        }
        return -1;
    }

    @Override
    public int first(ItemStack item) {
        for (int i = 0; i < slots.length; i++) if (item != null && item.equals(getItem(i))) return i;
        return -1;
    }

    @Override
    public int firstEmpty() {
        for (int i = 0; i < slots.length; i++) if (getItem(i) == null) return i;
        return -1;
    }

    @Override
    public boolean isEmpty() {
        for (int i = 0; i < slots.length; i++) if (getItem(i) != null) return false;
        return true;
    }

    @Override
    public void remove(Material material) {
        for (int i = 0; i < slots.length; i++) if (slots[i] != null && slots[i].getType() == material) slots[i] = null;
    }

    @Override
    public void remove(ItemStack item) {
        for (int i = 0; i < slots.length; i++) if (slots[i] != null && slots[i].equals(item)) slots[i] = null;
    }

    @Override public void clear(int index) { slots[index] = null; }
    @Override public void clear() { Arrays.fill(slots, null); }
    @Override public List<HumanEntity> getViewers() { return new ArrayList<>(viewers); }
    @Override public InventoryHolder getHolder() { return holder; }

    @Override
    public Iterator<ItemStack> iterator() { return Arrays.asList(getContents()).iterator(); }

    /** "slot: TYPE xN" lines of the non-empty slots. */
    public List<String> describe() {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < slots.length; i++) {
            ItemStack s = getItem(i);
            if (s != null) {
                String meta = s.hasItemMeta() && s.getItemMeta().hasDisplayName() ? " \"" + Receiver.plain(s.getItemMeta().getDisplayName()) + "\"" : "";
                out.add(i + ": " + s.getType().name() + " x" + s.getAmount() + meta);
            }
        }
        return out;
    }

    /** 36 storage slots (0-8 hotbar), a held slot and an off hand. */
    public static final class PlayerInv extends StubInventory implements PlayerInventory {
        private final StubPlayer owner;
        private int held;
        private ItemStack offHand;

        PlayerInv(StubPlayer owner) {
            // Armor slots are absent and the off hand sits outside the slots, so getContents
            // covers only these 36 slots, whereas the server's player inventory also includes
            // armor and off hand there.
            super(owner, 36, "Inventory");
            this.owner = owner;
        }

        @Override
        public ItemStack getItemInMainHand() {
            ItemStack s = getItem(held);
            return s == null ? new ItemStack(Material.AIR, 0) : s;
        }

        @Override public void setItemInMainHand(ItemStack item) { setItem(held, item); }
        @Override public ItemStack getItemInOffHand() { return offHand == null ? new ItemStack(Material.AIR, 0) : offHand; }
        @Override public void setItemInOffHand(ItemStack item) { offHand = item == null || item.getType().isAir() ? null : item.clone(); }
        @Override public int getHeldItemSlot() { return held; }

        @Override
        public void setHeldItemSlot(int slot) {
            if (slot < 0 || slot > 8) throw new IllegalArgumentException("Slot is not between 0 and 8 inclusive");
            held = slot;
        }

        @Override public StubPlayer getHolder() { return owner; }
    }
}
