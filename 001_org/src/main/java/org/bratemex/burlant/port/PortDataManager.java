package org.bratemex.burlant.port;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.Map;

import org.bratemex.burlant.persistence.JsonMapFile;

/**
 * Holds the ports and stores them in ports.json in the data folder: a JSON object keyed by port
 * id, each value one Port.
 */
public final class PortDataManager {
    private final JsonMapFile<Integer, Port> file;

    public PortDataManager(File dataFolder) {
        this.file = new JsonMapFile<>(dataFolder, "ports.json", new TypeToken<Map<Integer, Port>>() {}.getType());
    }

    /**
     * The live map; load() refills it in place.
     */
    public Map<Integer, Port> getPorts() {
        return this.file.entries();
    }

    /**
     * Replaces the entries with the file's; a missing file gives none, a failed read reaches the
     * caller and leaves the entries as they were.
     */
    public void load() {
        this.file.load();
    }

    public void reload() {
        this.load();
    }

    public void save() {
        this.file.save();
    }
}
