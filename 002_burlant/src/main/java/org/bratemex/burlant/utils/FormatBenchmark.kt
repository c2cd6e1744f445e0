/*
 * Times repeated full loads of the same world data from the JSON and burlan files and prints
 * sizes, averages, medians and speedup to standard output. Both formats are read through buffered
 * streams and the parsed result is thrown away, so only read and parse time is measured.
 */
package org.bratemex.burlant.utils

import com.google.gson.Gson
import com.google.gson.GsonBuilder

import java.io.BufferedInputStream
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileReader
import java.io.IOException

import org.bratemex.burlant.data.WorldData
import org.bratemex.burlant.format.BurlanFormat
import org.bratemex.burlant.format.WorldDataDeserializer

class FormatBenchmark {
    fun runBenchmark(jsonFile: File, burlanFile: File, iterations: Int = 100) {
        val gson = GsonBuilder()
            .registerTypeAdapter(WorldData::class.java, WorldDataDeserializer())
            .create()
        val burlanFormat = BurlanFormat()

        // JVM warm-up
        println("Warming up JVM...")
        // Ten untimed rounds of each format let class loading and JIT compilation settle before
        // timing starts.
        repeat(10) {
            loadJson(jsonFile, gson)
            loadBurlan(burlanFile, burlanFormat)
        }

        // Run actual benchmarkie
        println("Running benchmarkie...")
        System.gc()

        val jsonTimes = ArrayList<Long>(iterations)
        repeat(iterations) {
            val start = System.nanoTime()
            loadJson(jsonFile, gson)
            jsonTimes.add(System.nanoTime() - start)
        }

        // A collection and a short pause before the burlan runs keep garbage left by the JSON runs
        // from landing in the burlan timings.
        System.gc()
        Thread.sleep(100)

        val burlanTimes = ArrayList<Long>(iterations)
        repeat(iterations) {
            val start = System.nanoTime()
            loadBurlan(burlanFile, burlanFormat)
            burlanTimes.add(System.nanoTime() - start)
        }

        // Calculate statistiis
        val jsonAvg = jsonTimes.average() / 1_000_000
        val burlanAvg = burlanTimes.average() / 1_000_000
        // Index iterations / 2 of the sorted times is the median; with 100 runs it is the 51st
        // value, and zero iterations makes this index throw.
        val jsonMedian = jsonTimes.sorted()[iterations / 2] / 1_000_000.0
        val burlanMedian = burlanTimes.sorted()[iterations / 2] / 1_000_000.0

        println("=== Format Benchmark Results ===")
        println("JSON file size: ${jsonFile.length()} bytes")
        println("Burlan file size: ${burlanFile.length()} bytes")
        // For example, a 1000 byte JSON file and a 400 byte burlan file print 60.00%.
        println("Size reduction: ${"%.2f".format((1 - burlanFile.length().toDouble() / jsonFile.length()) * 100)}%")
        println("\nJSON Performance:")
        println("  Average: ${"%.3f".format(jsonAvg)} ms")
        println("  Median: ${"%.3f".format(jsonMedian)} ms")
        println("\nBurlan Performance:")
        println("  Average: ${"%.3f".format(burlanAvg)} ms")
        println("  Median: ${"%.3f".format(burlanMedian)} ms")
        // Speedup divides the average times, so 12 ms for JSON and 3 ms for burlan prints 4.00x.
        println("\nSpeedup: ${"%.2f".format(jsonAvg / burlanAvg)}x")
    }

    // Helper: reads and parses the JSON world file
    private fun loadJson(file: File, gson: Gson) {
        BufferedReader(FileReader(file)).use { reader ->
            // The result is discarded
            val data = gson.fromJson(reader, WorldData::class.java)
        }
    }

    // Helper: reads and parses the burlan world file
    @Throws(IOException::class)
    private fun loadBurlan(file: File, format: BurlanFormat) {
        BufferedInputStream(FileInputStream(file), 8192).use { fis ->
            // The result is discarded
            format.load(fis)
        }
    }
}
