/*
 * Keeps the plugin's towns in towns.json in the data folder, turning a list of Town objects into a
 * pretty-printed JSON document wrapped with a version string, and back again, through Gson
 * adapters registered for LocalDate, Location and Town. Reading goes through loadTowns, where
 * TownDeserializer builds each town by hand. A spawn point whose world is not loaded at that
 * moment cannot become a Location, so its coordinates and town id are queued in the shared
 * pendingLocations list. loadTowns tries to apply that queue right after parsing, and
 * reloadSpawnPoints retries it later, then writes the towns back. Load and save failures are
 * logged rather than thrown.
 */
package org.bratemex.burlant.managers

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.reflect.TypeToken
import org.bukkit.Bukkit
import org.bukkit.Location
import org.bratemex.burlant.BurlanT
import org.bratemex.burlant.data.Town
import org.bratemex.burlant.data.TownRelation
import java.io.File
import java.io.FileReader
import java.io.FileWriter
import java.lang.reflect.Type
import java.time.LocalDate
import java.time.format.DateTimeFormatter

class TownDataManager(private val plugin: BurlanT) {
    private val townsFile = File(plugin.dataFolder, "towns.json")
    /**
     * Each type gets a serializer and a deserializer registered separately, and Gson uses the
     * first for writing and the second for reading.
     */
    private val gson: Gson = GsonBuilder()
        .setPrettyPrinting()
        .registerTypeAdapter(LocalDate::class.java, LocalDateSerializer())
        .registerTypeAdapter(LocalDate::class.java, LocalDateDeserializer())
        .registerTypeAdapter(Location::class.java, LocationSerializer())
        .registerTypeAdapter(Location::class.java, LocationDeserializer())
        .registerTypeAdapter(Town::class.java, TownSerializer())
        .registerTypeAdapter(Town::class.java, TownDeserializer())
        .create()

    /**
     * A missing file is created up front with an empty towns list, so the first loadTowns finds
     * valid JSON rather than failing on a missing file; mkdirs also covers a data folder that does
     * not exist yet.
     */
    init {
        if (!townsFile.exists()) {
            plugin.dataFolder.mkdirs()
            saveTowns(emptyList())
        }
    }

    /**
     * Any exception, even one caused by a single bad town, makes the whole result an empty list
     * rather than the towns that did parse.
     */
    fun loadTowns(): List<Town> {
        return try {
            FileReader(townsFile).use { reader ->
                // Entries queued by an earlier read are dropped; this read queues them again.
                pendingLocations.clear()
                // Parsing runs TownDeserializer for every town, which may append entries to
                // pendingLocations for spawn points in worlds that are not loaded.
                val wrapper = gson.fromJson(reader, TownsWrapper::class.java)
                val towns = wrapper.towns

                // Установка текущего ID для pending locations
                towns.forEach { town ->
                    currentTownId = town.id
                }
                // After parsing the shared id is back at -1, so a Location read later by
                // LocationDeserializer outside a town is queued with -1, which both resolution
                // passes skip.
                currentTownId = -1

                // Обработка отложенных локаций спавн-пойнтов
                val locationsToRemove = mutableListOf<LocationData>()
                // A queued spawn is applied only if its town is in this list and its world is now
                // loaded; otherwise it stays queued for reloadSpawnPoints. Matches are collected
                // and removed after the loop, because removing from the list while iterating it
                // would throw ConcurrentModificationException.
                pendingLocations.forEach { locData ->
                    if (locData.townId != -1) {
                        towns.find { it.id == locData.townId }?.let { town ->
                            Bukkit.getWorld(locData.worldName)?.let { world ->
                                town.spawnPoint = Location(
                                    world,
                                    locData.x,
                                    locData.y,
                                    locData.z,
                                    locData.yaw,
                                    locData.pitch
                                )
                                locationsToRemove.add(locData)
                            }
                        }
                    }
                }
                pendingLocations.removeAll(locationsToRemove)

                // Инициализация отсутствующих коллекций
                towns.forEach { town ->
                    if (town.relations == null) {
                        // A null map is replaced through reflection on the backing field, writing
                        // it directly instead of through the property. If Town has no field with
                        // this exact name, getDeclaredField throws and the whole load ends in the
                        // catch below.
                        town.javaClass.getDeclaredField("relations").apply {
                            isAccessible = true
                            set(town, mutableMapOf<Int, TownRelation>())
                        }
                    }
                    if (town.customRoles == null) {
                        town.javaClass.getDeclaredField("customRoles").apply {
                            isAccessible = true
                            set(town, mutableMapOf<String, String>())
                        }
                    }
                    if (town.memberRoles == null) {
                        town.javaClass.getDeclaredField("memberRoles").apply {
                            isAccessible = true
                            set(town, mutableMapOf<String, String>())
                        }
                    }
                }

                towns
            }
        } catch (e: Exception) {
            plugin.logger.severe("Failed to load towns: ${e.message}")
            e.printStackTrace()
            // A copy of the unreadable file is kept, so a later save does not lose its contents.
            runCatching {
                // Inside runCatching a failed copy is ignored and the empty list is still
                // returned; each failure overwrites the previous .broken copy.
                if (townsFile.exists()) {
                    townsFile.copyTo(File(plugin.dataFolder, "towns.json.broken"), overwrite = true)
                }
            }
            // Callers get an empty mutable list, which they cannot tell apart from a file that
            // really holds no towns.
            mutableListOf()
        }
    }

