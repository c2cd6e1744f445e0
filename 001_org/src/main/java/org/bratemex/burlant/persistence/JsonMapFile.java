package org.bratemex.burlant.persistence;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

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
 * One data file of the plugin folder: a live map, stored as a bare pretty-printed JSON object through
 * the one Gson setup of the data stores (every model adapter of TownTypeAdapterFactory).
 */
public final class JsonMapFile<K, V> {
    private static final Gson GSON = new GsonBuilder().registerTypeAdapterFactory(new TownTypeAdapterFactory()).setPrettyPrinting().create();

    private final File dataFolder;
    private final File file;
    private final Type mapType;

    /**
     * One live map for the store's lifetime; load() refills it in place.
     */
    private final Map<K, V> entries = new LinkedHashMap<>();

    public JsonMapFile(File dataFolder, String fileName, Type mapType) {
        this.dataFolder = dataFolder;
        this.file = new File(dataFolder, fileName);
        this.mapType = mapType;
    }

    public Map<K, V> entries() {
        return this.entries;
    }

    /**
     * Replaces the entries with the file's. A missing or empty file gives none. The file is read
     * completely before the map changes, so a failed read leaves the entries as they were and
     * reaches the caller.
     */
    public void load() {
        if (!this.file.exists()) {
            this.dataFolder.mkdirs();
            this.entries.clear();
            return;
        }
        Map<K, V> loaded;
        try (Reader reader = Files.newBufferedReader(this.file.toPath(), StandardCharsets.UTF_8)) {
            loaded = GSON.fromJson(reader, this.mapType);
        } catch (IOException e) {
            throw new UncheckedIOException("Could not read " + this.file, e);
        }
        this.entries.clear();
        if (loaded != null) {
            this.entries.putAll(loaded);
        }
    }

    public void save() {
        this.dataFolder.mkdirs();
        try (Writer writer = Files.newBufferedWriter(this.file.toPath(), StandardCharsets.UTF_8)) {
            GSON.toJson(this.entries, this.mapType, writer);
        } catch (IOException e) {
            throw new UncheckedIOException("Could not write " + this.file, e);
        }
    }
}
