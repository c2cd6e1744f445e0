/*
 * Maps chunk keys to territory ids over the territories held by a WorldDataStore, so a chunk
 * lookup needs no scan. Id lookups and the full list read straight from the store. Only the chunk
 * map is cached here, and it goes stale until rebuild is called after the store changes.
 */
package org.bratemex.burlant.territory;

import kotlin.collections.CollectionsKt;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class TerritoryIndex {
   private final WorldDataStore data;
   private final Map<String, Integer> chunkToId;

   public TerritoryIndex(WorldDataStore data) {
      super();
      this.data = data;
      this.chunkToId = (Map)(new LinkedHashMap());
   }

   public final void rebuild() {
      this.chunkToId.clear();
      Iterator iterator = this.data.getTerritories().values().iterator();

      while(iterator.hasNext()) {
         Territory territory = (Territory)iterator.next();

         // A chunk that two territories both list ends up mapped to whichever territory is
         // iterated last.
         for (String chunk : territory.getChunks()) {
            this.chunkToId.put(chunk, territory.getId());
         }
      }

   }

   public final Territory getTerritory(int id) {
      return (Territory)this.data.getTerritories().get(id);
   }

   public final Territory getTerritoryByChunk(String chunk) {
      Integer id = (Integer)this.chunkToId.get(chunk);
      // Returns null for an unknown chunk, and also for a cached id whose territory is no longer
      // in the store.
      return id != null ? this.getTerritory(id.intValue()) : null;
   }

   public final List<Territory> getAllTerritories() {
      return CollectionsKt.toList(this.data.getTerritories().values());
   }
}
