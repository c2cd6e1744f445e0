/*
 * Builds a WorldData from a Gson JSON object by reading its territories array, its resources array
 * and its version string by hand. The context and type arguments are not used. Each territory
 * entry is parsed inside its own try block, so a broken entry is simply dropped. Resource and
 * version parsing is not guarded, so an error there escapes deserialize.
 */
package org.bratemex.burlant.utils

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import org.bratemex.burlant.data.Resource
import org.bratemex.burlant.data.Territory
import org.bratemex.burlant.data.WorldData

class WorldDataDeserializer : JsonDeserializer<WorldData> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): WorldData {
        val jsonObject = json.asJsonObject

        // Both the null-field branch and the catch block return null, which mapNotNull filters
        // out, so the list can be shorter than the JSON array.
        val territories = jsonObject.getAsJsonArray("territories").mapNotNull {
            try {
                val obj = it.asJsonObject
                // Gson's get returns null for an absent key, so a missing id, cost or coreChunk
                // throws and the catch skips that entry.
                val id = obj.get("id").asInt
                // Territories without a cost or core chunk are skipped
                if (obj.get("cost").isJsonNull || obj.get("coreChunk").isJsonNull) {
                    null
                } else {
                    val cost = obj.get("cost").asInt
                    // Coordinates that Coord.fromString returns as null are discarded, and toSet
                    // merges duplicates.
                    val chunks = obj.getAsJsonArray("chunks")
                        .mapNotNull { chunk -> Coord.fromString(chunk.asString) }
                        .toSet()
                    val coreJson = obj.getAsJsonObject("coreChunk")
                    val coreChunk = Coord(
                        x = coreJson.get("x").asInt,
                        z = coreJson.get("z").asInt
                    )
                    val resources = obj.getAsJsonArray("resources").map { res -> res.asString }
                    val neighbors = obj.getAsJsonArray("neighbors").map { neighbor -> neighbor.asInt }
                    Territory(
                        id = id,
                        cost = cost,
                        chunks = chunks,
                        coreChunk = coreChunk,
                        resources = resources.toMutableList(),
                        neighbors = neighbors.toMutableList()
                    )
                }
            } catch (e: Exception) {
                null
            }
        }

        val resources = jsonObject.getAsJsonArray("resources").map {
            val obj = it.asJsonObject
            Resource(
                name = obj.get("name").asString,
                minecraftItem = obj.get("minecraft_item").asString,
                icon = obj.get("icon").asString,
                amount = obj.get("amount").asInt
            )
        }

        // A missing version key makes get return null, so asString throws and the whole load
        // fails.
        return WorldData(
            territories = territories,
            resources = resources,
            version = jsonObject.get("version").asString
        )
    }
}
