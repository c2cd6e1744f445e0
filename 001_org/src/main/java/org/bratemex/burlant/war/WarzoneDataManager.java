package org.bratemex.burlant.war;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.Map;

import org.bratemex.burlant.persistence.JsonMapFile;

/**
 * Holds the warzones and stores them in warzone.json in the data folder: a JSON object keyed by
 * warzone name, each value one Warzone.
 */
public final class WarzoneDataManager {
   private final JsonMapFile<String, Warzone> file;

   public WarzoneDataManager(File dataFolder) {
      this.file = new JsonMapFile<>(dataFolder, "warzone.json", new TypeToken<Map<String, Warzone>>() {}.getType());
   }

   /**
    * The live map; load() refills it in place.
    */
   public Map<String, Warzone> getWarzones() {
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
