// Stand-in of the server API for this project.
package org.bukkit.inventory;

import net.kyori.adventure.text.Component;
import org.bukkit.entity.HumanEntity;

/** A player's open window: a top inventory over the player's own inventory; raw slots count top first. */
public interface InventoryView {
    Inventory getTopInventory();
    Inventory getBottomInventory();
    HumanEntity getPlayer();
    String getTitle();
    String getOriginalTitle();
    Component title();
    /** Slot index within the inventory that holds the raw slot. */
    int convertSlot(int rawSlot);
    /** The inventory holding the raw slot, or null when outside. */
    Inventory getInventory(int rawSlot);
    ItemStack getItem(int rawSlot);
    void setItem(int rawSlot, ItemStack item);
    int countSlots();
    void close();
}
