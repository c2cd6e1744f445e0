/*
 * Zips a fixed set of data files from the plugin folder into timestamped archives and deletes the
 * oldest archives beyond a configured count. The backup directory path is re-read from the config
 * on each access. initialize schedules a repeating synchronous task that creates a backup and then
 * prunes, and only when backups are enabled. shutdown cancels that task, and createBackup can also
 * be called directly.
 */
package org.bratemex.burlant.managers

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.nio.file.Files
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.bratemex.burlant.BurlanT

class BackupManager(private val plugin: BurlanT) {
    private val backupDir: File
        get() = File(plugin.dataFolder, plugin.configManager.backupDirectory)
    /**
     * -1 marks that no task was scheduled, which shutdown checks before cancelling.
     */
    private var backupTask: Int = -1

    init {
        if (!backupDir.exists()) {
            backupDir.mkdirs()
        }
    }

    fun initialize() {
        if (!plugin.configManager.backupEnabled) return

        // The interval is multiplied by 20 ticks per second, so an interval of 300 gives 6000
        // ticks, used for both the first delay and the period.
        backupTask = plugin.server.scheduler.scheduleSyncRepeatingTask(plugin, Runnable {
            createBackup()
            cleanOldBackups()
        }, (plugin.configManager.backupInterval * 20L), (plugin.configManager.backupInterval * 20L))
    }

    fun shutdown() {
        if (backupTask != -1) {
            plugin.server.scheduler.cancelTask(backupTask)
        }
    }

    fun createBackup() {
        try {
            // The name has one-second resolution, so two backups within the same second share a
            // name and the later overwrites the earlier.
            val timestamp = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd_HH-mm-ss"))
            val backupFile = File(backupDir, "backup_$timestamp.zip")

            ZipOutputStream(BufferedOutputStream(FileOutputStream(backupFile))).use { zos ->
                // Backup files
                backupFile(zos, "towns.json")
                backupFile(zos, "players.json")
                backupFile(zos, "income.json")
                backupFile(zos, "upkeep.json")
                backupFile(zos, "world.burlan")
                backupFile(zos, "world.json")
            }

            plugin.logger.info("Created backup: ${backupFile.name}")
        } catch (e: Exception) {
            plugin.logger.severe("Failed to create backup: ${e.message}")
            e.printStackTrace()
        }
    }

    private fun backupFile(zos: ZipOutputStream, filename: String) {
        val file = File(plugin.dataFolder, filename)
        // Missing files are skipped, so an archive can hold fewer than six entries, or none.
        if (!file.exists()) return

        // Entries use the bare file name, so the archive has no folders.
        zos.putNextEntry(ZipEntry(filename))
        Files.copy(file.toPath(), zos)
        zos.closeEntry()
    }

    private fun cleanOldBackups() {
        val maxBackups = plugin.configManager.maxBackups
        // A null listing, such as for a missing directory, ends cleanup; otherwise archives are
        // sorted newest first by modification time.
        val backups = backupDir.listFiles { file ->
            file.name.startsWith("backup_") && file.name.endsWith(".zip")
        }?.sortedByDescending { it.lastModified() } ?: return

        if (backups.size > maxBackups) {
            // With maxBackups 5 and 7 archives, the two oldest are deleted; failed deletions are
            // ignored.
            backups.drop(maxBackups).forEach { it.delete() }
        }
    }
}
