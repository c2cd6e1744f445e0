/*
 * Holds a rank's name, permission set, assign flag and optional colour, and streams them to and
 * from a JSON object by hand with Gson. writeJson puts each field under a numeric id that the
 * FieldNameWriter turns into a name. readJson maps names back to the same ids through the
 * FieldIdReader, so both methods must keep their id-to-field pairs in step. Reading updates the
 * existing instance in place, and fields absent from the input keep their current values.
 */
package org.bratemex.burlant.completion

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import town.persistence.gson.FieldIdReader
import town.persistence.gson.FieldNameWriter
import town.persistence.gson.TypeAdapterResolver

data class NationRank @JvmOverloads constructor(var name: String,
                      var permissions: MutableSet<NationPermission> = linkedSetOf(),
                      var canAssign: Boolean = false,
                      var color: String? = null) {

    /**
     * The no-argument constructor starts with an empty name and the defaults for the other fields.
     */
    @Suppress("Unused")
    constructor() : this("")

    fun writeJson(gson: Gson, writer: JsonWriter, nameWriter: FieldNameWriter) {
        writer.beginObject()
        nameWriter.writeName(writer, 36)
        writer.value(name)
        // Compares against this instance, so the permissions are always written
        if ((this as Any) != this.permissions) {
            nameWriter.writeName(writer, 15)
            TypeAdapterResolver.resolveTokenAdapter(gson, object : TypeToken<MutableSet<NationPermission>>(){}, permissions).write(writer, permissions)
        }
        nameWriter.writeName(writer, 77)
        writer.value(this.canAssign)
        nameWriter.writeName(writer, 40)
        writer.value(this.color)
        writer.endObject()
    }

    fun readJson(gson: Gson, reader: JsonReader, idReader: FieldIdReader) {
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown ids fall to skipValue, so extra keys are ignored and the loop can still
            // reach endObject.
            when (idReader.readId(reader)) {
                15 -> if (reader.peek() != JsonToken.NULL) {
                    this.permissions = gson.getAdapter(object : TypeToken<MutableSet<NationPermission>>(){}).read(reader)
                } else reader.nextNull()
                // A boolean token in the name slot is stored as its text, so true becomes "true";
                // any other non-null token goes through nextString, which also accepts numbers.
                36 -> if (reader.peek() != JsonToken.NULL) {
                    if (reader.peek() != JsonToken.BOOLEAN) {
                        this.name = reader.nextString()
                    } else {
                        this.name = reader.nextBoolean().toString()
                    }
                } else reader.nextNull()
                40 -> if (reader.peek() != JsonToken.NULL) {
                    if (reader.peek() != JsonToken.BOOLEAN) {
                        this.color = reader.nextString()

                    } else {
                        this.color = reader.nextBoolean().toString()
                    }
                } else {
                    // Unlike the other fields, a JSON null for color clears it rather than keeping
                    // the old value.
                    this.color = null
                    reader.nextNull()
                }
                // canAssign is read through the boxed Boolean adapter; a null leaves the previous
                // value.
                77 -> if (reader.peek() != JsonToken.NULL) {
                    this.canAssign = gson.getAdapter(Boolean::class.javaObjectType).read(reader)
                } else reader.nextNull()

                else -> reader.skipValue()
            }
        }
        reader.endObject()
    }
}
