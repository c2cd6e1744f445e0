// Stand-in of the server API for this project.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack implements Cloneable {
    /** Data version written by serialize() under "v". */
    public static final int DATA_VERSION = 3953;
    private Material type;
    private int amount;
    private SimpleItemMeta meta;

    public ItemStack(Material type) { this(type, 1); }

    public ItemStack(Material type, int amount) {
        if (type == null) throw new IllegalArgumentException("Material cannot be null");
        this.type = type;
        this.amount = amount;
    }

    public ItemStack(ItemStack stack) {
        this(stack.type, stack.amount);
        this.meta = stack.meta == null ? null : stack.meta.clone();
    }

    public Material getType() { return type; }
    public void setType(Material type) { this.type = type; }
    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }
    public int getMaxStackSize() { return type.getMaxStackSize(); }

    /** A copy of the meta; null for air. */
    public ItemMeta getItemMeta() {
        if (type.isAir()) return null;
        return meta == null ? new SimpleItemMeta() : meta.clone();
    }

    public boolean hasItemMeta() { return meta != null && !meta.isEmpty(); }

    public boolean setItemMeta(ItemMeta itemMeta) {
        if (itemMeta == null) { meta = null; return true; }
        if (!(itemMeta instanceof SimpleItemMeta)) return false;
        meta = ((SimpleItemMeta) itemMeta).clone();
        if (meta.isEmpty()) meta = null;
        return true;
    }

    /** Same type and meta, any amount. */
    public boolean isSimilar(ItemStack other) {
        if (other == null) return false;
        if (other == this) return true;
        return type == other.type && Objects.equals(hasItemMeta() ? meta : null, other.hasItemMeta() ? other.meta : null);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof ItemStack)) return false;
        ItemStack o = (ItemStack) obj;
        return amount == o.amount && isSimilar(o);
    }

    @Override
    public int hashCode() { return Objects.hash(type, amount, hasItemMeta() ? meta : null); }

    @Override
    public ItemStack clone() {
        try {
            ItemStack c = (ItemStack) super.clone();
            c.meta = meta == null ? null : meta.clone();
            return c;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /** Keys: "v" (data version), "type" (material name), "amount" (omitted when 1), "meta" (when present). */
    public Map<String, Object> serialize() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("v", DATA_VERSION);
        m.put("type", type.name());
        if (amount != 1) m.put("amount", amount);
        if (hasItemMeta()) m.put("meta", meta.serialize());
        return m;
    }

    /** Accepts numbers of any type (e.g. Double after a JSON round trip). */
    public static ItemStack deserialize(Map<String, Object> args) {
        Object t = args.get("type");
        Material mat = t == null ? null : Material.getMaterial(t.toString());
        if (mat == null && t != null) mat = Material.matchMaterial(t.toString());
        if (mat == null) throw new IllegalArgumentException("Unknown material: " + t);
        int amount = 1;
        Object a = args.get("amount");
        if (a instanceof Number) amount = ((Number) a).intValue();
        else if (a != null) amount = (int) Double.parseDouble(a.toString());
        ItemStack s = new ItemStack(mat, amount);
        Object m = args.get("meta");
        if (m instanceof Map) {
            SimpleItemMeta meta = SimpleItemMeta.deserialize((Map<?, ?>) m);
            s.meta = meta.isEmpty() ? null : meta;
        }
        return s;
    }

    @Override
    public String toString() {
        return "ItemStack{" + type.name() + " x " + amount + (hasItemMeta() ? ", " + meta : "") + "}";
    }
}
