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
 * Holds the plots and stores them in plots.json in the data folder: a JSON object keyed by the
 * plot id, each value one Plot.
 */
public final class PlotDataManager {
    private static final Type PLOT_MAP_TYPE = new TypeToken<Map<Integer, Plot>>() {}.getType();

    private final File dataFolder;
    private final File plotsFile;
    private final Gson gson;

    /**
     * One live map for the manager's lifetime; load() refills it in place.
     */
    private final Map<Integer, Plot> plots = new LinkedHashMap<>();

    public PlotDataManager(File dataFolder) {
        this.dataFolder = dataFolder;
        this.plotsFile = new File(dataFolder, "plots.json");
        this.gson = new GsonBuilder().registerTypeAdapterFactory(new TownTypeAdapterFactory()).setPrettyPrinting().create();
    }

    public Map<Integer, Plot> getPlots() {
        return this.plots;
    }

    /**
     * Replaces the plots in memory with the file's. A missing file gives no plots. The file is
     * read completely before the map changes, so a failed read leaves the plots as they were and
     * reaches the caller.
     */
    public void load() {
        if (!this.plotsFile.exists()) {
            this.dataFolder.mkdirs();
            this.plots.clear();
            return;
        }
        Map<Integer, Plot> loaded;
        try (Reader reader = Files.newBufferedReader(this.plotsFile.toPath(), StandardCharsets.UTF_8)) {
            loaded = this.gson.fromJson(reader, PLOT_MAP_TYPE);
        } catch (IOException e) {
            throw new UncheckedIOException("Could not read " + this.plotsFile, e);
        }
        this.plots.clear();
        // An empty file gives no plots.
        if (loaded != null) {
            this.plots.putAll(loaded);
        }
    }

    public void save() {
        this.dataFolder.mkdirs();
        try (Writer writer = Files.newBufferedWriter(this.plotsFile.toPath(), StandardCharsets.UTF_8)) {
            this.gson.toJson(this.plots, PLOT_MAP_TYPE, writer);
        } catch (IOException e) {
            throw new UncheckedIOException("Could not write " + this.plotsFile, e);
        }
    }
}
