/*
 * Models a town as a mutable record of its roster, territories, diplomacy, bank, permissions and
 * port settings, and derives its power budget from plugin-wide managers reached through
 * BurlanT.InstanceHolder. Power is computed in a chain: getTotalPower feeds effectivePower, and
 * availablePower subtracts the claim costs in usedPower from that. Permission checks follow a
 * fixed precedence of leader, officer, custom rank and plain member. writeJson and readJson stream
 * the fields by hand under numeric field ids that a helper maps to JSON names, so both methods
 * must keep the same id for each field.
 */
package org.bratemex.burlant.town

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import org.bukkit.Bukkit
import org.bukkit.entity.Player
import org.bratemex.burlant.BurlanT
import org.bratemex.burlant.messaging.SerializableLocation
import org.bratemex.burlant.port.PortPrice
import town.persistence.gson.FieldIdReader
import town.persistence.gson.FieldNameWriter
import town.persistence.gson.TypeAdapterResolver
import java.io.IOException
import java.util.concurrent.ThreadLocalRandom

/**
 * As a data class, equals, hashCode and copy cover every constructor property; copy is shallow, so
 * a copy shares these mutable sets and maps with the original. The default color is a random
 * 24-bit value printed as six hex digits, so a draw of 255 gives "#0000ff".
 */
