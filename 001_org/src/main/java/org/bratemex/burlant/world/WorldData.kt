/*
 * Converts the world's territory and resource lists to and from a JSON object keyed by numeric
 * field ids. Each list goes through a Gson adapter picked by its type token, and Resource defines
 * its own readJson and writeJson. readJson starts from the current lists, so keys that are missing
 * or null leave them unchanged, for example keeping the default empty lists.
 */
package org.bratemex.burlant.world

import com.google.gson.Gson
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import org.bratemex.burlant.territory.Territory
import town.persistence.gson.FieldIdReader
import town.persistence.gson.FieldNameWriter
import town.persistence.gson.TypeAdapterResolver
import java.io.IOException

data class WorldData(
    var territories: List<Territory> = listOf(),
    var resources: List<Resource> = listOf()
) {
    // Keys: 35 territories, 65 resources
    @Throws(IOException::class)
    fun writeJson(gson: Gson, out: JsonWriter, helper: FieldNameWriter) {
        out.beginObject()
        helper.writeName(out, 35)
        // Both lists are always written, even when empty.
        TypeAdapterResolver.resolveTokenAdapter(gson, WorldListTypeToken(), territories).write(out, territories)
        helper.writeName(out, 65)
        TypeAdapterResolver.resolveTokenAdapter(gson, DataListTypeToken(), resources).write(out, resources)
        out.endObject()
    }

    @Throws(IOException::class)
    fun readJson(gson: Gson, reader: JsonReader, helper: FieldIdReader) {
        reader.beginObject()
        // Fields may arrive in any order, and a repeated id is decoded again and replaces the
        // earlier value.
        while (reader.hasNext()) {
            val fieldId = helper.readId(reader)
            // A JSON null keeps the current value.
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull()
                continue
            }
            when (fieldId) {
                // A decoded list replaces the whole field, and unknown ids fall through to
                // skipValue.
                35 -> territories = gson.getAdapter(WorldListTypeToken()).read(reader)
                65 -> resources = gson.getAdapter(DataListTypeToken()).read(reader)
                else -> reader.skipValue()
            }
        }
        reader.endObject()
    }
}
