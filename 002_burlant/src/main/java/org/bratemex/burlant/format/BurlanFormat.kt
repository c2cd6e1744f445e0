/*
 * Reads and writes WorldData in a binary layout: the four bytes BRLN, a version string, then a
 * counted list of territories and a counted list of resources. Every int is a big-endian 4-byte
 * value from DataOutputStream, and every string is a 4-byte byte length followed by its UTF-8
 * bytes. save and load walk the fields in the same order, so changing one writer means changing
 * its reader to match. Both close the stream they are given.
 */
package org.bratemex.burlant.format

import org.bratemex.burlant.data.Resource
import org.bratemex.burlant.data.Territory
import org.bratemex.burlant.data.WorldData
import org.bratemex.burlant.utils.Coord
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.nio.ByteBuffer

class BurlanFormat {

    private val intBuffer = ByteBuffer.allocate(4)
    /**
     * Only its capacity is read: readString refuses any string longer than 1024 bytes, while
     * writeString applies no such limit.
     */
    private val stringBuffer = ByteBuffer.allocate(1024)

    fun save(worldData: WorldData, outputStream: OutputStream) {
        val bufferedOutputStream = BufferedOutputStream(outputStream, 8192)
        // use closes the DataOutputStream and with it the caller's outputStream, so nothing more
        // can be written to it after save returns.
        DataOutputStream(bufferedOutputStream).use { dos ->
            // File header: magic bytes followed by the data version
            dos.write("BRLN".toByteArray())
            writeString(dos, worldData.version)
            dos.writeInt(worldData.territories.size)
            worldData.territories.forEach { territory ->
                writeTerritoryData(dos, territory)
            }
            dos.writeInt(worldData.resources.size)
            worldData.resources.forEach { resource ->
                writeResourceData(dos, resource)
            }

            dos.flush()
        }
    }

    private fun writeTerritoryData(dos: DataOutputStream, territory: Territory) {
        dos.writeInt(territory.id)
        dos.writeInt(territory.cost)
        dos.writeInt(territory.chunks.size)
        // Each chunk takes 8 bytes, x then z; the count written just before lets the reader know
        // how many pairs to read.
        territory.chunks.forEach { coord ->
            dos.writeInt(coord.x)
            dos.writeInt(coord.z)
        }

        // The core chunk is stored apart from the chunk list, so it is read back whether or not it
        // is also in that set.
        dos.writeInt(territory.coreChunk.x)
        dos.writeInt(territory.coreChunk.z)

        dos.writeInt(territory.resources.size)
        territory.resources.forEach { writeString(dos, it) }

        dos.writeInt(territory.neighbors.size)
        territory.neighbors.forEach { dos.writeInt(it) }
    }

    private fun writeResourceData(dos: DataOutputStream, resource: Resource) {
        writeString(dos, resource.name)
        writeString(dos, resource.minecraftItem)
        writeString(dos, resource.icon)
        dos.writeInt(resource.amount)
    }

    private fun writeString(dos: DataOutputStream, str: String) {
        // For example "Iron" is written as length 4 and then 4 bytes, 8 bytes in all; the length
        // counts bytes, not characters.
        val bytes = str.toByteArray()
        dos.writeInt(bytes.size)
        dos.write(bytes)
    }

    fun load(inputStream: InputStream): WorldData {
        val bufferedInputStream = BufferedInputStream(inputStream, 8192)
        return DataInputStream(bufferedInputStream).use { dis ->
            val magic = ByteArray(4)
            // readFully throws EOFException if fewer than four bytes are available.
            dis.readFully(magic)
            if (String(magic) != "BRLN") {
                throw IOException("Invalid .burlan file format")
            }

            val version = readString(dis)
            val territoryCount = dis.readInt()
            // The count sizes the list up front; a negative count from corrupt data makes
            // ArrayList throw IllegalArgumentException.
            val territories = ArrayList<Territory>(territoryCount)
            repeat(territoryCount) {
                territories.add(readTerritoryData(dis))
            }
            val resourceCount = dis.readInt()
            val resources = ArrayList<Resource>(resourceCount)
            repeat(resourceCount) {
                resources.add(readResourceData(dis))
            }

            WorldData(territories, resources, version)
        }
    }

    private fun readTerritoryData(dis: DataInputStream): Territory {
        val id = dis.readInt()
        val cost = dis.readInt()

        val chunkCount = dis.readInt()
        // Duplicate coordinates collapse into one entry in the set.
        val chunks = HashSet<Coord>(chunkCount)
        repeat(chunkCount) {
            // Arguments are evaluated left to right, so x is read before z, matching the order the
            // writer used.
            chunks.add(Coord(dis.readInt(), dis.readInt()))
        }

        val coreChunk = Coord(dis.readInt(), dis.readInt())

        val resourceCount = dis.readInt()
        val resources = ArrayList<String>(resourceCount)
        repeat(resourceCount) {
            resources.add(readString(dis))
        }

        val neighborCount = dis.readInt()
        val neighbors = ArrayList<Int>(neighborCount)
        repeat(neighborCount) {
            neighbors.add(dis.readInt())
        }

        return Territory(id, cost, chunks, coreChunk, resources, neighbors)
    }

    private fun readResourceData(dis: DataInputStream): Resource {
        return Resource(
            name = readString(dis),
            minecraftItem = readString(dis),
            icon = readString(dis),
            amount = dis.readInt()
        )
    }

    private fun readString(dis: DataInputStream): String {
        val length = dis.readInt()
        // A negative length passes this check and then fails when the ByteArray is created, with
        // NegativeArraySizeException.
        if (length > stringBuffer.capacity()) {
            throw IOException("String too long: $length bytes")
        }

        val bytes = ByteArray(length)
        dis.readFully(bytes)
        return String(bytes)
    }
}
