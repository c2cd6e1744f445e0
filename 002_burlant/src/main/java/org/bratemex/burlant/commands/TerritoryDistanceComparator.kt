package org.bratemex.burlant.commands

import kotlin.math.pow
import org.bratemex.burlant.utils.Coord

class TerritoryDistanceComparator(
    private val territory: Set<Coord>
) : Comparator<Coord> {

    // Orders chunks by squared distance to the nearest chunk of the territory
    override fun compare(a: Coord, b: Coord): Int {
        // minOf throws on an empty territory. Every comparison rescans all territory chunks for
        // both sides.
        val distA = territory.minOf { terr ->
            (terr.x - a.x).toDouble().pow(2) + (terr.z - a.z).toDouble().pow(2)
        }
        val distB = territory.minOf { terr ->
            (terr.x - b.x).toDouble().pow(2) + (terr.z - b.z).toDouble().pow(2)
        }
        // Squared values keep the same order as true distances; (3,4) against (0,0) gives 25.
        return distA.compareTo(distB)
    }
}
