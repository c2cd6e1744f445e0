/*
 * Keeps one ServerData in memory and stores it as pretty-printed JSON in server.json inside the
 * plugin's data folder. The constructor creates that folder and starts from an empty ServerData,
 * so getState works before load. load replaces the state from the file when the file exists, and
 * save overwrites the file with the current state. Both close their stream through
 * CloseableKt.closeFinally.
 */
package org.bratemex.burlant.persistence;

import kotlin.io.CloseableKt;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Closeable;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Reader;

import org.bratemex.burlant.BurlanT;
import town.persistence.gson.TownTypeAdapterFactory;

public final class ServerDataStore {
   private final BurlanT plugin;
   private final Gson gson;
   private final File dataFile;
   private ServerData state;

   public ServerDataStore(BurlanT plugin) {
      super();
      this.plugin = plugin;
      this.gson = (new GsonBuilder()).registerTypeAdapterFactory(new TownTypeAdapterFactory()).setPrettyPrinting().create();
      this.dataFile = new File(this.plugin.getDataFolder(), "server.json");
      this.state = new ServerData();
      this.plugin.getDataFolder().mkdirs();
   }

   public final ServerData getState() {
      return this.state;
   }

   public final void load() {
      // A missing file leaves the current state untouched, so on first start the default
      // ServerData stays in place until save writes it out.
      if (this.dataFile.exists()) {
         try {
            Closeable closeable = (Closeable)(new FileReader(this.dataFile));
            Throwable primaryError = null;

            try {
               FileReader reader = (FileReader)closeable;
               ServerData loaded = (ServerData)this.gson.fromJson((Reader)reader, ServerData.class);
               // An empty file yields null and falls back to the defaults
               this.state = loaded != null ? loaded : new ServerData();
            } catch (Throwable error) {
               // The error is recorded before it is rethrown so that closeFinally adds any close
               // failure as suppressed instead of letting it hide this error.
               primaryError = error;
               throw error;
            } finally {
               CloseableKt.closeFinally(closeable, primaryError);
            }
         } catch (Exception e) {
            // Any open, read or parse failure, including a malformed file, resets the state to
            // defaults. The bad file is then replaced on the next save, because FileWriter
            // truncates it.
            this.plugin.getLogger().warning("Failed to load server.json. A new file will be created.");
            this.state = new ServerData();
         }

      }
   }

   public final void save() {
      try {
         Closeable closeable = (Closeable)(new FileWriter(this.dataFile));
         Throwable primaryError = null;

         try {
            FileWriter writer = (FileWriter)closeable;
            this.gson.toJson(this.state, (Appendable)writer);
         } catch (Throwable error) {
            primaryError = error;
            throw error;
         } finally {
            CloseableKt.closeFinally(closeable, primaryError);
         }
      } catch (Exception e) {
         // Failures are logged and swallowed, so callers never see a save error and the in-memory
         // state is kept as it was.
         this.plugin.getLogger().severe("Could not save data to server.json");
         e.printStackTrace();
      }

   }
}
