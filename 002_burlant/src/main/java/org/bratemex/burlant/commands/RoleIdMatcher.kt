/*
 * Predicate that matches a map entry whose value, not its key, equals roleId.
 */
package org.bratemex.burlant.commands

internal class RoleIdMatcher(val roleId: String): (Map.Entry<String, String>) -> Boolean {
    override fun invoke(roleStringEntry: Map.Entry<String, String>): Boolean {
        return roleStringEntry.value == roleId
    }
}
