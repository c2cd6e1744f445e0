/*
 * Converts world.json into world.burlan once, parsing the JSON with a Gson instance that routes
 * WorldData through WorldDataDeserializer and writing the result with BurlanFormat.
 * loadBurlanWorld reads the burlan file when it is present and otherwise starts the conversion,
 * while runBenchmark converts when either file is missing and then times loads of both. All three
 * methods resolve their files against the plugin data folder.
 */
package org.bratemex.burlant.utils

import com.google.gson.Gson
import com.google.gson.GsonBuilder

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.FileReader

import org.bratemex.burlant.BurlanT
import org.bratemex.burlant.data.WorldData
import org.bratemex.burlant.format.BurlanFormat
import org.bratemex.burlant.format.WorldDataDeserializer

class BurlanConverter(private val plugin: BurlanT) {
    private val gson: Gson = GsonBuilder()
        .registerTypeAdapter(WorldData::class.java, WorldDataDeserializer())
        .create()
    private val burlanFormat = BurlanFormat()

    fun convertWorldFile() {
        val jsonFile = File(plugin.dataFolder, "world.json")
        val burlanFile = File(plugin.dataFolder, "world.burlan")

        if (!jsonFile.exists()) {
            plugin.logger.warning("No world.json found. Skipping conversion.")
            return
        }

        // An existing burlan file is never overwritten, so a changed world.json is not converted
        // again while world.burlan exists.
        if (burlanFile.exists()) {
            plugin.logger.info("Burlan world file already exists. Skipping conversion.")
            return
        }

        try {
            // Load from JSON
            val worldData = FileReader(jsonFile).use { reader ->
                gson.fromJson(reader, WorldData::class.java)
            } ?: throw IllegalStateException("world.json contains no world data")

            // Save as burlan
            FileOutputStream(burlanFile).use { fos ->
                burlanFormat.save(worldData, fos)
            }

            plugin.logger.info("Successfully converted world.json to world.burlan")
        } catch (e: Exception) {
            plugin.logger.severe("Error converting world file: ${e.message}")
            // Removing a half-written file matters because the existence check above would
            // otherwise skip conversion on every later call.
            if (burlanFile.exists() && !burlanFile.delete()) {
                plugin.logger.severe("Could not remove incomplete world.burlan")
            }
        }
    }

    fun loadBurlanWorld(): WorldData? {
        val burlanFile = File(plugin.dataFolder, "world.burlan")
        return if (burlanFile.exists()) {
            FileInputStream(burlanFile).use { fis ->
                burlanFormat.load(fis)
            }
        } else {
            // Null is returned even when this call has just created world.burlan, so the caller
            // only gets data on a later call.
            convertWorldFile()
            null
        }
    }

    // Compares load times of the JSON and burlan world files
    fun runBenchmark() {
        val jsonFile = File(plugin.dataFolder, "world.json")
        val burlanFile = File(plugin.dataFolder, "world.burlan")

        if (!jsonFile.exists() || !burlanFile.exists()) {
            convertWorldFile()
        }

        val benchmark = FormatBenchmark()
        benchmark.runBenchmark(jsonFile, burlanFile)
    }
}