    /**
     * FileWriter truncates towns.json before Gson writes, and the version written is the literal
     * "1.0" whatever was read. Errors are only logged, so callers cannot tell whether the save
     * succeeded.
     */
    fun saveTowns(towns: List<Town>) {
        try {
            FileWriter(townsFile).use { writer ->
                gson.toJson(TownsWrapper("1.0", towns), writer)
            }
        } catch (e: Exception) {
            plugin.logger.severe("Failed to save towns: ${e.message}")
            e.printStackTrace()
        }
    }

    /**
     * Retries the queued spawn points against the worlds loaded now, so spawns in worlds that were
     * missing at load time can be attached, then saves the given list even when nothing was
     * applied.
     */
    fun reloadSpawnPoints(towns: MutableList<Town>) {
        val locationsToRemove = mutableListOf<LocationData>()
        pendingLocations.forEach { locData ->
            Bukkit.getWorld(locData.worldName)?.let { world ->
                val location = Location(
                    world,
                    locData.x,
                    locData.y,
                    locData.z,
                    locData.yaw,
                    locData.pitch
                )

                // Entries with id -1 belong to no town and are never removed here, and entries
                // whose world is still missing are kept as well. An entry whose town is found is
                // removed even when that town already had a spawn and nothing was assigned.
                if (locData.townId != -1) {
                    towns.find { it.id == locData.townId }?.let { town ->
                        // A spawn set since the load is newer than the queued one.
                        if (town.spawnPoint == null) town.spawnPoint = location
                        locationsToRemove.add(locData)
                    }
                }
            }
        }
        pendingLocations.removeAll(locationsToRemove)
        saveTowns(towns)
    }

    /**
     * Coordinates of a spawn point whose world was not loaded when read, kept with the world name
     * so a Location can be built later, plus the owning town id, or -1 when none was known.
     */
    private data class LocationData(
        val worldName: String,
        val x: Double,
        val y: Double,
        val z: Double,
        val yaw: Float,
        val pitch: Float,
        val townId: Int
    )

    /**
     * As companion members, the queue and the current id are shared by every TownDataManager
     * instance and reachable from the nested adapter classes, which hold no reference to a
     * manager.
     */
    companion object {
        private val pendingLocations = mutableListOf<LocationData>()
        /**
         * -1 marks that no town is being read; LocationDeserializer tags each queued entry with
         * whatever value is here.
         */
        private var currentTownId = -1
    }

    private class LocalDateSerializer : JsonSerializer<LocalDate> {
        override fun serialize(src: LocalDate?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
            // Writes the date as an ISO local date string in year-month-day form.
            return JsonPrimitive(src?.format(DateTimeFormatter.ISO_LOCAL_DATE))
        }
    }

