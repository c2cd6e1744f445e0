/*
 * Keeps an in-memory list of Flag records mirrored to a pretty-printed JSON file in the plugin's
 * data folder. The constructor loads that file straight away, writing a single example flag first
 * if it does not exist. Each successful add or remove rewrites the whole file, and callers of
 * getAllFlags receive a copy, so outside code cannot alter the stored list.
 */
package org.bratemex.burlant.managers

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import java.io.File
import java.io.FileReader
import java.io.FileWriter
import org.bratemex.burlant.BurlanT
import org.bratemex.burlant.data.Flag

class BFlagsManager(private val plugin: BurlanT) {
    private val flags = mutableListOf<Flag>()
    private val gson: Gson = GsonBuilder().setPrettyPrinting().create()
    private val flagsFile = File(plugin.dataFolder, "bflags.json")

    init {
        loadFlags()
    }

    private fun loadFlags() {
        try {
            if (!flagsFile.exists()) {
                // createDefaultFlags writes the file, so the read below loads the example flag
                // back from disk.
                createDefaultFlags()
            }

            FileReader(flagsFile).use { reader ->
                val type = object : TypeToken<List<Flag>>() {}.type
                flags.clear()
                flags.addAll(gson.fromJson(reader, type))
            }
        } catch (e: Exception) {
            plugin.logger.severe("Failed to load flags: ${e.message}")
            // Defaults are written only when the file is missing; a present but unreadable file is
            // left untouched and the list stays empty.
            if (!flagsFile.exists()) {
                createDefaultFlags()
            }
        }
    }

    private fun createDefaultFlags() {
        flags.clear()
        flags.add(Flag(
            name = "Example Flag",
            description = "This is an example country flag",
            customModelData = 1001
        ))
        saveFlags()
    }

    private fun saveFlags() {
        try {
            if (!flagsFile.exists()) {
                flagsFile.parentFile.mkdirs()
                flagsFile.createNewFile()
            }

            FileWriter(flagsFile).use { writer ->
                gson.toJson(flags, writer)
            }
        } catch (e: Exception) {
            plugin.logger.severe("Failed to save flags: ${e.message}")
        }
    }

    fun getAllFlags(): List<Flag> = flags.toList()

    fun addFlag(name: String, description: String, customModelData: Int): Boolean {
        // Names compare case-insensitively, so "example flag" is rejected when "Example Flag"
        // exists, and nothing is saved.
        if (flags.any { it.name.equals(name, ignoreCase = true) }) {
            return false
        }
        flags.add(Flag(name, description, customModelData))
        saveFlags()
        return true
    }

    fun removeFlag(name: String): Boolean {
        // Every case-insensitive match is dropped, and the file is rewritten only if at least one
        // was.
        val removed = flags.removeIf { it.name.equals(name, ignoreCase = true) }
        if (removed) {
            saveFlags()
        }
        return removed
    }
}
