// Stand-in of the server API for this project.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A section of nested values in insertion (file) order; paths are dotted ("a.b.c"). Nested maps are sections.
 * A missing value falls back to the root's defaults (see {@link #getDefaultSection()}); keys and values lists
 * hold only the section's own entries.
 */
public class MemorySection implements ConfigurationSection {
    public static final char SEPARATOR = '.';
    protected final Map<String, Object> map = new LinkedHashMap<>();
    private final MemorySection parent;
    private final MemorySection root;
    private final String path;
    private final String name;

    /** Creates a root section. */
    protected MemorySection() {
        this.parent = null;
        this.root = this;
        this.path = "";
        this.name = "";
    }

    protected MemorySection(MemorySection parent, String name) {
        this.parent = parent;
        this.root = parent.root;
        this.name = name;
        this.path = parent.path.isEmpty() ? name : parent.path + SEPARATOR + name;
    }

    /** Root defaults, or null. Overridden by configurations that keep defaults. */
    protected ConfigurationSection getRootDefaults() { return null; }

    public ConfigurationSection getDefaultSection() {
        ConfigurationSection d = root.getRootDefaults();
        if (d == null) return null;
        return path.isEmpty() ? d : d.getConfigurationSection(path);
    }

    @Override public String getCurrentPath() { return path; }
    @Override public String getName() { return name; }
    @Override public ConfigurationSection getParent() { return parent; }

    @Override
    public Set<String> getKeys(boolean deep) {
        Set<String> out = new LinkedHashSet<>();
        collectKeys(this, "", deep, out);
        return out;
    }

    private static void collectKeys(MemorySection s, String prefix, boolean deep, Set<String> out) {
        for (Map.Entry<String, Object> e : s.map.entrySet()) {
            out.add(prefix + e.getKey());
            if (deep && e.getValue() instanceof MemorySection)
                collectKeys((MemorySection) e.getValue(), prefix + e.getKey() + SEPARATOR, true, out);
        }
    }

    @Override
    public Map<String, Object> getValues(boolean deep) {
        Map<String, Object> out = new LinkedHashMap<>();
        collectValues(this, "", deep, out);
        return out;
    }

    private static void collectValues(MemorySection s, String prefix, boolean deep, Map<String, Object> out) {
        for (Map.Entry<String, Object> e : s.map.entrySet()) {
            out.put(prefix + e.getKey(), e.getValue());
            if (deep && e.getValue() instanceof MemorySection)
                collectValues((MemorySection) e.getValue(), prefix + e.getKey() + SEPARATOR, true, out);
        }
    }

    @Override public boolean contains(String path) { return get(path) != null; }
    @Override public boolean isSet(String path) { return getOwn(path) != null; }

    /** The value stored in this configuration itself (no defaults). */
    protected Object getOwn(String path) {
        if (path == null) throw new IllegalArgumentException("Path cannot be null");
        if (path.isEmpty()) return this;
        MemorySection s = this;
        int i;
        String p = path;
        while ((i = p.indexOf(SEPARATOR)) >= 0) {
            Object o = s.map.get(p.substring(0, i));
            if (!(o instanceof MemorySection)) return null;
            s = (MemorySection) o;
            p = p.substring(i + 1);
        }
        return s.map.get(p);
    }

    @Override public Object get(String path) { return get(path, null); }

    @Override
    public Object get(String path, Object def) {
        // This consults the root defaults even when a def is given, so a default value wins over
        // an explicit def. Bukkit's get(path, def) returns def without looking at defaults.
        Object v = getOwn(path);
        if (v != null) return v;
        ConfigurationSection d = getDefaultSection();
        if (d != null && path != null && !path.isEmpty()) {
            Object dv = d.get(path);
            if (dv != null) return dv;
        }
        return def;
    }

    @Override
    public void set(String path, Object value) {
        if (path == null || path.isEmpty()) throw new IllegalArgumentException("Cannot set to an empty path");
        MemorySection s = this;
        int i;
        String p = path;
        while ((i = p.indexOf(SEPARATOR)) >= 0) {
            String key = p.substring(0, i);
            Object o = s.map.get(key);
            if (!(o instanceof MemorySection)) {
                if (value == null) return;
                MemorySection child = new MemorySection(s, key);
                s.map.put(key, child);
                o = child;
            }
            s = (MemorySection) o;
            p = p.substring(i + 1);
        }
        if (value == null) s.map.remove(p);
        else if (value instanceof Map) {
            // A Map value becomes a new section here, and a section value below is copied into a
            // new one. Bukkit's set stores the Map or section object itself.
            MemorySection child = new MemorySection(s, p);
            s.map.put(p, child);
            child.fill((Map<?, ?>) value);
        } else if (value instanceof MemorySection && value != s) {
            MemorySection child = new MemorySection(s, p);
            s.map.put(p, child);
            child.fill(((MemorySection) value).toMap());
        } else s.map.put(p, value);
    }

    /** Adds the entries of a (YAML) map, nested maps becoming sections. */
    protected void fill(Map<?, ?> values) {
        for (Map.Entry<?, ?> e : values.entrySet()) {
            String key = String.valueOf(e.getKey());
            Object v = e.getValue();
            if (v instanceof Map) {
                MemorySection child = new MemorySection(this, key);
                map.put(key, child);
                child.fill((Map<?, ?>) v);
            } else if (v != null) map.put(key, v);
        }
    }

