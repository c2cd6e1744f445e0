/*
 * Kotlin Function1 that casts its argument to a non-null Integer and returns a new, empty,
 * insertion-ordered LinkedHashSet. TownManager.addEnemy uses its singleton to create each enemy-id
 * set on first use.
 */
package org.bratemex.burlant.town;

import java.util.LinkedHashSet;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

final class EnemyIdSetFactory extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public static final EnemyIdSetFactory INSTANCE = new EnemyIdSetFactory();

    EnemyIdSetFactory() {
        super(1);
    }

    @Override
    public final Object invoke(Object value) {
        Integer integer;
        Intrinsics.checkNotNullParameter(integer = (Integer)value, "");
        return (Set)(new LinkedHashSet());
    }
}
