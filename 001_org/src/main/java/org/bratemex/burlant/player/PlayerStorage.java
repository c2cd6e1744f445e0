package org.bratemex.burlant.player;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bratemex.burlant.persistence.JsonMapFile;

/**
 * Keeps every player's PlayerData in memory, keyed by the UUID string, and stores it as
 * pretty-printed JSON in players.json inside the plugin data folder. The file's top level is the
 * bare object keyed by UUID.
 */
public final class PlayerStorage {
    private final JsonMapFile<String, PlayerData> file;
    private final Logger logger;
    private boolean loadFailed;

    public PlayerStorage(File dataFolder, Logger logger) {
        this.file = new JsonMapFile<>(dataFolder, "players.json", new TypeToken<Map<String, PlayerData>>() {}.getType());
        this.logger = logger;
    }

    /**
     * The live map: records put here are written by the next save.
     */
    public Map<String, PlayerData> getPlayers() {
        return this.file.entries();
    }

    /**
     * Reads players.json again. Without a file the map is empty; a failed read is logged.
     */
    public void load() {
        try {
            this.file.load();
            this.loadFailed = false;
        } catch (Exception e) {
            this.loadFailed = true;
            this.logger.log(Level.SEVERE, "Failed to load players.json", e);
        }
    }

    public void save() {
        if (this.loadFailed) {
            this.logger.log(Level.SEVERE, "players.json was not loaded; not saving over it");
            return;
        }
        try {
            this.file.save();
        } catch (Exception e) {
            this.logger.log(Level.SEVERE, "Could not save data to players.json", e);
        }
    }
}