    /** Plain nested maps of this section's own values (for YAML output). */
    public Map<String, Object> toMap() {
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : map.entrySet()) {
            Object v = e.getValue();
            out.put(e.getKey(), v instanceof MemorySection ? ((MemorySection) v).toMap() : v);
        }
        return out;
    }

    @Override
    public ConfigurationSection createSection(String path) {
        set(path, new LinkedHashMap<>());
        return (ConfigurationSection) getOwn(path);
    }

    @Override public String getString(String path) { return getString(path, null); }

    @Override
    public String getString(String path, String def) {
        Object v = get(path, null);
        if (v == null || v instanceof ConfigurationSection) return def;
        return String.valueOf(v);
    }

    @Override public boolean isString(String path) { return get(path) instanceof String; }

    @Override public int getInt(String path) { return getInt(path, 0); }

    @Override
    public int getInt(String path, int def) {
        Object v = get(path, null);
        // A numeric string such as " 12 " gives 12 here, and getDouble and getLong do the same.
        // Bukkit returns def for any value that is not a Number.
        return v instanceof Number ? ((Number) v).intValue() : parse(v) != null ? parse(v).intValue() : def;
    }

    @Override public boolean isInt(String path) { return get(path) instanceof Integer; }
    @Override public boolean getBoolean(String path) { return getBoolean(path, false); }

    @Override
    public boolean getBoolean(String path, boolean def) {
        Object v = get(path, null);
        return v instanceof Boolean ? (Boolean) v : def;
    }

    @Override public boolean isBoolean(String path) { return get(path) instanceof Boolean; }
    @Override public double getDouble(String path) { return getDouble(path, 0); }

    @Override
    public double getDouble(String path, double def) {
        Object v = get(path, null);
        return v instanceof Number ? ((Number) v).doubleValue() : parse(v) != null ? parse(v) : def;
    }

    @Override public boolean isDouble(String path) { return get(path) instanceof Double; }
    @Override public long getLong(String path) { return getLong(path, 0L); }

    @Override
    public long getLong(String path, long def) {
        Object v = get(path, null);
        return v instanceof Number ? ((Number) v).longValue() : parse(v) != null ? parse(v).longValue() : def;
    }

    /**
     * This is also true for an Integer here, while Bukkit's isLong is true only for a Long.
     */
    @Override public boolean isLong(String path) { Object v = get(path); return v instanceof Long || v instanceof Integer; }

    private static Double parse(Object v) {
        if (!(v instanceof String)) return null;
        try { return Double.valueOf(((String) v).trim()); } catch (NumberFormatException e) { return null; }
    }

    @Override public List<?> getList(String path) { return getList(path, null); }

    @Override
    public List<?> getList(String path, List<?> def) {
        Object v = get(path, null);
        return v instanceof List ? (List<?>) v : def;
    }

    @Override public boolean isList(String path) { return get(path) instanceof List; }

    @Override
    public List<String> getStringList(String path) {
        List<String> out = new ArrayList<>();
        List<?> l = getList(path);
        if (l == null) return out;
        for (Object o : l) {
            if (o instanceof String || o instanceof Number || o instanceof Boolean || o instanceof Character)
                out.add(String.valueOf(o));
        }
        return out;
    }

    @Override
    public List<Integer> getIntegerList(String path) {
        List<Integer> out = new ArrayList<>();
        List<?> l = getList(path);
        if (l == null) return out;
        for (Object o : l) {
            if (o instanceof Number) out.add(((Number) o).intValue());
            else if (o instanceof String) {
                try { out.add(Integer.valueOf(((String) o).trim())); } catch (NumberFormatException ignored) { }
            } else if (o instanceof Character) out.add((int) (Character) o);
        }
        return out;
    }

    @Override
    public List<Double> getDoubleList(String path) {
        List<Double> out = new ArrayList<>();
        List<?> l = getList(path);
        if (l == null) return out;
        for (Object o : l) {
            if (o instanceof Number) out.add(((Number) o).doubleValue());
            else if (parse(o) != null) out.add(parse(o));
        }
        return out;
    }

    @Override
    public List<Long> getLongList(String path) {
        List<Long> out = new ArrayList<>();
        // Values pass through double here, so a string like "3.7" becomes 3 and longs above 2^53
        // can lose precision. Bukkit parses strings with Long.valueOf and keeps Long values exact.
        for (Double d : getDoubleList(path)) out.add(d.longValue());
        return out;
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<Map<?, ?>> getMapList(String path) {
        List<Map<?, ?>> out = new ArrayList<>();
        List<?> l = getList(path);
        if (l == null) return out;
        for (Object o : l) if (o instanceof Map) out.add((Map<?, ?>) o);
        return out;
    }

    @Override
    public ConfigurationSection getConfigurationSection(String path) {
        Object v = getOwn(path);
        if (v instanceof ConfigurationSection) return (ConfigurationSection) v;
        if (v != null) return null;
        // When only the defaults hold a section, that default section is returned as is. Bukkit
        // instead creates an empty section at this path in the configuration.
        Object d = get(path, null);
        return d instanceof ConfigurationSection ? (ConfigurationSection) d : null;
    }

    @Override public boolean isConfigurationSection(String path) { return get(path) instanceof ConfigurationSection; }

    @Override
    public String toString() { return getClass().getSimpleName() + "[path='" + path + "']"; }
}