    private class LocalDateDeserializer : JsonDeserializer<LocalDate> {
        override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): LocalDate {
            // Expects that same ISO form; any other format makes parse throw, which fails the
            // whole load.
            return LocalDate.parse(json?.asString, DateTimeFormatter.ISO_LOCAL_DATE)
        }
    }

    private class LocationSerializer : JsonSerializer<Location> {
        override fun serialize(src: Location?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
            if (src == null) return JsonNull.INSTANCE
            val obj = JsonObject().apply {
                // The world is stored by name only, so reading it back depends on a world of that
                // name being loaded.
                addProperty("world", src.world?.name)
                addProperty("x", src.x)
                addProperty("y", src.y)
                addProperty("z", src.z)
                addProperty("yaw", src.yaw)
                addProperty("pitch", src.pitch)
            }
            return obj
        }
    }

    private class LocationDeserializer : JsonDeserializer<Location> {
        override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): Location? {
            // A non-object or a missing or empty world name gives null with a warning, while
            // missing coordinates below fall back to 0.
            if (json == null || !json.isJsonObject) {
                Bukkit.getLogger().warning("[TownDataManager] Invalid location data: not a JSON object")
                return null
            }
            val obj = json.asJsonObject
            val worldName = obj["world"]?.asString ?: run {
                Bukkit.getLogger().warning("[TownDataManager] Invalid location data: missing world name")
                return null
            }

            if (worldName.isNullOrEmpty()) {
                Bukkit.getLogger().warning("[TownDataManager] Invalid location data: empty world name")
                return null
            }

            val world = Bukkit.getWorld(worldName)

            // For example {"world":"w","x":5} gives a Location at 5, 0, 0 with yaw 0 and pitch 0
            // when w is loaded.
            val x = obj["x"]?.asDouble ?: 0.0
            val y = obj["y"]?.asDouble ?: 0.0
            val z = obj["z"]?.asDouble ?: 0.0
            val yaw = obj["yaw"]?.asFloat ?: 0f
            val pitch = obj["pitch"]?.asFloat ?: 0f

            return if (world != null) {
                Location(world, x, y, z, yaw, pitch)
            } else {
                // Returning null leaves the field empty; the queued entry carries currentTownId so
                // a later pass can attach it to the right town.
                pendingLocations.add(LocationData(worldName, x, y, z, yaw, pitch, currentTownId))
                null
            }
        }
    }

    private class TownSerializer : JsonSerializer<Town> {
        override fun serialize(src: Town?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
            if (src == null) return JsonNull.INSTANCE
            val obj = JsonObject().apply {
                addProperty("id", src.id)
                addProperty("name", src.name)
                addProperty("leader", src.leader)
                // With a null context the value added is null, which JsonObject.add stores as JSON
                // null.
                add("members", context?.serialize(src.members))
                add("officers", context?.serialize(src.officers))
                addProperty("color", src.color)
                addProperty("coreTerritory", src.coreTerritory)
                add("territories", context?.serialize(src.territories))
                add("founded", context?.serialize(src.founded))
                addProperty("nation", src.nation)
                addProperty("pvpEnabled", src.pvpEnabled)
                add("permissions", context?.serialize(src.permissions))
                addProperty("balance", src.balance)
                add("relations", context?.serialize(src.relations))
                addProperty("claimPower", src.claimPower)
                addProperty("usedPower", src.usedPower)
                addProperty("powerPenalty", src.powerPenalty)
                add("customRoles", context?.serialize(src.customRoles))
                add("memberRoles", context?.serialize(src.memberRoles))

                // spawnPoint is written only when serializeSpawn returns something;
                // TownDeserializer reads it back as an object with world, x, y, z, yaw and pitch.
                src.serializeSpawn()?.let { spawnData ->
                    add("spawnPoint", context?.serialize(spawnData))
                }

                // Сериализация захваченных территорий
                add("captured", context?.serialize(src.captured))
            }
            return obj
        }
    }

    private class TownDeserializer : JsonDeserializer<Town> {
        override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): Town? {
            if (json == null || !json.isJsonObject) return null
            val obj = json.asJsonObject
            // id is required: a missing id throws and fails the whole load. It is read first
            // because it tags any queued spawn point.
            val id = obj["id"].asInt

            // Десериализация захваченных территорий
            val captured = obj["captured"]?.asJsonArray
                ?.map { it.asInt }
                ?.toMutableSet()
                ?: mutableSetOf()

            var spawnPoint: Location? = null
            obj["spawnPoint"]?.let { spawnJson ->
                if (spawnJson.isJsonObject) {
                    val spawnObj = spawnJson.asJsonObject
                    val worldName = spawnObj["world"]?.asString
                    if (worldName != null) {
                        val world = Bukkit.getWorld(worldName)
                        if (world != null) {
                            // Here x, y, z, yaw and pitch are all required, and a spawn object
                            // missing any of them throws, unlike LocationDeserializer, which
                            // defaults them to 0.
                            spawnPoint = Location(
                                world,
                                spawnObj["x"].asDouble,
                                spawnObj["y"].asDouble,
                                spawnObj["z"].asDouble,
                                spawnObj["yaw"].asFloat,
                                spawnObj["pitch"].asFloat
                            )
                        } else {
                            // currentTownId keeps this id after the method returns, until
                            // loadTowns resets it to -1.
                            currentTownId = id
                            pendingLocations.add(
                                LocationData(
                                    worldName,
                                    spawnObj["x"].asDouble,
                                    spawnObj["y"].asDouble,
                                    spawnObj["z"].asDouble,
                                    spawnObj["yaw"].asFloat,
                                    spawnObj["pitch"].asFloat,
                                    id
                                )
                            )
                        }
                    }
                }
            }

            // Arguments are positional, so their order must match Town's constructor. name,
            // leader, color and coreTerritory are required; nation may be null, and the rest fall
            // back to defaults: empty collections, today's date for founded, false for pvpEnabled,
            // 0 for numbers, and a permissions map with empty block, container and interact sets.
            return Town(
                id,
                obj["name"].asString,
                obj["leader"].asString,
                context?.deserialize(obj["members"], object : TypeToken<MutableSet<String>>() {}.type)
                    ?: mutableSetOf(),
                context?.deserialize(obj["officers"], object : TypeToken<MutableSet<String>>() {}.type)
                    ?: mutableSetOf(),
                obj["color"].asString,
                obj["coreTerritory"].asInt,
                context?.deserialize(obj["territories"], object : TypeToken<MutableSet<Int>>() {}.type)
                    ?: mutableSetOf(),
                context?.deserialize(obj["founded"], LocalDate::class.java) ?: LocalDate.now(),
                obj["nation"]?.asString,
                obj["pvpEnabled"]?.asBoolean ?: false,
                context?.deserialize(obj["permissions"], object : TypeToken<MutableMap<String, MutableSet<String>>>() {}.type)
                    ?: mutableMapOf("block" to mutableSetOf(), "container" to mutableSetOf(), "interact" to mutableSetOf()),
                obj["balance"]?.asDouble ?: 0.0,
                spawnPoint,
                context?.deserialize(obj["relations"], object : TypeToken<MutableMap<Int, TownRelation>>() {}.type)
                    ?: mutableMapOf(),
                obj["claimPower"]?.asInt ?: 0,
                obj["usedPower"]?.asInt ?: 0,
                obj["powerPenalty"]?.asInt ?: 0,
                context?.deserialize(obj["customRoles"], object : TypeToken<MutableMap<String, String>>() {}.type)
                    ?: mutableMapOf(),
                obj["memberRoles"]?.asJsonObject?.entrySet()?.associate { it.key to it.value.asString }?.toMutableMap()
                    ?: mutableMapOf(),
                captured
            )
        }
    }

    /**
     * Top-level shape of towns.json: a version string beside the towns array.
     */
    data class TownsWrapper(
        val version: String = "1.0",
        val towns: List<Town>
    )
}
