// Stand-in of the server API for this project.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import org.bukkit.inventory.meta.ItemMeta;

/** The one ItemMeta implementation: display name, lore, custom model data. */
final class SimpleItemMeta implements ItemMeta {
    private String displayName;
    private List<String> lore;
    private Integer customModelData;

    @Override public boolean hasDisplayName() { return displayName != null && !displayName.isEmpty(); }
    @Override public String getDisplayName() { return displayName == null ? "" : displayName; }
    @Override public void setDisplayName(String name) { this.displayName = name; }
    @Override public boolean hasLore() { return lore != null && !lore.isEmpty(); }
    @Override public List<String> getLore() { return lore == null ? null : new ArrayList<>(lore); }
    @Override public void setLore(List<String> lore) { this.lore = lore == null ? null : new ArrayList<>(lore); }
    @Override public boolean hasCustomModelData() { return customModelData != null; }

    @Override
    public int getCustomModelData() {
        if (customModelData == null) throw new IllegalStateException("We don't have CustomModelData! Check hasCustomModelData first!");
        return customModelData;
    }

    @Override public void setCustomModelData(Integer data) { this.customModelData = data; }

    boolean isEmpty() { return !hasDisplayName() && !hasLore() && !hasCustomModelData(); }

    Map<String, Object> serialize() {
        Map<String, Object> m = new LinkedHashMap<>();
        if (hasDisplayName()) m.put("display-name", displayName);
        if (hasLore()) m.put("lore", new ArrayList<>(lore));
        if (hasCustomModelData()) m.put("custom-model-data", customModelData);
        return m;
    }

    static SimpleItemMeta deserialize(Map<?, ?> m) {
        SimpleItemMeta meta = new SimpleItemMeta();
        Object n = m.get("display-name");
        if (n != null) meta.displayName = n.toString();
        Object l = m.get("lore");
        if (l instanceof List) {
            meta.lore = new ArrayList<>();
            for (Object o : (List<?>) l) meta.lore.add(String.valueOf(o));
        }
        Object c = m.get("custom-model-data");
        if (c instanceof Number) meta.customModelData = ((Number) c).intValue();
        return meta;
    }

    @Override
    public SimpleItemMeta clone() {
        SimpleItemMeta c = new SimpleItemMeta();
        c.displayName = displayName;
        c.lore = lore == null ? null : new ArrayList<>(lore);
        c.customModelData = customModelData;
        return c;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SimpleItemMeta)) return false;
        SimpleItemMeta m = (SimpleItemMeta) o;
        return Objects.equals(getDisplayName(), m.getDisplayName()) && Objects.equals(hasLore() ? lore : null, m.hasLore() ? m.lore : null)
                && Objects.equals(customModelData, m.customModelData);
    }

    @Override
    public int hashCode() { return Objects.hash(getDisplayName(), hasLore() ? lore : null, customModelData); }

    @Override
    public String toString() { return "ItemMeta" + serialize(); }
}
