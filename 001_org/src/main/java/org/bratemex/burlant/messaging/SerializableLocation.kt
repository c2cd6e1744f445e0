/*
 * Holds a position as a world name plus coordinates and angles, so it can be stored while the
 * world is not loaded, and converts to and from Bukkit Location. writeJson emits one object with
 * six numeric keys through the name helper. readJson fills the receiving instance in place through
 * the id helper, so unknown keys and JSON nulls leave earlier values untouched.
 */
package org.bratemex.burlant.messaging

import com.google.gson.Gson
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import org.bukkit.Bukkit
import org.bukkit.Location
import town.persistence.gson.FieldIdReader
import town.persistence.gson.FieldNameWriter
import java.io.IOException

/**
 * A location kept by world name (town spawns, ports). Every property has a default, so Kotlin
 * also generates a no-argument constructor.
 */
data class SerializableLocation(
    var worldName: String = "",
    var x: Double = 0.0,
    var y: Double = 0.0,
    var z: Double = 0.0,
    var yaw: Float = 0.0f,
    var pitch: Float = 0.0f
) {
    /** Null when the world is not loaded. */
    fun toLocation(): Location? {
        // The world is looked up by name on every call, so the same instance can return null
        // before its world loads and a Location afterwards.
        val world = Bukkit.getWorld(worldName) ?: return null
        return Location(world, x, y, z, yaw, pitch)
    }

    // Keys: 51 worldName, 79 x, 82 y, 84 z, 72 yaw, 22 pitch
    @Throws(IOException::class)
    fun writeJson(gson: Gson, out: JsonWriter, helper: FieldNameWriter) {
        out.beginObject()
        helper.writeName(out, 51)
        out.value(worldName)
        helper.writeName(out, 79)
        out.value(x)
        helper.writeName(out, 82)
        out.value(y)
        helper.writeName(out, 84)
        out.value(z)
        helper.writeName(out, 72)
        out.value(yaw)
        helper.writeName(out, 22)
        out.value(pitch)
        out.endObject()
    }

    @Throws(IOException::class)
    fun readJson(gson: Gson, reader: JsonReader, helper: FieldIdReader) {
        reader.beginObject()
        while (reader.hasNext()) {
            // The key is read first, so the null check below applies to whichever field that key
            // named.
            val fieldId = helper.readId(reader)
            // A JSON null keeps the current value.
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull()
                continue
            }
            // Unrecognized ids are skipped with skipValue, so extra keys do not stop reading. A
            // known id whose value nextString or nextDouble cannot read throws instead.
            when (fieldId) {
                51 -> worldName = reader.nextString()
                79 -> x = reader.nextDouble()
                82 -> y = reader.nextDouble()
                84 -> z = reader.nextDouble()
                // Angles are read as double and narrowed to the Float fields.
                72 -> yaw = reader.nextDouble().toFloat()
                22 -> pitch = reader.nextDouble().toFloat()
                else -> reader.skipValue()
            }
        }
        reader.endObject()
    }

    companion object {
        @JvmStatic
        fun fromLocation(location: Location): SerializableLocation {
            // A Location whose world is null is stored with an empty world name instead of
            // failing.
            return SerializableLocation(
                location.world?.name ?: "",
                location.x,
                location.y,
                location.z,
                location.yaw,
                location.pitch
            )
        }
    }
}
