// Stand-in of the server API for this project.
package stub.server;

import net.kyori.adventure.text.Component;
import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

/**
 * Top inventory (raw slots 0..n-1) over the player's inventory: raw n..n+26 are storage slots 9..35, raw
 * n+27..n+35 the hotbar 0..8. The view with nothing open has a 9-slot "Crafting" top, so its raw slots match
 * vanilla's (9..35 main, 36..44 hotbar).
 */
public class StubInventoryView implements InventoryView {
    private final StubInventory top;
    private final StubInventory.PlayerInv bottom;
    private final StubPlayer player;

    StubInventoryView(StubInventory top, StubInventory.PlayerInv bottom, StubPlayer player) {
        this.top = top;
        this.bottom = bottom;
        this.player = player;
    }

    @Override public Inventory getTopInventory() { return top; }
    @Override public Inventory getBottomInventory() { return bottom; }
    @Override public HumanEntity getPlayer() { return player; }
    @Override public String getTitle() { return top.getTitle(); }
    @Override public String getOriginalTitle() { return top.getTitle(); }
    @Override public Component title() { return top.title(); }
    @Override public int countSlots() { return top.getSize() + 36; }

    @Override
    public int convertSlot(int rawSlot) {
        int n = top.getSize();
        if (rawSlot < n) return rawSlot;
        int b = rawSlot - n;
        return b < 27 ? b + 9 : b - 27;
    }

    @Override
    public Inventory getInventory(int rawSlot) {
        if (rawSlot < 0 || rawSlot >= countSlots()) return null;
        return rawSlot < top.getSize() ? top : bottom;
    }

    @Override
    public ItemStack getItem(int rawSlot) {
        Inventory inv = getInventory(rawSlot);
        return inv == null ? null : inv.getItem(convertSlot(rawSlot));
    }

    @Override
    public void setItem(int rawSlot, ItemStack item) {
        Inventory inv = getInventory(rawSlot);
        if (inv != null) inv.setItem(convertSlot(rawSlot), item);
    }

    @Override public void close() { player.closeInventory(); }
}
