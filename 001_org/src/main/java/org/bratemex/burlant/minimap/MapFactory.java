/*
 * Supplies a fresh empty LinkedHashMap for each non-null key it receives; its one shared INSTANCE
 * is what MinimapManager uses to create a player's shade map on demand.
 */
package org.bratemex.burlant.minimap;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.LinkedHashMap;
import java.util.Map;

final class MapFactory
extends Lambda
implements Function1 {
    public static final MapFactory INSTANCE = new MapFactory();

    MapFactory() {
        super(1);
    }

    @Override
    public final Object invoke(Object object) {
        String key = (String)object;
        Intrinsics.checkNotNullParameter(key, "");
        return (Map)new LinkedHashMap();
    }
}
