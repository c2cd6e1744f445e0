package org.bratemex.burlant.completion;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import town.persistence.gson.TownTypeAdapterFactory;

/**
 * Holds every nation, keyed by id in insertion order, and keeps them in nations.json in the
 * plugin's data folder: a bare JSON object keyed by nation id. NationManager reads and edits the
 * nations through getNations(), so a load() is seen by it at once.
 */
public final class NationDataManager {
    private final File dataFolder;
    private final File nationsFile;
    private final Map<Integer, Nation> nations;
    private final Gson gson;

    public NationDataManager(File dataFolder) {
        this.dataFolder = dataFolder;
        this.nationsFile = new File(dataFolder, "nations.json");
        this.nations = new LinkedHashMap<>();
        this.gson = new GsonBuilder().registerTypeAdapterFactory(new TownTypeAdapterFactory()).setPrettyPrinting().create();
    }

    public Map<Integer, Nation> getNations() {
        return this.nations;
    }

    /**
     * Clears the nations and reads them again. A missing file leaves no nations; read errors reach
     * the caller.
     */
    public void load() {
        this.nations.clear();
        if (!this.nationsFile.exists()) {
            this.dataFolder.mkdirs();
            return;
        }
        try (Reader reader = Files.newBufferedReader(this.nationsFile.toPath(), StandardCharsets.UTF_8)) {
            Map<Integer, Nation> loaded = this.gson.fromJson(reader, new TypeToken<Map<Integer, Nation>>() {}.getType());
            if (loaded != null) {
                this.nations.putAll(loaded);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void save() {
        this.dataFolder.mkdirs();
        try (Writer writer = Files.newBufferedWriter(this.nationsFile.toPath(), StandardCharsets.UTF_8)) {
            this.gson.toJson(this.nations, new TypeToken<Map<Integer, Nation>>() {}.getType(), writer);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
