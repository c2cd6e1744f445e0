package org.bratemex.burlant.town;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.Map;

import org.bratemex.burlant.persistence.JsonMapFile;

/**
 * Holds the towns and stores them in towns.json in the data folder: a JSON object keyed by the
 * registry id, each value one Town.
 */
public final class TownDataManager {
    private final JsonMapFile<Integer, Town> file;

    public TownDataManager(File dataFolder) {
        this.file = new JsonMapFile<>(dataFolder, "towns.json", new TypeToken<Map<Integer, Town>>() {}.getType());
    }

    /**
     * The live map; load() refills it in place.
     */
    public Map<Integer, Town> getTowns() {
        return this.file.entries();
    }

    /**
     * Replaces the entries with the file's; a missing file gives none, a failed read reaches the
     * caller and leaves the entries as they were.
     */
    public void load() {
        this.file.load();
    }

    public void save() {
        this.file.save();
    }
}
