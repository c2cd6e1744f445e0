package org.bratemex.burlant.minimap;

import a.e.a.b_2;
import a.e.b.e;
import a.e.b.f;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Makes a new empty LinkedHashMap for each viewer name. The name itself is not stored in the map.
 */
final class MapFactory
extends f
implements b_2 {
    public static final MapFactory INSTANCE = new MapFactory();

    MapFactory() {
        super(1);
    }

    @Override
    public final Object a(Object object) {
        String key = (String)object;
        e.c(key, "");
        return (Map)new LinkedHashMap();
    }
}
