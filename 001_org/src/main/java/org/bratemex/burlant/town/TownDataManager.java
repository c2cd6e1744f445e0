package org.bratemex.burlant.town;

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
 * Holds the towns and stores them in towns.json in the data folder: a JSON object keyed by the
 * registry id, each value one Town.
 */
public final class TownDataManager {
    private static final Type TOWN_MAP_TYPE = new TypeToken<Map<Integer, Town>>() {}.getType();

    private final File dataFolder;
    private final File townsFile;
    private final Gson gson;

    /**
     * One live map for the manager's lifetime; load() refills it in place.
     */
    private final Map<Integer, Town> towns = new LinkedHashMap<>();

    public TownDataManager(File dataFolder) {
        this.dataFolder = dataFolder;
        this.townsFile = new File(dataFolder, "towns.json");
        this.gson = new GsonBuilder().registerTypeAdapterFactory(new TownTypeAdapterFactory()).setPrettyPrinting().create();
    }

    public Map<Integer, Town> getTowns() {
        return this.towns;
    }

    /**
     * Replaces the towns in memory with the file's. A missing file gives no towns. The file is
     * read completely before the map changes, so a failed read leaves the towns as they were and
     * reaches the caller.
     */
    public void load() {
        if (!this.townsFile.exists()) {
            this.dataFolder.mkdirs();
            this.towns.clear();
            return;
        }
        Map<Integer, Town> loaded;
        try (Reader reader = Files.newBufferedReader(this.townsFile.toPath(), StandardCharsets.UTF_8)) {
            loaded = this.gson.fromJson(reader, TOWN_MAP_TYPE);
        } catch (IOException e) {
            throw new UncheckedIOException("Could not read " + this.townsFile, e);
        }
        this.towns.clear();
        // An empty file gives no towns.
        if (loaded != null) {
            this.towns.putAll(loaded);
        }
    }

    public void save() {
        this.dataFolder.mkdirs();
        try (Writer writer = Files.newBufferedWriter(this.townsFile.toPath(), StandardCharsets.UTF_8)) {
            this.gson.toJson(this.towns, TOWN_MAP_TYPE, writer);
        } catch (IOException e) {
            throw new UncheckedIOException("Could not write " + this.townsFile, e);
        }
    }
}
