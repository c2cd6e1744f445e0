/*
 * Handles every inventory close but acts only on views whose plain-text title starts with the bank
 * prefix and whose inventory has no holder. It finds the town from the title, or else from the
 * player who closed the view. It then rebuilds bankContents from the inventory's slots and saves
 * through TownManager.
 */
package org.bratemex.burlant.town;

import java.util.Map;

import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Writes the "Town Bank: <name>" view that /town income opens back into the town's bank contents
 * when it is closed, so items taken out are gone from the bank.
 */
public final class IncomeGUIListener implements Listener {
    private static final String TITLE_PREFIX = "Town Bank: ";

    private final TownManager townManager;

    public IncomeGUIListener(TownManager townManager) {
        this.townManager = townManager;
    }

    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        // The title is flattened to plain text so that colours or formatting do not affect the
        // prefix match.
        String title = PlainTextComponentSerializer.plainText().serialize(event.getView().title());
        // Inventories with a holder, such as a chest, are ignored even when their title matches.
        if (!title.startsWith(TITLE_PREFIX) || event.getInventory().getHolder() != null) {
            return;
        }
        Town town = this.townManager.getTownByName(title.substring(TITLE_PREFIX.length()));
        if (town == null) {
            // The name lookup failed, so the closing player's own town is used instead.
            town = this.townManager.getTownByMember(event.getPlayer().getName());
        }
        if (town == null) {
            return;
        }
        Inventory inventory = event.getInventory();
        Map<Integer, Map<String, Object>> bankContents = town.getBankContents();
        // Cleared first so that slots emptied in the view also disappear from the bank.
        bankContents.clear();
        // At most 54 slots are copied; a 27-slot view writes only slots 0 to 26.
        for (int slot = 0; slot < Math.min(54, inventory.getSize()); slot++) {
            ItemStack item = inventory.getItem(slot);
            if (item != null && item.getType() != Material.AIR) {
                // Stored as ItemStack.serialize() maps keyed by slot index; air and empty slots
                // leave no entry.
                bankContents.put(slot, item.serialize());
            }
        }
        this.townManager.save();
    }
}
