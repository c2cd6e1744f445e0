/*
 * Holds four Long values, all starting at 0, and copies them to and from a JSON object with Gson.
 * writeJson writes every field under its numeric id and resolves a Long adapter for each field
 * through TypeAdapterResolver. readJson turns names back into ids through FieldIdReader and
 * dispatches on them. Both methods must use the same id for a given field, or values would land in
 * the wrong property on reload.
 */
package org.bratemex.burlant.persistence

import com.google.gson.Gson
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import town.persistence.gson.FieldIdReader
import town.persistence.gson.FieldNameWriter
import town.persistence.gson.TypeAdapterResolver

data class ServerData(var nextIncomeExecution: Long = 0L,
                      var nextTownUpkeepExecution: Long = 0L,
                      var nextNationUpkeepExecution: Long = 0L,
                      var nextNationTaxExecution: Long = 0L) {
    fun writeJson(gson: Gson, writer: JsonWriter, nameWriter: FieldNameWriter) {
        writer.beginObject()
        nameWriter.writeName(writer, 30)
        TypeAdapterResolver.resolveAdapter(gson, Long::class.java, nextIncomeExecution).write(writer, nextIncomeExecution)
        nameWriter.writeName(writer, 19)
        TypeAdapterResolver.resolveAdapter(gson, Long::class.java, nextTownUpkeepExecution).write(writer, nextTownUpkeepExecution)
        nameWriter.writeName(writer, 53)
        TypeAdapterResolver.resolveAdapter(gson, Long::class.java, nextNationUpkeepExecution).write(writer, nextNationUpkeepExecution)
        nameWriter.writeName(writer, 73)
        TypeAdapterResolver.resolveAdapter(gson, Long::class.java, nextNationTaxExecution).write(writer, nextNationTaxExecution)
        writer.endObject()
    }
    /**
     * Fields missing from the input or given as JSON null keep their current values, so a fresh
     * instance leaves them at 0.
     */
    fun readJson(gson: Gson, reader: JsonReader, idReader: FieldIdReader) {
        reader.beginObject()
        while (reader.hasNext()) {
            when (idReader.readId(reader)) {
                19 -> if (reader.peek() != JsonToken.NULL) {
                    this.nextTownUpkeepExecution = gson.getAdapter(Long::class.javaObjectType).read(reader)
                } else reader.nextNull()
                30 -> if (reader.peek() != JsonToken.NULL) {
                    this.nextIncomeExecution = gson.getAdapter(Long::class.javaObjectType).read(reader)
                } else reader.nextNull()
                53 -> if (reader.peek() != JsonToken.NULL) {
                    this.nextNationUpkeepExecution = gson.getAdapter(Long::class.javaObjectType).read(reader)
                } else reader.nextNull()
                73 -> if (reader.peek() != JsonToken.NULL) {
                    this.nextNationTaxExecution = gson.getAdapter(Long::class.javaObjectType).read(reader)
                } else reader.nextNull()

                else -> reader.skipValue()
            }
        }
        // endObject succeeds only because every value in the loop was consumed, either read,
        // nulled or skipped.
        reader.endObject()
    }
}
