/*
 * Drives the plugin's backup and web-map export timers by ticking the server forward, then checks
 * the files those timers leave in the data folder or the export folder. Each test starts a fresh
 * server through PluginTestSupport and has a player join. It then advances simulated time in ticks
 * and inspects the result. One test starts with backups off and switches them on through a config
 * reload before any time passes.
 */
package org.bratemex.burlant.backup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.bratemex.burlant.PluginTestSupport;
import org.junit.jupiter.api.Test;

/**
 * Backups (backups.interval-minutes) and the web-map export (web-export.interval-minutes) on their
 * timers, through the stand-in server with the plugin enabled.
 */
class BackupExportTest extends PluginTestSupport {
    /**
     * 20 ticks a second times 60 seconds gives 1200 ticks a minute, so 1440 * MINUTE is one full
     * day.
     */
    private static final long MINUTE = 60L * 20;

    @Test
    void backupTimerZipsTheDataFiles() throws Exception {
        start();
        server.join("Alice");
        // The power task writes players.json after an hour; the backup runs after 1440 minutes.
        server.tick(1440 * MINUTE);
        // Only backup-*.zip files count. listFiles gives null when the backups folder was never
        // made, which the next assertion reports.
        File[] zips = dataFile("backups").toFile().listFiles((dir, name) -> name.startsWith("backup-") && name.endsWith(".zip"));
        assertNotNull(zips, "no backups folder");
        assertEquals(1, zips.length);
        List<String> names = new ArrayList<>();
        try (ZipFile zip = new ZipFile(zips[0])) {
            for (ZipEntry entry : java.util.Collections.list(zip.entries())) {
                names.add(entry.getName());
            }
        }
        // This only passes if the power task wrote players.json at the hour mark before the backup
        // ran.
        assertTrue(names.contains("players.json"), names.toString());
    }

    @Test
    void backupsSwitchedOnByAReloadAreWritten() throws Exception {
        // Starts the server with backups off; writeConfig fails first if the bundled text lacks
        // this exact string.
        writeConfig("backups:\n  enabled: true", "backups:\n  enabled: false");
        start();
        server.join("Alice");
        // With no pairs, the bundled config is written back unchanged, switching backups on again.
        writeConfig();
        run("console", "/badmin reload config");
        server.tick(1440 * MINUTE);
        assertEquals(1, dataFile("backups").toFile().listFiles((dir, name) -> name.endsWith(".zip")).length);
    }

    @Test
    void exportTimerCopiesTheConfiguredDataFiles() throws Exception {
        Path web = serverDir.resolve("webmap");
        // Enables the export and uncomments the files section, pointing the players and world
        // entries at the same webmap folder.
        writeConfig("web-export:\n  enabled: false", "web-export:\n  enabled: true",
                "  # files:\n", "  files:\n    players:\n      path: " + web.toAbsolutePath() + "\n    world:\n      path: " + web.toAbsolutePath() + "\n");
        start();
        server.join("Alice");
        // players.json is written by the power task at 60 minutes; the next 15-minute export copies it.
        server.tick(75 * MINUTE);
        assertTrue(Files.exists(web.resolve("world.json")));
        // Contents are compared, so the export must copy the file as written, not merely create
        // it.
        assertEquals(Files.readString(dataFile("players.json")), Files.readString(web.resolve("players.json")));
    }
}
