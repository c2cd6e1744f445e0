/*
 * Holds one nation's members, ranks, diplomacy and tax settings, answers rank and permission
 * questions from the capital, officer and custom-rank tables, and streams itself to and from JSON
 * by hand. write2 writes each field under a key chosen by an integer field id through
 * FieldNameWriter, and read2 maps ids from FieldIdReader back to the same fields, so a field's id
 * must match in both methods. read2 overwrites only keys that are present and not null, so it
 * relies on the defaults the object already holds, such as those set by the no-argument
 * constructor.
 */
package org.bratemex.burlant.completion

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import org.bratemex.burlant.town.Town
import town.persistence.gson.FieldIdReader
import town.persistence.gson.FieldNameWriter
import town.persistence.gson.TypeAdapterResolver
import java.io.IOException
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import java.util.concurrent.ThreadLocalRandom

/**
 * The default color is a random integer below 256*256*256, formatted as "#" plus six lowercase hex
 * digits, so 255 becomes "#0000ff". The default collections are linked, so they keep insertion
 * order.
 */
data class Nation(
        var id: Int,
        var name: String,
        var capitalTownId: Int,
        var color: String = String.format("#%06x", ThreadLocalRandom.current().nextInt(256 * 256 * 256)),
        var upkeepBank: Double = 0.0,
        var memberTownIds: MutableSet<Int> = LinkedHashSet(),
        var officers: MutableSet<Int> = LinkedHashSet(),
        var customRanks: MutableMap<String, NationRank> = LinkedHashMap(),
        var townCustomRanks: MutableMap<Int, String> = LinkedHashMap(), // town id to custom rank
        var allies: MutableSet<Int> = LinkedHashSet(),
        var enemies: MutableSet<Int> = LinkedHashSet(),
        var taxesEnabled: Boolean = false,
        var taxRate: Double = 0.0,
        var separateTownTaxes: MutableMap<Int, Double> = LinkedHashMap(),
        var incomeTaxRate: Double = 0.0,
        var separateTownIncomeTaxes: MutableMap<Int, Double> = LinkedHashMap(),
        var taxFailureAction: String = "kick"
) {

    /**
     * Builds a nation with id 0, an empty name and default fields, which read2 then overwrites one
     * key at a time.
     */
    constructor() : this(0, "", 0)

    /**
     * Checks the capital first, then officers, then custom ranks. A capital town that is also
     * listed in officers gets "Capital", and a town with no entry in any of them gets null.
     */
    fun getRankName(townId: Int): String? {
        if (capitalTownId == townId) return "Capital"
        if (officers.contains(townId)) return "Officer"
        return townCustomRanks[townId]
    }

    /**
     * The checks run in a fixed order. The capital passes every permission. An officer gets only
     * INVITE, KICK, DEPOSIT and WITHDRAW and stops there, so a custom rank given to an officer
     * town adds nothing.
     */
    fun hasPermission(town: Town, permission: NationPermission): Boolean {
        if (town.id == capitalTownId) return true
        if (officers.contains(town.id)) {
            return when (permission) {
                NationPermission.INVITE, NationPermission.KICK, NationPermission.DEPOSIT, NationPermission.WITHDRAW -> true
                else -> false
            }
        }
        // A town whose rank name is missing from customRanks fails here, as does a rank whose
        // permissions is null.
        val rankName = townCustomRanks[town.id] ?: return false
        val rank = customRanks[rankName] ?: return false
        return rank.permissions?.contains(permission) == true
    }

    /**
     * The capital comes first and duplicates collapse, so capital 5 with members {3, 5} gives {5,
     * 3}.
     */
    fun getAllMemberTowns(): Set<Int> = setOf(capitalTownId) + memberTownIds

    /**
     * Writes one JSON object whose fields are always in the same order. Scalars go straight to the
     * writer. Doubles and collections go through adapters that TypeAdapterResolver picks from the
     * value and a type token.
     */
    @Throws(IOException::class)
    fun write2(gson: Gson, writer: JsonWriter, nameWriter: FieldNameWriter) {
        writer.beginObject()
        nameWriter.writeName(writer, 20);
        writer.value(id)
        nameWriter.writeName(writer, 36);
        writer.value(name)
        nameWriter.writeName(writer, 23);
        writer.value(capitalTownId)
        nameWriter.writeName(writer, 40);
        writer.value(color)
        nameWriter.writeName(writer, 68);
        // Doubles go through the resolved Gson adapter, so non-finite values follow that adapter's
        // rules rather than writer.value.
        TypeAdapterResolver.resolveAdapter(gson, Double::class.java, upkeepBank).write(writer, upkeepBank)
        // self-reference guard before each nested value
        if ((this as Any) !== memberTownIds) {
            nameWriter.writeName(writer, 12);
            TypeAdapterResolver.resolveTokenAdapter(gson, MemberTownIdsType(), memberTownIds).write(writer, memberTownIds)
        }
        if ((this as Any) !== officers) {
            nameWriter.writeName(writer, 24);
            TypeAdapterResolver.resolveTokenAdapter(gson, OfficersType(), officers).write(writer, officers)
        }
        if ((this as Any) !== customRanks) {
            nameWriter.writeName(writer, 21);
            TypeAdapterResolver.resolveTokenAdapter(gson, CustomRanksType(), customRanks).write(writer, customRanks)
        }
        if ((this as Any) !== townCustomRanks) {
            nameWriter.writeName(writer, 71);
            TypeAdapterResolver.resolveTokenAdapter(gson, TownCustomRanksType(), townCustomRanks).write(writer, townCustomRanks)
        }
        if ((this as Any) !== allies) {
            nameWriter.writeName(writer, 37);
            TypeAdapterResolver.resolveTokenAdapter(gson, AlliesType(), allies).write(writer, allies)
        }
        if ((this as Any) !== enemies) {
            nameWriter.writeName(writer, 66);
            TypeAdapterResolver.resolveTokenAdapter(gson, EnemiesType(), enemies).write(writer, enemies)
        }
        // taxesEnabled is a primitive Boolean, so it is written directly with no adapter.
        nameWriter.writeName(writer, 67);
        writer.value(taxesEnabled)
        nameWriter.writeName(writer, 34);
        TypeAdapterResolver.resolveAdapter(gson, Double::class.java, taxRate).write(writer, taxRate)
        if ((this as Any) !== separateTownTaxes) {
            nameWriter.writeName(writer, 0);
            TypeAdapterResolver.resolveTokenAdapter(gson, SeparateTownTaxesType(), separateTownTaxes).write(writer, separateTownTaxes)
        }
        nameWriter.writeName(writer, 69);
        TypeAdapterResolver.resolveAdapter(gson, Double::class.java, incomeTaxRate).write(writer, incomeTaxRate)
        if ((this as Any) !== separateTownIncomeTaxes) {
            nameWriter.writeName(writer, 38);
            TypeAdapterResolver.resolveTokenAdapter(gson, SeparateTownIncomeTaxesType(), separateTownIncomeTaxes).write(writer, separateTownIncomeTaxes)
        }
        nameWriter.writeName(writer, 56);
        writer.value(taxFailureAction)
        writer.endObject()
    }

    /**
     * Accepts keys in any order. For each key it reads the field id, peeks at the token, and
     * either sets the matching field or consumes the value. A later duplicate key replaces the
     * earlier value.
     */
    @Throws(IOException::class)
    fun read2(gson: Gson, reader: JsonReader, fieldIdReader: FieldIdReader) {
        reader.beginObject()
        while (reader.hasNext()) {
            val fieldId = fieldIdReader.readFieldId(reader)
            // The peeked token decides each branch. A JSON null is consumed with nextNull and
            // leaves the field's current value in place.
            val token = reader.peek()

            // An id with no branch has its value skipped, so unknown keys do not break reading.
            when (fieldId) {
                // Collections and maps are replaced as whole objects by the adapter's result, not
                // merged into the existing instance.
                71 -> if (token !== JsonToken.NULL) townCustomRanks = gson.getAdapter(TownCustomRanksType()).read(reader) else {
                    reader.nextNull()
                }
                0 -> if (token !== JsonToken.NULL) separateTownTaxes = gson.getAdapter(SeparateTownTaxesType()).read(reader) else {
                    reader.nextNull()
                }
                // The boxed Double adapter is used because the null token has already been
                // handled, which leaves a non-null number to read.
                34 -> if (token !== JsonToken.NULL) taxRate = gson.getAdapter(Double::class.javaObjectType).read(reader) else reader.nextNull()
                36 -> if (token !== JsonToken.NULL) {
                    // A boolean token is accepted and stored as the text "true" or "false". Any
                    // other non-null token is passed to nextString.
                    name = if (reader.peek() !== JsonToken.BOOLEAN) reader.nextString() else reader.nextBoolean().toString()
                } else {
                    reader.nextNull()
                }
                // nextInt fails on a number such as 1.5 that is not an exact int. Its
                // NumberFormatException is rethrown as JsonSyntaxException, so callers see one
                // error type for bad input.
                23 -> if (token !== JsonToken.NULL) {
                    try {
                        capitalTownId = reader.nextInt()
                    } catch (e: NumberFormatException) {
                        throw JsonSyntaxException(e)
                    }
                } else {
                    reader.nextNull()
                }
                20 -> if (token !== JsonToken.NULL) {
                    try {
                        id = reader.nextInt()
                    } catch (e: NumberFormatException) {
                        throw JsonSyntaxException(e)
                    }
                } else {
                    reader.nextNull()
                }
                // Same string handling as name, so taxFailureAction keeps its default of "kick"
                // unless a non-null value is present.
                56 -> if (token !== JsonToken.NULL) {
                    taxFailureAction = if (reader.peek() !== JsonToken.BOOLEAN) reader.nextString() else reader.nextBoolean().toString()
                } else {
                    reader.nextNull()
                }
                40 -> if (token !== JsonToken.NULL) {
                    color = if (reader.peek() !== JsonToken.BOOLEAN) reader.nextString() else reader.nextBoolean().toString()
                } else {
                    reader.nextNull()
                }
                69 -> if (token !== JsonToken.NULL) {
                    incomeTaxRate = gson.getAdapter(Double::class.javaObjectType).read(reader)
                } else reader.nextNull()
                // The boxed Boolean adapter's result is unboxed into the primitive property.
                67 -> if (token !== JsonToken.NULL) {
                    taxesEnabled = gson.getAdapter(Boolean::class.javaObjectType).read(reader)
                } else reader.nextNull()
                37 -> if (token !== JsonToken.NULL) {
                    allies = gson.getAdapter(AlliesType()).read(reader)
                } else {
                    reader.nextNull()
                }
                66 -> if (token !== JsonToken.NULL) {
                    enemies = gson.getAdapter(EnemiesType()).read(reader)
                } else {
                    reader.nextNull()
                }
                12 -> if (token !== JsonToken.NULL) memberTownIds = gson.getAdapter(MemberTownIdsType()).read(reader) else {
                    reader.nextNull()
                }
                38 -> if (token !== JsonToken.NULL) separateTownIncomeTaxes = gson.getAdapter(SeparateTownIncomeTaxesType()).read(reader) else {
                    reader.nextNull()
                }
                24 -> if (token !== JsonToken.NULL) officers = gson.getAdapter(OfficersType()).read(reader) else {
                    reader.nextNull()
                }
                // upkeepBank, taxRate and incomeTaxRate all read through the same Double adapter
                // that write2 resolves when writing.
                68 -> if (token !== JsonToken.NULL) {
                    upkeepBank = gson.getAdapter(Double::class.javaObjectType).read(reader)
                } else reader.nextNull()
                21 -> if (token !== JsonToken.NULL) customRanks = gson.getAdapter(CustomRanksType()).read(reader) else {
                    reader.nextNull()
                }
                else -> reader.skipValue()
            }
        }
        // Consumes the closing brace after the last key, leaving the reader just past this object
        // for the caller.
        reader.endObject()
    }

}
