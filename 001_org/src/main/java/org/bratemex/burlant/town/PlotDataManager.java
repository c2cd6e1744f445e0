package org.bratemex.burlant.town;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.Map;

import org.bratemex.burlant.persistence.JsonMapFile;

/**
 * Holds the plots and stores them in plots.json in the data folder: a JSON object keyed by the
 * plot id, each value one Plot.
 */
public final class PlotDataManager {
    private final JsonMapFile<Integer, Plot> file;

    public PlotDataManager(File dataFolder) {
        this.file = new JsonMapFile<>(dataFolder, "plots.json", new TypeToken<Map<Integer, Plot>>() {}.getType());
    }

    /**
     * The live map; load() refills it in place.
     */
    public Map<Integer, Plot> getPlots() {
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
