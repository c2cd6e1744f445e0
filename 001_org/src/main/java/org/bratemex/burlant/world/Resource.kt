/*
 * Converts a resource's name, icon and two string-to-double maps to and from a JSON object whose
 * property names come from numeric field ids. writeJson always emits all four fields in one fixed
 * order, while readJson accepts them in any order and leaves absent fields at their current
 * values.
 */
package org.bratemex.burlant.world

import com.google.gson.Gson
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import town.persistence.gson.FieldIdReader
import town.persistence.gson.FieldNameWriter
import town.persistence.gson.TypeAdapterResolver
import java.io.IOException

data class Resource(
    var name: String = "",
    var icon: String = "",
    var income: Map<String, Double> = mapOf(),
    var ore: Map<String, Double> = mapOf()
) {
    // Keys: 36 name, 43 icon, 39 income, 63 ore
    @Throws(IOException::class)
    fun writeJson(gson: Gson, out: JsonWriter, helper: FieldNameWriter) {
        out.beginObject()
        helper.writeName(out, 36)
        out.value(name)
        helper.writeName(out, 43)
        out.value(icon)
        helper.writeName(out, 39)
        // The adapter is chosen from both the map type token and the current value, while readJson
        // looks it up by the token alone.
        TypeAdapterResolver.resolveTokenAdapter(gson, PriceMapTypeToken(), income).write(out, income)
        helper.writeName(out, 63)
        TypeAdapterResolver.resolveTokenAdapter(gson, ChanceMapTypeToken(), ore).write(out, ore)
        out.endObject()
    }

    @Throws(IOException::class)
    fun readJson(gson: Gson, reader: JsonReader, helper: FieldIdReader) {
        reader.beginObject()
        while (reader.hasNext()) {
            val fieldId = helper.readId(reader)
            // A JSON null keeps the current value.
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull()
                continue
            }
            // Ids other than the four known ones have their value skipped, so extra fields are
            // ignored instead of failing the read.
            when (fieldId) {
                36 -> name = reader.nextString()
                43 -> icon = reader.nextString()
                // The decoded map replaces the field as a whole rather than merging into the
                // existing entries.
                39 -> income = gson.getAdapter(PriceMapTypeToken()).read(reader)
                63 -> ore = gson.getAdapter(ChanceMapTypeToken()).read(reader)
                else -> reader.skipValue()
            }
        }
        reader.endObject()
    }
}
