/*
 * Connects Gson's streaming adapter interface to SerializableLocation, which reads and writes its
 * own JSON. A null value is written as JSON null, and a JSON null reads back as null. Otherwise
 * the value is cast to SerializableLocation on write, and on read a fresh instance is filled from
 * the reader. The helpers given to the constructor are passed through unchanged.
 */
package org.bratemex.burlant.messaging;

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
 * Gson adapter for SerializableLocation. SerializableLocation encodes its own fields, using
 * context when writing and factory when reading.
 */
public final class PortTypeAdapter extends TypeAdapter implements CustomTypeAdapter {
   private Gson gson;
   private FieldIdReader factory;
   private FieldNameWriter context;

   public PortTypeAdapter(Gson gson, FieldIdReader factory, FieldNameWriter context) {
      this.gson = gson;
      this.factory = factory;
      this.context = context;
   }

   @Override
   public void write(JsonWriter out, Object value) throws IOException {
      // A non-null value of any other type fails the cast below with ClassCastException.
      if (value == null) {
         out.nullValue();
      } else {
         ((SerializableLocation)value).writeJson(this.gson, out, this.context);
      }
   }

   @Override
   public Object read(JsonReader in) throws IOException {
      if (in.peek() == JsonToken.NULL) {
         in.skipValue();
         return null;
      } else {
         // The new instance starts with its constructor defaults, so fields missing from the JSON
         // keep those defaults.
         SerializableLocation location = new SerializableLocation();
         location.readJson(this.gson, in, this.factory);
         return location;
      }
   }
}
