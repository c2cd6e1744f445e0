/*
 * Keeps the nations loaded through NationDataManager in a list and writes the whole list back
 * after every change. Lookups are linear searches over that list. Creating a nation and adding a
 * town both refuse a town that getTownNation already finds, so a town joins at most one nation
 * through these methods. Pending invites sit in a separate map keyed by nation id and exist only
 * in memory.
 */
package org.bratemex.burlant.managers

import org.bratemex.burlant.BurlanT
import org.bratemex.burlant.data.Nation

class NationManager(private val plugin: BurlanT) {

    private val dataManager = NationDataManager(plugin)
    private val nations = mutableListOf<Nation>()
    /**
     * Nation id to invited town names; removeInvite drops a nation's entry once its set becomes
     * empty.
     */
    private val pendingInvites = mutableMapOf<Int, MutableSet<String>>()

    init { loadNations() }

    fun loadNations() {
        nations.clear()
        nations.addAll(dataManager.loadNations())
    }

    fun saveNations() {
        dataManager.saveNations(nations)
        syncWithDynmap()
    }

    fun getAllNations(): List<Nation> = nations.toList()

    fun getNationById(id: Int): Nation? = nations.find { it.id == id }

    fun getNationByName(name: String): Nation? =
        nations.find { it.name.equals(name, ignoreCase = true) }

    fun getTownNation(townName: String): Nation? =
        nations.find { townName in it.memberTowns }

    fun createNation(name: String, leaderTownName: String, color: String): Nation? {
        // Names are compared ignoring case, so an existing "Rome" blocks "rome"; a clash returns
        // null.
        if (nations.any { it.name.equals(name, ignoreCase = true) }) return null
        // An empty leader name skips the membership check, and the empty string is still added as
        // a member.
        if (leaderTownName.isNotEmpty() && getTownNation(leaderTownName) != null) return null
        // The new id is one above the highest current id: ids 1, 2 and 5 give 6, and an empty list
        // gives 1.
        val newId = (nations.maxOfOrNull { it.id } ?: 0) + 1
        val memberTowns = mutableSetOf(leaderTownName)
        val nation = Nation(
            id = newId, name = name, leaderTown = leaderTownName,
            memberTowns = memberTowns,
            officers = mutableSetOf(), color = color,
            balance = 0.0
        )
        nations.add(nation)
        saveNations()
        return nation
    }

    fun deleteNation(nationId: Int) {
        nations.removeIf { it.id == nationId }
        // Saves even when no nation had the given id.
        saveNations()
    }

    fun addTownToNation(nationId: Int, townName: String): Boolean {
        val nation = getNationById(nationId) ?: return false
        if (getTownNation(townName) != null) return false
        nation.memberTowns.add(townName)
        saveNations()
        return true
    }

    fun removeTownFromNation(nationId: Int, townName: String): Boolean {
        val nation = getNationById(nationId) ?: return false
        // The leader town can't be removed. Any other name returns true, whether or not it was a
        // member, and also loses officer status.
        if (nation.leaderTown == townName) return false
        nation.memberTowns.remove(townName)
        nation.officers.remove(townName)
        saveNations()
        return true
    }

    fun addInvite(nationId: Int, townName: String) {
        pendingInvites.getOrPut(nationId) { mutableSetOf() }.add(townName)
    }

    fun removeInvite(nationId: Int, townName: String) {
        pendingInvites[nationId]?.remove(townName)
        // Removing the emptied set keeps the map free of empty entries; hasInvite returns false in
        // both cases.
        if (pendingInvites[nationId]?.isEmpty() == true) pendingInvites.remove(nationId)
    }

    fun hasInvite(nationId: Int, townName: String): Boolean =
        pendingInvites[nationId]?.contains(townName) ?: false

    private fun syncWithDynmap() {
    }
}
