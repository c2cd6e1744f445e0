/*
 * Kotlin Function1 that casts its argument to a non-null String and returns a new, empty
 * LinkedHashSet. TownManager.linkNameToTown uses its singleton to create each name's set of town
 * ids.
 */
package org.bratemex.burlant.town;

import java.util.LinkedHashSet;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

final class NameSetFactory extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public static final NameSetFactory INSTANCE = new NameSetFactory();

    NameSetFactory() {
        super(1);
    }

    @Override
    public final Object invoke(Object value) {
        String s;
        Intrinsics.checkNotNullParameter(s = (String)value, "");
        return (Set)(new LinkedHashSet());
    }
}
