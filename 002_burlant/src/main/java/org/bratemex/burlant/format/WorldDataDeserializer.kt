/*
 * Gson deserializer that builds WorldData from a JSON object with territories, resources and
 * version fields. Each territory is parsed on its own and may be dropped, while the resources and
 * the version must be well formed or the whole call throws.
 */
package org.bratemex.burlant.format

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import org.bratemex.burlant.data.Resource
import org.bratemex.burlant.data.Territory
import org.bratemex.burlant.data.WorldData
import org.bratemex.burlant.utils.Coord
import java.lang.reflect.Type

class WorldDataDeserializer : JsonDeserializer<WorldData> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): WorldData {
        val jsonObject = json.asJsonObject

        // Territories without a cost or core chunk, or that fail to parse, are skipped
        val territories = jsonObject.getAsJsonArray("territories")
            .mapNotNull { element ->
                try {
                    val jsonTerritory = element.asJsonObject
                    val id = jsonTerritory.get("id").asInt
                    // A missing key makes get return null and the following call throw, which the
                    // catch below also turns into a skipped territory.
                    if (jsonTerritory.get("cost").isJsonNull || jsonTerritory.get("coreChunk").isJsonNull) {
                        null
                    } else {
                        val cost = jsonTerritory.get("cost").asInt

                        // Chunks are strings parsed by Coord.fromString; any it returns null for
                        // are dropped, and duplicates merge in the set.
                        val chunks = jsonTerritory.getAsJsonArray("chunks")
                            .mapNotNull { Coord.fromString(it.asString) }
                            .toSet()

                        // Unlike chunks, the core chunk is an object with numeric x and z fields.
                        val coreChunkObj = jsonTerritory.getAsJsonObject("coreChunk")
                        val coreChunk = Coord(
                            coreChunkObj.get("x").asInt,
                            coreChunkObj.get("z").asInt
                        )

                        val resources = jsonTerritory.getAsJsonArray("resources")
                            .map { it.asString }

                        val neighbors = jsonTerritory.getAsJsonArray("neighbors")
                            .map { it.asInt }

                        Territory(id, cost, chunks, coreChunk, resources.toMutableList(), neighbors.toMutableList())
                    }
                } catch (e: Exception) {
                    null
                }
            }

        // There is no try here, so one malformed resource makes the whole deserialize throw.
        val resources = jsonObject.getAsJsonArray("resources")
            .map { jsonElement ->
                val res = jsonElement.asJsonObject
                Resource(
                    name = res.get("name").asString,
                    minecraftItem = res.get("minecraft_item").asString,
                    icon = res.get("icon").asString,
                    amount = res.get("amount").asInt
                )
            }
        val version = jsonObject.get("version").asString

        return WorldData(
            territories = territories,
            resources = resources,
            version = version
        )
    }
}
