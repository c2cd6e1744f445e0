package org.bratemex.burlant.war;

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
 * Holds the warzones and stores them in warzone.json in the data folder: a JSON object keyed by
 * warzone name, each value one Warzone.
 */
public final class WarzoneDataManager {
   private static final Type WARZONE_MAP_TYPE = new TypeToken<Map<String, Warzone>>() {}.getType();

   private final File dataFolder;
   private final File warzoneFile;
   private final Gson gson;

   /**
    * One live map for the manager's lifetime; load() refills it in place.
    */
   private final Map<String, Warzone> warzones = new LinkedHashMap<>();

   public WarzoneDataManager(File dataFolder) {
      this.dataFolder = dataFolder;
      this.warzoneFile = new File(dataFolder, "warzone.json");
      this.gson = new GsonBuilder().registerTypeAdapterFactory(new TownTypeAdapterFactory()).setPrettyPrinting().create();
   }

   public Map<String, Warzone> getWarzones() {
      return this.warzones;
   }

   /**
    * Replaces the warzones in memory with the file's. A missing file gives no warzones. The file is
    * read completely before the map changes, so a failed read leaves the warzones as they were and
    * reaches the caller.
    */
   public void load() {
      if (!this.warzoneFile.exists()) {
         this.dataFolder.mkdirs();
         this.warzones.clear();
         return;
      }
      Map<String, Warzone> loaded;
      try (Reader reader = Files.newBufferedReader(this.warzoneFile.toPath(), StandardCharsets.UTF_8)) {
         loaded = this.gson.fromJson(reader, WARZONE_MAP_TYPE);
      } catch (IOException e) {
         throw new UncheckedIOException("Could not read " + this.warzoneFile, e);
      }
      this.warzones.clear();
      if (loaded != null) {
         this.warzones.putAll(loaded);
      }
   }

   public void save() {
      this.dataFolder.mkdirs();
      try (Writer writer = Files.newBufferedWriter(this.warzoneFile.toPath(), StandardCharsets.UTF_8)) {
         this.gson.toJson(this.warzones, WARZONE_MAP_TYPE, writer);
      } catch (IOException e) {
         throw new UncheckedIOException("Could not write " + this.warzoneFile, e);
      }
   }
}
