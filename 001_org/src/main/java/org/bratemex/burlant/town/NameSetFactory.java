package org.bratemex.burlant.town;

import java.util.LinkedHashSet;
import java.util.Set;

import a.e.b.Intrinsics;

/**
 * Supplies a fresh insertion-ordered set for each new name key in townIdsByName.
 */
final class NameSetFactory extends a.e.b.f implements a.e.a.b_2 {
    public static final NameSetFactory INSTANCE = new NameSetFactory();

    NameSetFactory() {
        super(1);
    }

    @Override
    public final Object a(Object value) {
        String s;
        Intrinsics.c(s = (String)value, "");
        return (Set)(new LinkedHashSet());
    }
}
