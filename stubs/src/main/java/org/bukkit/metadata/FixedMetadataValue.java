// Stand-in of the server API for this project.
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

public class FixedMetadataValue implements MetadataValue {
    private final Plugin owningPlugin;
    private final Object value;

    public FixedMetadataValue(Plugin owningPlugin, Object value) {
        this.owningPlugin = owningPlugin;
        this.value = value;
    }

    @Override public Object value() { return value; }
    @Override public int asInt() { return value instanceof Number ? ((Number) value).intValue() : 0; }
    @Override public float asFloat() { return value instanceof Number ? ((Number) value).floatValue() : 0f; }
    @Override public double asDouble() { return value instanceof Number ? ((Number) value).doubleValue() : 0d; }
    @Override public long asLong() { return value instanceof Number ? ((Number) value).longValue() : 0L; }

    @Override
    public boolean asBoolean() {
        if (value instanceof Boolean) return (Boolean) value;
        if (value instanceof Number) return ((Number) value).intValue() != 0;
        if (value instanceof String) return Boolean.parseBoolean((String) value);
        return value != null;
    }

    @Override public String asString() { return value == null ? "" : value.toString(); }
    @Override public Plugin getOwningPlugin() { return owningPlugin; }
    @Override public void invalidate() { }

    @Override
    public String toString() { return "FixedMetadataValue{" + value + "}"; }
}
