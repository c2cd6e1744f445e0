package org.bratemex.burlant.completion;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.Map;

import org.bratemex.burlant.persistence.JsonMapFile;

/**
 * Holds every nation, keyed by id in insertion order, and keeps them in nations.json in the
 * plugin's data folder: a bare JSON object keyed by nation id. NationManager reads and edits the
 * nations through getNations(), so a load() is seen by it at once.
 */
public final class NationDataManager {
    private final JsonMapFile<Integer, Nation> file;

    public NationDataManager(File dataFolder) {
        this.file = new JsonMapFile<>(dataFolder, "nations.json", new TypeToken<Map<Integer, Nation>>() {}.getType());
    }

    /**
     * The live map; load() refills it in place.
     */
    public Map<Integer, Nation> getNations() {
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
