/*
 * Lists the stances one town can hold toward another, as stored in Town.relations.
 */
package org.bratemex.burlant.data

enum class TownRelation {
    ALLY,    // Allied towns
    ENEMY,
    NEUTRAL
}
