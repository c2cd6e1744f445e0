package org.bratemex.burlant.port;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import town.persistence.gson.TownTypeAdapterFactory;

/**
 * Holds the ports and stores them in ports.json in the data folder: a JSON object keyed by port
 * id, each value one Port.
 */
public final class PortDataManager {
    private static final Type PORT_MAP_TYPE = new TypeToken<Map<Integer, Port>>() {}.getType();

    private final File dataFolder;
    private final File portsFile;
    private final Gson gson;

    /**
     * One live map for the manager's lifetime; load() refills it in place.
     */
    private final Map<Integer, Port> ports = new LinkedHashMap<>();

    public PortDataManager(File dataFolder) {
        this.dataFolder = dataFolder;
        this.portsFile = new File(dataFolder, "ports.json");
        this.gson = new GsonBuilder().registerTypeAdapterFactory(new TownTypeAdapterFactory()).setPrettyPrinting().create();
    }

    public Map<Integer, Port> getPorts() {
        return this.ports;
    }

    /**
     * Replaces the ports in memory with the file's. A missing file gives no ports. The file is
     * read completely before the map changes, so a failed read leaves the ports as they were and
     * reaches the caller.
     */
    public void load() {
        if (!this.portsFile.exists()) {
            this.dataFolder.mkdirs();
            this.ports.clear();
            return;
        }
        Map<Integer, Port> loaded;
        try (Reader reader = Files.newBufferedReader(this.portsFile.toPath(), StandardCharsets.UTF_8)) {
            loaded = this.gson.fromJson(reader, PORT_MAP_TYPE);
        } catch (IOException e) {
            throw new UncheckedIOException("Could not read " + this.portsFile, e);
        }
        this.ports.clear();
        if (loaded != null) {
            this.ports.putAll(loaded);
        }
    }

    public void reload() {
        this.load();
    }

    public void save() {
        this.dataFolder.mkdirs();
        try (Writer writer = Files.newBufferedWriter(this.portsFile.toPath(), StandardCharsets.UTF_8)) {
            this.gson.toJson(this.ports, PORT_MAP_TYPE, writer);
        } catch (IOException e) {
            throw new UncheckedIOException("Could not write " + this.portsFile, e);
        }
    }
}
