package org.bratemex.burlant.utils

import org.bukkit.Location

/**
 * Chunk coordinates. toString and fromString round-trip as "x,z", for example Coord(3, -2) and
 * "3,-2".
 */
data class Coord(val x: Int, val z: Int) {
    override fun toString(): String {
        return "$x,$z"
    }

    companion object {
        fun fromString(s: String): Coord? {
            // Split at the first comma
            val commaIndex = s.indexOf(",")
            if (commaIndex != -1 && commaIndex < s.length) {
                try {
                    val x = s.substring(0, commaIndex).toInt()
                    val z = s.substring(commaIndex + 1).toInt()
                    return Coord(x, z)
                } catch (e: NumberFormatException) {
                    // Catch parsing errors if the string format is incorrect
                    System.err.println("Invalid Coord string: $s")
                }
            }
            return null // Return null if format is invalid or parsing fails
        }

        /**
         * shr 4 rounds toward negative infinity, unlike integer /16. Block -1 maps to chunk -1,
         * and block 17 maps to chunk 1.
         */
        fun fromLocation(location: Location): Coord {
            // Bit shift for division by 16
            return Coord(location.blockX shr 4, location.blockZ shr 4)
        }
    }
}
