/*
 * Defines three fixed relation values; declaration order sets each ordinal.
 */
package org.bratemex.burlant.data

enum class NationRelation {
    ALLY,
    ENEMY,
    NEUTRAL
}
