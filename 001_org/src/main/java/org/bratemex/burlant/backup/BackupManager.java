/*
 * Writes a timestamped zip of the plugin's JSON data files into a "backups" folder under the data
 * folder, then trims that folder to the configured number of archives. createBackup is the single
 * entry point. It checks the backup config, gathers whichever data files exist, and streams each
 * one into its own zip entry. Only after a successful write does it sort the existing zips with
 * BackupAgeComparator and delete the oldest ones. A failed write removes the partial archive and
 * skips pruning.
 */
package org.bratemex.burlant.backup;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.bratemex.burlant.BurlanT;
import org.bratemex.burlant.config.BackupConfig;

public final class BackupManager {
    /**
     * Backup config is fetched once from the config manager, when this manager is built.
     */
    private final BackupConfig settings;

    private final File backupDir;

    private final BurlanT plugin;

    public BackupManager(BurlanT plugin) {
        super();
        this.plugin = plugin;
        this.backupDir = new File(this.plugin.getDataFolder(), "backups");
        this.settings = this.plugin.getConfigManager().getBackupConfig();
    }

    public final void createBackup() {
        if (!this.settings.getEnabled()) {
            return;
        }
        if (!this.backupDir.exists()) {
            this.backupDir.mkdirs();
        }
        // The timestamp has second resolution, giving names of the form
        // backup-yyyy-MM-dd_HH-mm-ss.zip.
        String timestamp = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date());
        File backupFile = new File(this.backupDir, "backup-" + timestamp + ".zip");
        // Fixed list of six data files; an absent one is dropped by the exists filter instead of
        // failing the backup.
        List<File> filesToBackup = Stream.of("towns.json", "nations.json", "players.json", "plots.json", "warzone.json", "server.json")
                .map(filename -> new File(this.plugin.getDataFolder(), filename))
                .collect(Collectors.toList())
                .stream()
                .filter(File::exists)
                .collect(Collectors.toList());
        // When none of the files exist no archive is opened, so no empty zip is written.
        if (filesToBackup.isEmpty()) {
            this.plugin.getLogger().info("No data files found to back up.");
            return;
        }
        try {
            // Closing the stream at the end of this block finishes the archive before success is
            // logged.
            try (ZipOutputStream zipOut = new ZipOutputStream(new FileOutputStream(backupFile))) {
                for (File file : filesToBackup) {
                    // Entries use bare file names, so the zip holds a flat copy of the data
                    // folder's files.
                    zipOut.putNextEntry(new ZipEntry(file.getName()));
                    try (FileInputStream fis = new FileInputStream(file)) {
                        fis.transferTo(zipOut);
                    }
                    zipOut.closeEntry();
                }
            }
            this.plugin.getLogger().info("Successfully created backup: " + backupFile.getName());
        } catch (Exception e) {
            this.plugin.getLogger().severe("Failed to create backup: " + e.getMessage());
            e.printStackTrace();
            // The partial archive is deleted and the method returns, so older backups are never
            // pruned after a failed run.
            backupFile.delete();
            return;
        }
        // Delete the oldest backups beyond the configured maximum
        if (this.settings.getKeepMax() != -1) {
            // Any file ending in .zip counts toward the limit, whatever its prefix; listFiles
            // returns null when the folder cannot be listed, which skips pruning.
            File[] zipFiles = this.backupDir.listFiles(BackupManager::isZipFile);
            List<File> oldBackups = null;
            if (zipFiles != null) {
                oldBackups = new ArrayList<>(Arrays.asList(zipFiles));
                oldBackups.sort(new BackupAgeComparator<>());
            }
            if (oldBackups != null && oldBackups.size() > this.settings.getKeepMax()) {
                // Example: with 7 zips (the new one included) and keepMax 5, deleteCount is 2 and
                // the two oldest are removed.
                int deleteCount = Math.min(oldBackups.size() - this.settings.getKeepMax(), oldBackups.size());
                for (File oldBackup : oldBackups.subList(0, deleteCount)) {
                    if (oldBackup.delete()) {
                        this.plugin.getLogger().info("Deleted old backup: " + oldBackup.getName());
                    } else {
                        this.plugin.getLogger().warning("Failed to delete old backup: " + oldBackup.getName());
                    }
                }
            }
        }
    }

    /**
     * Signature fits FilenameFilter; dir is ignored and the suffix test is case-sensitive.
     */
    private static boolean isZipFile(File dir, String name) {
        return name.endsWith(".zip");
    }
}
