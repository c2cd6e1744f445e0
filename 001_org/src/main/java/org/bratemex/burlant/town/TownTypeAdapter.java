/*
 * Converts Plot to and from a JSON object whose member names come from numeric field ids, written
 * by the FieldNameWriter and decoded back by the FieldIdReader. write emits all six fields in a
 * fixed order and hands the chunk set and the permission map to Gson adapters looked up by type
 * token. read accepts the fields in any order.
 */
package org.bratemex.burlant.town;

import town.persistence.gson.CustomTypeAdapter;
import town.persistence.gson.FieldIdReader;
import town.persistence.gson.FieldNameWriter;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Gson adapter for Plot. Plot has no no-argument constructor, so the fields are read into locals
 * first. Keys: 20 id, 36 name, 58 owner, 4 townId, 42 chunks, 15 permissions.
 */
public final class TownTypeAdapter extends TypeAdapter<Plot> implements CustomTypeAdapter {
   private final Gson gson;
   private final FieldIdReader factory;
   private final FieldNameWriter context;

   public TownTypeAdapter(Gson gson, FieldIdReader factory, FieldNameWriter context) {
      this.gson = gson;
      this.factory = factory;
      this.context = context;
   }

   @Override
   public void write(JsonWriter out, Plot value) throws IOException {
      if (value == null) {
         out.nullValue();
         return;
      }
      out.beginObject();
      this.context.writeName(out, 20);
      out.value(value.getId());
      this.context.writeName(out, 36);
      out.value(value.getName());
      this.context.writeName(out, 58);
      out.value(value.getOwner());
      this.context.writeName(out, 4);
      out.value(value.getTownId());
      this.context.writeName(out, 42);
      this.gson.getAdapter(new NameSetToken()).write(out, value.getChunks());
      this.context.writeName(out, 15);
      this.gson.getAdapter(new PermissionMapToken()).write(out, value.getPermissions());
      out.endObject();
   }

   @Override
   public Plot read(JsonReader in) throws IOException {
      if (in.peek() == JsonToken.NULL) {
         in.skipValue();
         return null;
      }
      // Defaults for keys that are absent or null. A plot read from "{}" gets id 0, an empty name
      // and owner, town 0 and empty collections.
      int id = 0;
      String name = "";
      String owner = "";
      int townId = 0;
      Set<String> chunks = new LinkedHashSet<>();
      Map<String, Set<String>> permissions = new LinkedHashMap<>();
      in.beginObject();
      while (in.hasNext()) {
         // Only the member name has been read at this point. Each branch below must consume
         // exactly one value, or the reader falls out of step with the object.
         int fieldId = this.factory.selectIndex(in);
         // A JSON null keeps the default.
         if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            continue;
         }
         // nextInt throws NumberFormatException for a number that is not a whole int, or for a
         // string that does not parse as one. Rethrowing it as JsonSyntaxException reports it to
         // Gson's callers like any other malformed JSON.
         try {
            // Unknown ids are skipped, so extra members are tolerated. A repeated key overwrites
            // its earlier value.
            switch (fieldId) {
               case 20 -> id = in.nextInt();
               case 36 -> name = in.nextString();
               case 58 -> owner = in.nextString();
               case 4 -> townId = in.nextInt();
               case 42 -> chunks = this.gson.getAdapter(new NameSetToken()).read(in);
               case 15 -> permissions = this.gson.getAdapter(new PermissionMapToken()).read(in);
               default -> in.skipValue();
            }
         } catch (NumberFormatException e) {
            throw new JsonSyntaxException(e);
         }
      }
      in.endObject();
      return new Plot(id, name, owner, townId, chunks, permissions);
   }
}
