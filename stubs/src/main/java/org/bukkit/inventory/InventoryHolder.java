// Stand-in of the server API for this project.
package org.bukkit.inventory;

public interface InventoryHolder {
    Inventory getInventory();
}
