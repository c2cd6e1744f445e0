package org.bratemex.burlant.town;

import town.persistence.gson.CustomTypeAdapter;
import town.persistence.gson.FieldIdReader;
import town.persistence.gson.FieldNameWriter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Gson adapter for Town. Town encodes its own fields, using context when writing and factory when
 * reading.
 */
public final class TownSettingsTypeAdapter extends TypeAdapter<Town> implements CustomTypeAdapter {
   private final Gson gson;
   private final FieldIdReader factory;
   private final FieldNameWriter context;

   public TownSettingsTypeAdapter(Gson gson, FieldIdReader factory, FieldNameWriter context) {
      this.gson = gson;
      this.factory = factory;
      this.context = context;
   }

   @Override
   public void write(JsonWriter out, Town value) throws IOException {
      if (value == null) {
         out.nullValue();
      } else {
         value.writeJson(this.gson, out, this.context);
      }
   }

   @Override
   public Town read(JsonReader in) throws IOException {
      // A JSON null is consumed so the reader stays on the next value; it maps to a null Town.
      if (in.peek() == JsonToken.NULL) {
         in.skipValue();
         return null;
      }
      Town town = new Town();
      town.readJson(this.gson, in, this.factory);
      return town;
   }
}
