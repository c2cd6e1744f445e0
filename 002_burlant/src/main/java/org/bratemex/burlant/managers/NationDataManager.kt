package org.bratemex.burlant.managers

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import org.bratemex.burlant.BurlanT
import org.bratemex.burlant.data.Nation
import java.io.File
import java.io.FileReader
import java.io.FileWriter
import java.lang.reflect.Type
import java.time.LocalDate
import java.time.format.DateTimeFormatter

class NationDataManager(private val plugin: BurlanT) {

    /**
     * LocalDate values are written and read as ISO "yyyy-MM-dd" strings.
     */
    private val gson: Gson = GsonBuilder()
        .setPrettyPrinting()
        .registerTypeAdapter(LocalDate::class.java, LocalDateSerializer())
        .registerTypeAdapter(LocalDate::class.java, LocalDateDeserializer())
        .create()

    private val nationsFile: File = File(plugin.dataFolder, "nations.json")

    init {
        // The first run writes an empty wrapper, so loadNations finds a parseable file.
        if (!nationsFile.exists()) {
            plugin.dataFolder.mkdirs()
            saveNations(mutableListOf())
        }
    }

    private class LocalDateSerializer : JsonSerializer<LocalDate> {
        override fun serialize(src: LocalDate?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
            return JsonPrimitive(src?.format(DateTimeFormatter.ISO_LOCAL_DATE))
        }
    }

    private class LocalDateDeserializer : JsonDeserializer<LocalDate> {
        override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): LocalDate {
            return LocalDate.parse(json?.asString, DateTimeFormatter.ISO_LOCAL_DATE)
        }
    }

    /**
     * The version is always written as "1.0" and is not checked on load.
     */
    data class NationsWrapper(
        val version: String = "1.0",
        val nations: List<Nation>
    )

    /**
     * Any failure returns an empty list after logging. This covers an unreadable file, bad JSON,
     * and a bad date. An empty file makes fromJson return null, which then fails on nations.
     */
    fun loadNations(): List<Nation> {
        return try {
            FileReader(nationsFile).use { reader ->
                val wrapper = gson.fromJson(reader, NationsWrapper::class.java)
                wrapper.nations
            }
        } catch (e: Exception) {
            plugin.logger.severe("Failed to load nations: ${e.message}")
            mutableListOf()
        }
    }

    /**
     * Errors are logged and not rethrown, so callers cannot tell whether a save failed.
     */
    fun saveNations(nations: List<Nation>) {
        try {
            FileWriter(nationsFile).use { writer ->
                gson.toJson(NationsWrapper("1.0", nations), writer)
            }
        } catch (e: Exception) {
            plugin.logger.severe("Failed to save nations: ${e.message}")
        }
    }
}
