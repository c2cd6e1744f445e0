/*
 * Loads the plugin's world data and keeps it cached, then answers territory and resource lookups
 * from that cache. loadTerritories reads world.burlan through BurlanFormat when that file exists.
 * Otherwise it parses world.json with a custom Gson deserializer and then asks BurlanConverter to
 * convert the world file. After a .burlan load it runs the converter's benchmark instead. Every
 * lookup reads the cached worldData, so until a load succeeds they return null, an empty
 * collection or 0. Each lookup scans the territory list from the start.
 */
package org.bratemex.burlant.managers

import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import org.bukkit.Location
import org.bratemex.burlant.BurlanT
import org.bratemex.burlant.data.Resource
import org.bratemex.burlant.data.Territory
import org.bratemex.burlant.data.WorldData
import org.bratemex.burlant.format.BurlanFormat
import org.bratemex.burlant.utils.BurlanConverter
import org.bratemex.burlant.utils.Coord
import java.io.File
import java.io.FileReader
import java.lang.reflect.Type

class TerritoryManager(private val plugin: BurlanT) {
    /**
     * Only a successful load sets this. A failed or empty load returns null but leaves data from
     * an earlier successful load in place.
     */
    private var worldData: WorldData? = null
    private val burlanConverter = BurlanConverter(plugin)
    private val burlanFormat = BurlanFormat()

    fun loadTerritories(): WorldData?
    {
        try
        {
            // First try to load .burlan file
            val burlanWorldFile = File(plugin.dataFolder, "world.burlan")
            // world.burlan takes priority, so when it exists world.json is never read.
            if (burlanWorldFile.exists())
            {
                plugin.logger.info("Loading territories from world.burlan")
                val worldData = burlanWorldFile.inputStream().use { stream ->
                    burlanFormat.load(stream)
                }

                plugin.logger.info("Loaded ${worldData.territories.size} territories from .burlan")

                // The cache is set before the benchmark runs. If runBenchmark throws, the outer
                // catch logs a load failure and returns null, but worldData stays cached.
                this.worldData = worldData
                // Run benchmark after loading
                burlanConverter.runBenchmark()
                return worldData
            }

            // Fallback to .json if .burlan doesn't exist
            val jsonFile = File(plugin.dataFolder, "world.json")
            if (jsonFile.exists())
            {
                plugin.logger.info("Loading territories from world.json")
                val gson = GsonBuilder()
                    .registerTypeAdapter(WorldData::class.java, object : JsonDeserializer<WorldData> {
                        override fun deserialize(
                            json: JsonElement,
                            typeOfT: Type,
                            context: JsonDeserializationContext
                        ): WorldData {
                            val jsonObject = json.asJsonObject

                            // Each territory is built inside its own try/catch under mapNotNull. A
                            // territory with a missing key or a wrongly typed field is silently
                            // dropped, and the rest of the load still succeeds.
                            val territories = jsonObject.getAsJsonArray("territories").mapNotNull { element ->
                                try {
                                    element.asJsonObject.let { territoryJson ->
                                        val id = territoryJson.get("id").asInt

                                        // Пропускаем территории без стоимости или ядерного чанка
                                        if (territoryJson.get("cost").isJsonNull ||
                                            territoryJson.get("coreChunk").isJsonNull) {
                                            return@mapNotNull null
                                        }

                                        Territory(
                                            id = id,
                                            cost = territoryJson.get("cost").asInt,
                                            chunks = territoryJson.getAsJsonArray("chunks")
                                                .map { Coord.fromString(it.asString)}
                                                .filterNotNull()
                                                .toSet(),
                                            coreChunk = territoryJson.getAsJsonObject("coreChunk").let {
                                                Coord(
                                                    it.get("x").asInt,
                                                    it.get("z").asInt
                                                )
                                            },
                                            resources = territoryJson.getAsJsonArray("resources")
                                                .map { it.asString }.toMutableList(),
                                            neighbors = territoryJson.getAsJsonArray("neighbors")
                                                .map { it.asInt }.toMutableList()
                                        )
                                    }
                                } catch (e: Exception) {
                                    null
                                }
                            }

                            // Resources have no per-entry catch. One malformed resource makes the
                            // whole deserialization throw, and the outer catch then returns null.
                            val resources = jsonObject.getAsJsonArray("resources").map { element ->
                                element.asJsonObject.let { resourceJson ->
                                    Resource(
                                        name = resourceJson.get("name").asString,
                                        minecraftItem = resourceJson.get("minecraft_item").asString,
                                        icon = resourceJson.get("icon").asString,
                                        amount = resourceJson.get("amount").asInt
                                    )
                                }
                            }

                            val version = jsonObject.get("version").asString

                            return WorldData(territories, resources, version)
                        }
                    })
                    .create()

                val worldData = FileReader(jsonFile).use { reader ->
                    gson.fromJson(reader, WorldData::class.java)
                }

                plugin.logger.info("Loaded ${worldData.territories.size} territories from .json")

                // Convert to .burlan format
                burlanConverter.convertWorldFile()

                this.worldData = worldData
                return worldData
            }

            plugin.logger.warning("No world configuration found!")
            return null
        }
        catch (e: Exception)
        {
            plugin.logger.severe("Failed to load world configuration: ${e.message}")
            return null
        }
    }

    fun getTerritory(location: Location): Territory? {
        // shr 4 divides by 16 and rounds toward negative infinity. For example, blockX 31 gives
        // chunk 1 and blockX -1 gives chunk -1. The location's world is not taken into account.
        val chunkX = location.blockX shr 4
        val chunkZ = location.blockZ shr 4
        val coord = Coord(chunkX, chunkZ)

        // Returns the first territory in list order whose chunk set contains the coordinate. If
        // chunks overlap between territories, the earlier one wins.
        return worldData?.territories?.find { territory ->
            territory.chunks.contains(coord)
        }
    }

    fun getTerritoryById(id: Int): Territory? {
        return worldData?.territories?.find { it.id == id }
    }

    fun getAllTerritories(): List<Territory> {
        return worldData?.territories ?: emptyList()
    }

    fun getTerritoryCost(territoryId: Int): Int {
        // An unknown id and a territory that was never loaded both give 0, so a result of 0 cannot
        // tell a missing territory apart from a zero cost.
        return worldData?.territories?.find { it.id == territoryId }?.cost ?: 0
    }

    fun getNeighboringTerritoryCosts(territoryId: Int): Map<Int, Int> {
        val territory = getTerritoryById(territoryId) ?: return emptyMap()
        // A neighbor id with no loaded territory maps to 0 via getTerritoryCost. Duplicate
        // neighbor ids collapse into a single map key.
        return territory.neighbors.associate { neighborId ->
            neighborId to getTerritoryCost(neighborId)
        }
    }

    fun getResourceConfig(resourceName: String): Resource? {
        // Matches the name exactly, case included, and returns the first match in list order.
        return worldData?.resources?.find { it.name == resourceName }
    }
}
