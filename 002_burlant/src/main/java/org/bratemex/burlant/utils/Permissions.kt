/*
 * Defines the plugin's permission node strings as compile-time constants under the burlant prefix,
 * grouped by comments into town, chunk, nation and admin sets. Because they are const val, each
 * use is inlined as a plain string literal.
 */
package org.bratemex.burlant.utils

object Permissions {

    // Городские
    const val TOWN_CREATE = "burlant.town.create"
    const val TOWN_DELETE = "burlant.town.delete"
    const val TOWN_RENAME = "burlant.town.rename"
    const val TOWN_INVITE = "burlant.town.invite"
    const val TOWN_KICK = "burlant.town.kick"
    const val TOWN_OFFICER_ADD = "burlant.town.officer.add"
    const val TOWN_OFFICER_REMOVE = "burlant.town.officer.remove"
    const val TOWN_LEADER = "burlant.town.leader"
    const val TOWN_INFO = "burlant.town.info"
    const val TOWN_COLOR = "burlant.town.color"
    const val TOWN_LEAVE = "burlant.town.leave"

    // Чанки
    const val TOWN_CLAIM = "burlant.town.claim"
    /**
     * The chunk-related nodes also use the burlant.town prefix, so they share one namespace with
     * the town command nodes above.
     */
    const val TOWN_BUILD = "burlant.town.build"
    const val TOWN_INTERACT = "burlant.town.interact"
    const val TOWN_PVP = "burlant.town.pvp"
    const val TOWN_PERMISSIONS = "burlant.town.permissions"

    // Государственные
    const val NATION_CREATE = "burlant.nation.create"
    const val NATION_DELETE = "burlant.nation.delete"
    const val NATION_INVITE = "burlant.nation.invite"
    const val NATION_KICK = "burlant.nation.kick"
    const val NATION_OFFICER_ADD = "burlant.nation.officer.add"
    const val NATION_OFFICER_REMOVE = "burlant.nation.officer.remove"
    const val NATION_TRANSFER = "burlant.nation.transfer"
    const val NATION_WITHDRAW = "burlant.nation.withdraw"
    const val NATION_DEPOSIT = "burlant.nation.deposit"
    const val NATION_RELATION = "burlant.nation.relation"
    const val NATION_INFO = "burlant.nation.info"

    // Админ
    const val ADMIN_OVERRIDE = "burlant.admin"
    /**
     * The bypass node's string is the admin node's string plus .bypass, but they are two separate
     * constants and nothing here makes one imply the other.
     */
    const val ADMIN_BYPASS = "burlant.admin.bypass"
}
