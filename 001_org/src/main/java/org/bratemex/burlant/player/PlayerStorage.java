package org.bratemex.burlant.player;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import town.persistence.gson.TownTypeAdapterFactory;

/**
 * Keeps every player's PlayerData in memory, keyed by the UUID string, and stores it as
 * pretty-printed JSON in players.json inside the plugin data folder. The file's top level is the
 * bare object keyed by UUID.
 */
public final class PlayerStorage {
    private final File dataFile;
    private final Logger logger;
    private final Gson gson;
    private final Map<String, PlayerData> players = new LinkedHashMap<>();

    public PlayerStorage(File dataFolder, Logger logger) {
        this.dataFile = new File(dataFolder, "players.json");
        this.logger = logger;
        this.gson = new GsonBuilder().registerTypeAdapterFactory(new TownTypeAdapterFactory()).setPrettyPrinting().create();
    }

    /**
     * The live map: records put here are written by the next save.
     */
    public Map<String, PlayerData> getPlayers() {
        return this.players;
    }

    /**
     * Clears the records and reads players.json again. Without a file the map stays empty.
     */
    public void load() {
        this.players.clear();
        if (!this.dataFile.exists()) {
            return;
        }
        try (Reader reader = new FileReader(this.dataFile)) {
            Map<String, PlayerData> loaded = this.gson.fromJson(reader, new TypeToken<Map<String, PlayerData>>() {}.getType());
            if (loaded != null) {
                this.players.putAll(loaded);
            }
        } catch (Exception e) {
            this.logger.log(Level.SEVERE, "Failed to load players.json", e);
        }
    }

    public void save() {
        this.dataFile.getParentFile().mkdirs();
        try (Writer writer = new FileWriter(this.dataFile)) {
            this.gson.toJson(this.players, new TypeToken<Map<String, PlayerData>>() {}.getType(), writer);
        } catch (Exception e) {
            this.logger.log(Level.SEVERE, "Could not save data to players.json", e);
        }
    }
}
