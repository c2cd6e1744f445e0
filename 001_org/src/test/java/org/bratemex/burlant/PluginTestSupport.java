package org.bratemex.burlant;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

import stub.server.StubServer;

/**
 * Starts the stand-in server (stubs/) with this build's plugin in a fresh server folder, as the console
 * program does. The plugin's data folder gets the small territory map of src/test/resources/world.json
 * (territories 1 to 4, each 2x2 chunks: 1 = chunks 0..1,0..1 (blocks 0..31, 0..31), 2 = chunks 2..3,0..1,
 * 3 = chunks 4..5,0..1, 4 = chunks 0..1,2..3). Players join at 0.5 64 0.5, inside territory 1.
 */
public abstract class PluginTestSupport {
    @TempDir
    protected Path serverDir;
    protected StubServer server;

    /** Starts the server with the plugin enabled; a second call after {@link #restart()} reads back the saved data. */
    protected StubServer start() {
        try {
            Path data = serverDir.resolve("plugins/BurlanT");
            Files.createDirectories(data);
            Path world = data.resolve("world.json");
            if (!Files.exists(world)) {
                try (InputStream in = PluginTestSupport.class.getResourceAsStream("/world.json")) {
                    Files.copy(in, world);
                }
            }
            File classes = new File(BurlanT.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            server = StubServer.start(classes, serverDir.toFile(), false);
            return server;
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Stops the server (onDisable saves every store) and starts it again on the same folder. */
    protected StubServer restart() {
        server.stop();
        return start();
    }

    /** A command typed by a player (or "console"); returns the lines that sender received, joined by newlines. */
    protected String run(String sender, String line) {
        return String.join("\n", server.command(sender, line));
    }

    /** The config.yml the plugin bundles. */
    protected static String bundledConfig() throws IOException {
        try (InputStream in = BurlanT.class.getResourceAsStream("/config.yml")) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Writes the bundled config.yml into the data folder with each text replaced: pairs of from, to. */
    protected void writeConfig(String... fromTo) throws IOException {
        String text = bundledConfig();
        for (int i = 0; i < fromTo.length; i += 2) {
            assertTrue(text.contains(fromTo[i]), fromTo[i]);
            text = text.replace(fromTo[i], fromTo[i + 1]);
        }
        Files.createDirectories(dataFile("config.yml").getParent());
        Files.writeString(dataFile("config.yml"), text);
    }

    protected Path dataFile(String name) {
        return serverDir.resolve("plugins/BurlanT").resolve(name);
    }

    protected static String joined(List<String> lines) {
        return String.join("\n", lines);
    }

    @AfterEach
    void stopServer() {
        if (server != null && !server.isStopped()) {
            server.stop();
        }
    }
}
