// Stand-in of the server API for this project.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.List;
import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;

public interface Inventory extends Iterable<ItemStack> {
    int getSize();
    int getMaxStackSize();
    ItemStack getItem(int index);
    void setItem(int index, ItemStack item);
    /** Stacks onto similar items up to the max stack size, then fills empty slots; returns what did not fit. */
    HashMap<Integer, ItemStack> addItem(ItemStack... items);
    /** Removes across stacks; returns what could not be removed. */
    HashMap<Integer, ItemStack> removeItem(ItemStack... items);
    ItemStack[] getContents();
    void setContents(ItemStack[] items);
    ItemStack[] getStorageContents();
    boolean contains(Material material);
    boolean contains(Material material, int amount);
    boolean contains(ItemStack item);
    boolean containsAtLeast(ItemStack item, int amount);
    HashMap<Integer, ? extends ItemStack> all(Material material);
    HashMap<Integer, ? extends ItemStack> all(ItemStack item);
    int first(Material material);
    int first(ItemStack item);
    int firstEmpty();
    boolean isEmpty();
    void remove(Material material);
    void remove(ItemStack item);
    void clear(int index);
    void clear();
    List<HumanEntity> getViewers();
    InventoryHolder getHolder();
}
