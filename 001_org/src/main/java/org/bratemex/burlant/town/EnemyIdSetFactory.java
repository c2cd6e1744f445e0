package org.bratemex.burlant.town;

import java.util.LinkedHashSet;
import java.util.Set;

import a.e.b.Intrinsics;

/**
 * Supplies a fresh insertion-ordered set for each new enemy key in enemiesByTown.
 */
final class EnemyIdSetFactory extends a.e.b.f implements a.e.a.b_2 {
    public static final EnemyIdSetFactory INSTANCE = new EnemyIdSetFactory();

    EnemyIdSetFactory() {
        super(1);
    }

    @Override
    public final Object a(Object value) {
        Integer integer;
        Intrinsics.c(integer = (Integer)value, "");
        return (Set)(new LinkedHashSet());
    }
}