data class Town(
    var id: Int                = 0,
    var name: String           = "",
    var leader: String         = "",
    var color: String          = "#%06x".format(ThreadLocalRandom.current().nextInt(0x1000000)),
    var spawn: SerializableLocation? = null,
    var upkeepBank: Double     = 0.0,
    var resourceIncome: MutableMap<String, Double> = mutableMapOf(),
    var bankContents: MutableMap<Int, Map<String, Any>> = mutableMapOf(),
    var officers: MutableSet<String> = mutableSetOf(),
    var members: MutableSet<String> = mutableSetOf(),
    var customRanks: MutableMap<String, CustomRank> = mutableMapOf(),
    var playerCustomRanks: MutableMap<String, String> = mutableMapOf(),
    var territories: MutableSet<Int> = mutableSetOf(),
    var coreTerritories: MutableSet<Int> = mutableSetOf(),
    var allies: MutableSet<Int>        = mutableSetOf(),
    var enemies: MutableSet<Int>       = mutableSetOf(),
    var capturedTerritories: MutableSet<Int> = mutableSetOf(),
    var permissions: MutableMap<String, MutableSet<String>> = mutableMapOf(),
    var unclaimPenalty: Double = 0.0,
    var pvp: Boolean           = true,
    var defaultRank: String    = "Member",
    var allowedPortUsers: MutableSet<Int> = mutableSetOf(),
    var deniedPortUsers: MutableSet<Int> = mutableSetOf(),
    var portPrices: MutableMap<String, PortPrice> = mutableMapOf()
) {
    /**
     * Sums the stored power of each member Bukkit can resolve and adds the configured starting
     * town power. With townInitial 10 and two resolved members at 5 and 3, the result is 18.
     */
    fun getTotalPower(): Double {
        val playerManager = BurlanT.InstanceHolder.getInstance().playerManager
        val configManager = BurlanT.InstanceHolder.getInstance().configManager
        // Names that Bukkit.getPlayer cannot resolve, such as offline players, map to null and are
        // dropped, so the total changes as members log in and out.
        val playerPower = getAllMembers()
            .mapNotNull { Bukkit.getPlayer(it)?.uniqueId }
            .sumOf { playerManager.getPlayerData(it).power }
        val basePower = configManager.getPowerConfig().townInitial
        return basePower + playerPower
    }

    /**
     * Total power minus the penalty from unclaiming; with a total of 18 and a penalty of 2 this is
     * 16.
     */
    val effectivePower: Double
        get() = getTotalPower() - unclaimPenalty

    /**
     * Claim cost of every territory except one, scaled by the configured multiplier. The value is
     * recomputed on each read from the territory manager.
     */
    val usedPower: Double
        get() {
            val territoryManager = BurlanT.InstanceHolder.getInstance().territoryManager
            val config = BurlanT.InstanceHolder.getInstance().configManager.getTownConfig().power

            // A town with zero or one territory spends no power, so its first claim is free.
            if (territories.size <= 1) return 0.0
            
            // drop(1) skips whichever id comes first in the set's iteration order. An id the
            // manager does not know costs 0. Example: territories {4, 7, 9} with costs 2.0 for 7
            // and 3.0 for 9 and a multiplier of 1.5 give (2.0 + 3.0) * 1.5 = 7.5.
            return territories.drop(1).sumOf { territoryId ->
                val territory = territoryManager.getTerritory(territoryId)
                (territory?.cost ?: 0.0) * config.claimCostMultiplier
            }
        }

    /**
     * Can go negative when claims cost more than the effective power, for example 16 - 7.5 = 8.5,
     * but 5 - 7.5 = -2.5.
     */
    val availablePower: Double
        get() = effectivePower - usedPower

    /**
     * Only the leader comparison ignores case; officers, members and custom ranks need an exact
     * name match. A name found in several groups gets the first match in this order, and a name
     * found in none gives null.
     */
    fun getRankName(playerName: String): String? {
        return when {
            leader.equals(playerName, ignoreCase = true) -> "Leader"
            officers.contains(playerName) -> "Officer"
            members.contains(playerName) -> "Member"
            else -> playerCustomRanks[playerName]
        }
    }

    /**
     * Checks run from highest to lowest precedence and stop at the first one that decides, so the
     * leader passes every check without any lookup.
     */
    fun hasPermission(playerName: String, permission: TownPermission): Boolean {
        if (leader.equals(playerName, ignoreCase = true)) return true
        
        // An officer who asks for a permission outside this list is not refused here; the check
        // falls through to the custom rank and member rules below.
        if (officers.contains(playerName)) {
            // Officers hold a fixed set of permissions
            when (permission) {
                TownPermission.INVITE, TownPermission.KICK, 
                TownPermission.DEPOSIT, TownPermission.WITHDRAW,
                TownPermission.PVP, TownPermission.PLACE,
                TownPermission.BREAK, TownPermission.CHEST,
                TownPermission.INTERACT,
                TownPermission.MANAGE_PORTS, TownPermission.MANAGE_PORT_PERMISSIONS,
                TownPermission.MANAGE_PORT_PRICING -> return true
                else -> {}
            }
        }

        // A custom rank assignment decides the answer on its own, even for someone who is also in
        // members. If the assigned rank name no longer exists in customRanks, the answer is false.
        val rankName = playerCustomRanks[playerName]
        if (rankName != null) {
            return customRanks[rankName]?.permissions?.contains(permission) ?: false
        }

        // Plain members get only the building and container permissions, so a member asking for
        // WITHDRAW gets false.
        if (members.contains(playerName)) {
            return when (permission) {
                TownPermission.PLACE, TownPermission.BREAK, 
                TownPermission.CHEST, TownPermission.INTERACT -> true
                else -> false
            }
        }

        return false
    }

    /**
     * Entries in each permission set are strings of the form "player:<name>", "town:<id>" or
     * "nation:<id>". A permission key that is absent from the map grants nothing.
     */
    fun hasTownPermission(playerName: String, permission: String): Boolean {
        val permissionSet = permissions[permission] ?: return false
        
        if (permissionSet.contains("player:$playerName")) {
            return true
        }
        
        // The town here is the player's own town as found by the town manager, which need not be
        // this town, so town and nation grants can admit outsiders.
        val town = BurlanT.InstanceHolder.getInstance().townManager.getTownByMember(playerName)
        if (town != null) {
            if (permissionSet.contains("town:${town.id}")) {
                return true
            }
            
            val nation = BurlanT.InstanceHolder.getInstance().nationManager.getNationByTown(town)
            if (nation != null && permissionSet.contains("nation:${nation.id}")) {
                return true
            }
        }
        
        return false
    }

    /**
     * Merging into a set counts a name once even when it appears in several groups, which keeps
     * getTotalPower from counting a player's power twice. Matching is case-sensitive, and the
     * leader string is always included, even when it is empty.
     */
    fun getAllMembers(): Set<String> {
        return setOf(leader) + officers + members + playerCustomRanks.keys
    }

    /**
     * Only players Bukkit returns for a name are kept, so offline members are left out of the
     * list.
     */
    fun getOnlineMembers(): List<Player> {
        return getAllMembers().mapNotNull { Bukkit.getPlayer(it) }
    }

    // Fields are written under numeric ids that the helper turns into names
    @Throws(IOException::class)
    fun writeJson(gson: Gson, out: JsonWriter, helper: FieldNameWriter) {
        // Each field name is written immediately before its value, so the helper call and the
        // value write for a field must stay together as a pair.
        out.beginObject()
        helper.writeName(out, 20)
        out.value(id)
        helper.writeName(out, 36)
        out.value(name)
        helper.writeName(out, 1)
        out.value(leader)
        helper.writeName(out, 40)
        out.value(color)
        helper.writeName(out, 75)
        // Spawn is nullable, and its id is written whether or not a location is set.
        TypeAdapterResolver.resolveAdapter(gson, SerializableLocation::class.java, spawn).write(out, spawn)
        helper.writeName(out, 68)
        TypeAdapterResolver.resolveAdapter(gson, Double::class.javaPrimitiveType, upkeepBank).write(out, upkeepBank)
        if (resourceIncome != null) {
            helper.writeName(out, 80)
            val adapter = TypeAdapterResolver.resolveTokenAdapter(gson, ResourceIncomeMapToken(), resourceIncome)
            adapter.write(out, resourceIncome)
        }
        if (bankContents != null) {
            helper.writeName(out, 31)
            val adapter = TypeAdapterResolver.resolveTokenAdapter(gson, TownDataMapToken(), bankContents)
            adapter.write(out, bankContents)
        }
        if (officers != null) {
            helper.writeName(out, 24)
            val adapter = TypeAdapterResolver.resolveTokenAdapter(gson, OfficerNameSetToken(), officers)
            adapter.write(out, officers)
        }
        if (members != null) {
            helper.writeName(out, 17)
            val adapter = TypeAdapterResolver.resolveTokenAdapter(gson, NameSetToken(), members)
            adapter.write(out, members)
        }
        if (customRanks != null) {
            helper.writeName(out, 21)
            val adapter = TypeAdapterResolver.resolveTokenAdapter(gson, RankMapToken(), customRanks)
            adapter.write(out, customRanks)
        }
        if (playerCustomRanks != null) {
            helper.writeName(out, 61)
            val adapter = TypeAdapterResolver.resolveTokenAdapter(gson, PlayerRankMapToken(), playerCustomRanks)
            adapter.write(out, playerCustomRanks)
        }
        if (territories != null) {
            helper.writeName(out, 35)
            val adapter = TypeAdapterResolver.resolveTokenAdapter(gson, TerritorySetToken(), territories)
            adapter.write(out, territories)
        }
        if (coreTerritories != null) {
            helper.writeName(out, 74)
            val adapter = TypeAdapterResolver.resolveTokenAdapter(gson, TerritoryIdSetToken(), coreTerritories)
            adapter.write(out, coreTerritories)
        }
        if (allies != null) {
            helper.writeName(out, 37)
            val adapter = TypeAdapterResolver.resolveTokenAdapter(gson, TownIdSetToken(), allies)
            adapter.write(out, allies)
        }
        if (enemies != null) {
            helper.writeName(out, 66)
            val adapter = TypeAdapterResolver.resolveTokenAdapter(gson, OfficerIdSetToken(), enemies)
            adapter.write(out, enemies)
        }
        if (capturedTerritories != null) {
            helper.writeName(out, 48)
            val adapter = TypeAdapterResolver.resolveTokenAdapter(gson, EnemyIdSetToken(), capturedTerritories)
            adapter.write(out, capturedTerritories)
        }
        if (permissions != null) {
            helper.writeName(out, 15)
            val adapter = TypeAdapterResolver.resolveTokenAdapter(gson, PermissionMapToken(), permissions)
            adapter.write(out, permissions)
        }
        // Scalar fields are written on every call, while collection fields sit behind null guards.
        helper.writeName(out, 62)
        TypeAdapterResolver.resolveAdapter(gson, Double::class.javaPrimitiveType, unclaimPenalty).write(out, unclaimPenalty)
        helper.writeName(out, 29)
        out.value(pvp)
        helper.writeName(out, 85)
        out.value(defaultRank)
        if (allowedPortUsers != null) {
            helper.writeName(out, 28)
            val adapter = TypeAdapterResolver.resolveTokenAdapter(gson, AllyIdSetToken(), allowedPortUsers)
            adapter.write(out, allowedPortUsers)
        }
        if (deniedPortUsers != null) {
            helper.writeName(out, 3)
            val adapter = TypeAdapterResolver.resolveTokenAdapter(gson, CapturedTerritorySetToken(), deniedPortUsers)
            adapter.write(out, deniedPortUsers)
        }
        if (portPrices != null) {
            helper.writeName(out, 44)
            val adapter = TypeAdapterResolver.resolveTokenAdapter(gson, PortPriceMapToken(), portPrices)
            adapter.write(out, portPrices)
        }
        out.endObject()
    }

    // Field names are mapped back to the numeric ids used by writeJson
    @Throws(IOException::class)
    fun readJson(gson: Gson, reader: JsonReader, helper: FieldIdReader) {
        // Fills this existing instance in place, so any field missing from the JSON keeps the
        // value it already had, for example the constructor default.
        reader.beginObject()
        while (reader.hasNext()) {
            val fieldId = helper.readId(reader)
            // The next token is peeked before it is consumed so that a JSON null can be consumed
            // explicitly; leaving it unread would break the stream for the next name.
            val isNotNull = reader.peek() != JsonToken.NULL
            when (fieldId) {
                20 -> {
                    if (isNotNull) {
                        try {
                            // nextInt throws NumberFormatException for a non-integral number such
                            // as 1.5; that error is wrapped so callers only need to handle Gson's
                            // syntax exception.
                            id = reader.nextInt()
                        } catch (e: NumberFormatException) {
                            throw JsonSyntaxException(e)
                        }
                    } else {
                        reader.nextNull()
                    }
                }
                36 -> {
                    if (isNotNull) {
                        // A boolean token is accepted for this string field and stored as the text
                        // "true" or "false", while numbers are read as their string form.
                        name = if (reader.peek() != JsonToken.BOOLEAN) reader.nextString() else reader.nextBoolean().toString()
                    } else {
                        reader.nextNull()
                    }
                }
                1 -> {
                    if (isNotNull) {
                        leader = if (reader.peek() != JsonToken.BOOLEAN) reader.nextString() else reader.nextBoolean().toString()
                    } else {
                        reader.nextNull()
                    }
                }
                40 -> {
                    if (isNotNull) {
                        color = if (reader.peek() != JsonToken.BOOLEAN) reader.nextString() else reader.nextBoolean().toString()
                    } else {
                        reader.nextNull()
                    }
                }
                75 -> {
                    if (isNotNull) {
                        spawn = gson.getAdapter(SerializableLocation::class.java).read(reader)
                    } else {
                        // Spawn is the only field that a JSON null resets; for every other field a
                        // null leaves the current value unchanged.
                        spawn = null
                        reader.nextNull()
                    }
                }
                68 -> {
                    if (isNotNull) {
                        // The boxed Double adapter is used for reading, and its result is unboxed
                        // into the non-null property.
                        upkeepBank = gson.getAdapter(Double::class.javaObjectType).read(reader)
                    } else {
                        reader.nextNull()
                    }
                }
                80 -> {
                    if (isNotNull) {
                        resourceIncome = gson.getAdapter(ResourceIncomeMapToken()).read(reader)
                    } else {
                        reader.nextNull()
                    }
                }
                31 -> {
                    if (isNotNull) {
                        bankContents = gson.getAdapter(TownDataMapToken()).read(reader)
                    } else {
                        reader.nextNull()
                    }
                }
                24 -> {
                    if (isNotNull) {
                        officers = gson.getAdapter(OfficerNameSetToken()).read(reader)
                    } else {
                        reader.nextNull()
                    }
                }
                17 -> {
                    if (isNotNull) {
                        members = gson.getAdapter(NameSetToken()).read(reader)
                    } else {
                        reader.nextNull()
                    }
                }
                21 -> {
                    if (isNotNull) {
                        customRanks = gson.getAdapter(RankMapToken()).read(reader)
                    } else {
                        reader.nextNull()
                    }
                }
                61 -> {
                    if (isNotNull) {
                        playerCustomRanks = gson.getAdapter(PlayerRankMapToken()).read(reader)
                    } else {
                        reader.nextNull()
                    }
                }
                35 -> {
                    if (isNotNull) {
                        territories = gson.getAdapter(TerritorySetToken()).read(reader)
                    } else {
                        reader.nextNull()
                    }
                }
                74 -> {
                    if (isNotNull) {
                        coreTerritories = gson.getAdapter(TerritoryIdSetToken()).read(reader)
                    } else {
                        reader.nextNull()
                    }
                }
                37 -> {
                    if (isNotNull) {
                        allies = gson.getAdapter(TownIdSetToken()).read(reader)
                    } else {
                        reader.nextNull()
                    }
                }
                66 -> {
                    if (isNotNull) {
                        enemies = gson.getAdapter(OfficerIdSetToken()).read(reader)
                    } else {
                        reader.nextNull()
                    }
                }
                48 -> {
                    if (isNotNull) {
                        capturedTerritories = gson.getAdapter(EnemyIdSetToken()).read(reader)
                    } else {
                        reader.nextNull()
                    }
                }
                15 -> {
                    if (isNotNull) {
                        permissions = gson.getAdapter(PermissionMapToken()).read(reader)
                    } else {
                        reader.nextNull()
                    }
                }
                62 -> {
                    if (isNotNull) {
                        unclaimPenalty = gson.getAdapter(Double::class.javaObjectType).read(reader)
                    } else {
                        reader.nextNull()
                    }
                }
                29 -> {
                    if (isNotNull) {
                        pvp = gson.getAdapter(Boolean::class.javaObjectType).read(reader)
                    } else {
                        reader.nextNull()
                    }
                }
                85 -> {
                    if (isNotNull) {
                        defaultRank = if (reader.peek() != JsonToken.BOOLEAN) reader.nextString() else reader.nextBoolean().toString()
                    } else {
                        reader.nextNull()
                    }
                }
                28 -> {
                    if (isNotNull) {
                        allowedPortUsers = gson.getAdapter(AllyIdSetToken()).read(reader)
                    } else {
                        reader.nextNull()
                    }
                }
                3 -> {
                    if (isNotNull) {
                        deniedPortUsers = gson.getAdapter(CapturedTerritorySetToken()).read(reader)
                    } else {
                        reader.nextNull()
                    }
                }
                44 -> {
                    if (isNotNull) {
                        portPrices = gson.getAdapter(PortPriceMapToken()).read(reader)
                    } else {
                        reader.nextNull()
                    }
                }
                else -> {
                    // Unknown ids are skipped whole, so data that contains extra fields still
                    // loads.
                    reader.skipValue()
                }
            }
        }
        // Closing the object checks that the whole object was consumed, leaving the reader at the
        // token after it.
        reader.endObject()
    }
}
