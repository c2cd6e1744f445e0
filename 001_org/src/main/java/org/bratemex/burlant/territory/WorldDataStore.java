/*
 * Holds the territories and resources from world.json in the given data folder, keyed by territory
 * id and by resource name in file order. load writes an empty world file on first start. Otherwise
 * it parses the file into WorldData, fills both maps and then makes the TerritoryIndex rebuild its
 * chunk map. The getters return the live maps, so the index and other callers all share the same
 * contents.
 */
package org.bratemex.burlant.territory;

import kotlin.collections.EmptyList;
import kotlin.io.CloseableKt;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Closeable;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Reader;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bratemex.burlant.world.Resource;
import org.bratemex.burlant.world.WorldData;

import town.persistence.gson.TownTypeAdapterFactory;

public final class WorldDataStore {
   private final File dataFolder;
   private final Map<Integer, Territory> territories;
   private final Map<String, Resource> resources;
   private final File worldFile;
   private final Gson gson;

   public WorldDataStore(File dataFolder) {
      super();
      this.dataFolder = dataFolder;
      this.territories = (Map)(new LinkedHashMap());
      this.resources = (Map)(new LinkedHashMap());
      this.worldFile = new File(this.dataFolder, "world.json");
      this.gson = (new GsonBuilder()).registerTypeAdapterFactory(new TownTypeAdapterFactory()).setPrettyPrinting().create();
   }

   public final Map<Integer, Territory> getTerritories() {
      return this.territories;
   }

   public final Map<String, Resource> getResources() {
      return this.resources;
   }

   public final void load(TerritoryIndex index) {
      try {
         // On first start the maps stay empty and index.rebuild is skipped. The index has nothing
         // to map in that case anyway.
         if (!this.worldFile.exists()) {
            // First start: write an empty world file
            this.worldFile.getParentFile().mkdirs();
            // The default file holds two empty lists, which a later load reads back as no
            // territories and no resources.
            WorldData defaultData = new WorldData((List)EmptyList.INSTANCE, (List)EmptyList.INSTANCE);
            Closeable closeable = (Closeable)(new FileWriter(this.worldFile));
            Throwable primaryError = null;

            try {
               FileWriter writer = (FileWriter)closeable;
               this.gson.toJson(defaultData, (Appendable)writer);
            } catch (Throwable error) {
               primaryError = error;
               throw error;
            } finally {
               CloseableKt.closeFinally(closeable, primaryError);
            }
         } else {
            Closeable closeable = (Closeable)(new FileReader(this.worldFile));
            Throwable primaryError = null;

            try {
               FileReader reader = (FileReader)closeable;
               WorldData worldData = (WorldData)this.gson.fromJson((Reader)reader, WorldData.class);

               // load adds to the maps without clearing them, so a second call merges. An entry
               // with the same id or name replaces the earlier one.
               for (Territory territory : worldData.getTerritories()) {
                  this.territories.put(territory.getId(), territory);
               }

               for (Resource resource : worldData.getResources()) {
                  this.resources.put(resource.getName(), resource);
               }
            } catch (Throwable error) {
               primaryError = error;
               throw error;
            } finally {
               CloseableKt.closeFinally(closeable, primaryError);
            }

            // Rebuild runs only after both maps are filled, because it reads territories from this
            // store.
            index.rebuild();
         }
      } catch (Throwable thrown) {
         // Every failure, including IOException from the file streams, is rethrown without being
         // wrapped, so load declares no checked exception while callers still get the original
         // throwable.
         throw sneakyThrow(thrown);
      }
   }

   // Rethrows checked exceptions without declaring them
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast to the type parameter is erased, so nothing is checked at runtime and the
      // original throwable propagates unchanged. The RuntimeException return type only lets
      // callers write "throw sneakyThrow(...)".
      throw (T) thrown;
   }
}
