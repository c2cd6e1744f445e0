/*
 * Holds one territory and gives it a hand-written JSON form under numeric field ids. writeJson
 * writes all six fields in a fixed order. The lists and the cost go through adapters that
 * TypeAdapterResolver picks for the type token or class and the current value. readJson accepts
 * the keys in any order and assigns them to this instance's var properties in place. Unknown ids
 * are skipped.
 */
package org.bratemex.burlant.territory

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import town.persistence.gson.FieldIdReader
import town.persistence.gson.FieldNameWriter
import town.persistence.gson.TypeAdapterResolver
import java.io.IOException

/**
 * A territory of world.json. Chunks are "x,z" keys; every property has a default, so Kotlin also
 * generates a no-argument constructor.
 */
data class Territory(
    var id: Int = 0,
    var chunks: List<String> = listOf(),
    var coreChunk: String = "",
    var cost: Double = 0.0,
    var resources: List<String> = listOf(),
    var neighbors: List<Int> = listOf()
) {
    // Keys: 20 id, 42 chunks, 50 coreChunk, 60 cost, 65 resources, 16 neighbors
    @Throws(IOException::class)
    fun writeJson(gson: Gson, out: JsonWriter, helper: FieldNameWriter) {
        out.beginObject()
        helper.writeName(out, 20)
        out.value(id)
        helper.writeName(out, 42)
        // The list adapter is resolved from StringListTypeToken together with the current chunks
        // value.
        TypeAdapterResolver.resolveTokenAdapter(gson, StringListTypeToken(), chunks).write(out, chunks)
        helper.writeName(out, 50)
        out.value(coreChunk)
        helper.writeName(out, 60)
        // Written with the adapter for primitive double; the read side uses the boxed Double
        // adapter.
        TypeAdapterResolver.resolveAdapter(gson, Double::class.javaPrimitiveType, cost).write(out, cost)
        helper.writeName(out, 65)
        TypeAdapterResolver.resolveTokenAdapter(gson, StringListTypeToken(), resources).write(out, resources)
        helper.writeName(out, 16)
        TypeAdapterResolver.resolveTokenAdapter(gson, IntegerListTypeToken(), neighbors).write(out, neighbors)
        out.endObject()
    }

    @Throws(IOException::class)
    fun readJson(gson: Gson, reader: JsonReader, helper: FieldIdReader) {
        reader.beginObject()
        while (reader.hasNext()) {
            // readId turns the key written by FieldNameWriter back into its numeric id.
            val fieldId = helper.readId(reader)
            // A JSON null keeps the current value.
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull()
                continue
            }
            when (fieldId) {
                20 -> {
                    try {
                        // A fractional or out-of-range id makes nextInt throw, and the error is
                        // rethrown as JsonSyntaxException.
                        id = reader.nextInt()
                    } catch (e: NumberFormatException) {
                        throw JsonSyntaxException(e)
                    }
                }
                42 -> chunks = gson.getAdapter(StringListTypeToken()).read(reader)
                // A JSON boolean is stored as its text "true" or "false"; nextString also accepts
                // a number, so 5 becomes "5".
                50 -> coreChunk = if (reader.peek() != JsonToken.BOOLEAN) reader.nextString() else reader.nextBoolean().toString()
                60 -> cost = gson.getAdapter(Double::class.javaObjectType).read(reader)
                65 -> resources = gson.getAdapter(StringListTypeToken()).read(reader)
                // Read with IntegerListTypeToken so the elements come back as the Int values
                // neighbors holds.
                16 -> neighbors = gson.getAdapter(IntegerListTypeToken()).read(reader)
                else -> reader.skipValue()
            }
        }
        reader.endObject()
    }
}
