/*
 * Sorts pairs by their Int second value, highest first, so 5 comes before 2.
 */
package org.bratemex.burlant.commands

class PairSecondDescendingComparator<T> : Comparator<Pair<T, Int>> {
    override fun compare(a: Pair<T, Int>, b: Pair<T, Int>): Int {
        return b.second.compareTo(a.second)
    }
}
