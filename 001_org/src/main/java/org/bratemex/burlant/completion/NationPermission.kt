package org.bratemex.burlant.completion

/**
 * What a member town may do in its nation. The capital holds every permission; officers hold
 * INVITE, KICK, DEPOSIT and WITHDRAW (see Nation.hasPermission); a custom rank holds the set
 * stored in NationRank.permissions, persisted by name.
 */
enum class NationPermission {
    INVITE,
    KICK,
    DEPOSIT,
    WITHDRAW,
    RENAME,
    COLOR,
    MANAGE_RANKS,
    MANAGE_RELATIONS;

    companion object {
        /**
         * Matches the constant name ignoring case, so "manage_ranks" as offered by the completers
         * finds MANAGE_RANKS. Returns null for an unknown name.
         */
        fun fromName(name: String): NationPermission? =
            entries.firstOrNull { it.name.equals(name, ignoreCase = true) }
    }
}
