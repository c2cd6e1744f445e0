/*
 * Drives the /badmin reload and /badmin install subcommands from the console and checks their chat
 * output, their tab completion and what they change in loaded data and on disk. Each test calls
 * start() before its first command. The Dynmap success case creates plugins/dynmap under serverDir
 * before start(), so the folder already exists while the plugin runs. The towns reload test
 * rewrites towns.json between two commands, so it shows that a reload reads the file again.
 */
package org.bratemex.burlant.command.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.bratemex.burlant.BurlanT;
import org.bratemex.burlant.PluginTestSupport;
import org.junit.jupiter.api.Test;

/**
 * /badmin reload (each variant) and /badmin install dynmap through the stand-in server.
 */
class ReloadInstallTest extends PluginTestSupport {
    @Test
    void reloadVariantsReportSuccess() {
        start();
        // Each reload target is paired with the success line it must print, and every variant must
        // also print the shared warning checked in the loop.
        String[][] cases = {
                {"config", "Configuration has been reloaded."},
                {"towns", "Town data has been reloaded."},
                {"nations", "Nation data has been reloaded."},
                {"world", "World data has been reloaded."},
                {"ports", "Port data has been reloaded."},
                {"all", "All plugin data has been reloaded."},
        };
        // The order of the root completions is part of the assertion, so adding or reordering a
        // /badmin subcommand changes this list.
        assertEquals(java.util.List.of("town", "nation", "player", "reload", "war", "warzone", "install", "port"),
                server.tab("console", "/badmin "));
        assertEquals(java.util.List.of("config", "towns", "nations", "world", "ports", "all"), server.tab("console", "/badmin reload "));
        for (String[] c : cases) {
            String out = run("console", "/badmin reload " + c[0]);
            // The variant and the whole output form the failure message, so a failing case shows
            // which target broke and what it printed.
            assertTrue(out.contains(c[1]), c[0] + ": " + out);
            assertTrue(out.contains("Reloading can cause issues"), c[0] + ": " + out);
        }
    }

    @Test
    void reloadTownsReadsTownsJsonAgain() throws Exception {
        start();
        server.join("Alice");
        run("Alice", "/town create Alpha");
        assertTrue(BurlanT.Companion.getInstance().getTownManager().getTownByName("Alpha") != null);
        // An empty JSON object written while the plugin runs leaves the next towns reload with no
        // towns, so Alpha must no longer resolve.
        Files.writeString(dataFile("towns.json"), "{}");
        run("console", "/badmin reload towns");
        assertTrue(BurlanT.Companion.getInstance().getTownManager().getTownByName("Alpha") == null);
    }

    @Test
    void installDynmapNeedsTheDynmapFolder() {
        start();
        String out = run("console", "/badmin install dynmap");
        assertTrue(out.contains("Dynmap plugin directory not found"), out);
        // When the folder is absent the command must report it and must not create it.
        assertFalse(Files.exists(serverDir.resolve("plugins/dynmap")));
    }

    @Test
    void installDynmapUnpacksTheBundleIntoDynmapWeb() throws Exception {
        // The folder is created before start(), so the plugin finds it when the install command
        // runs.
        Path dynmap = serverDir.resolve("plugins/dynmap");
        Files.createDirectories(dynmap);
        start();
        assertEquals(java.util.List.of("dynmap"), server.tab("console", "/badmin install "));
        String out = run("console", "/badmin install dynmap");
        assertTrue(out.contains("Successfully installed Dynmap web assets"), out);
        // README.txt under web/burlant marks that the bundled files were unpacked into Dynmap's
        // web folder.
        assertTrue(Files.exists(dynmap.resolve("web/burlant/README.txt")));
    }
}
