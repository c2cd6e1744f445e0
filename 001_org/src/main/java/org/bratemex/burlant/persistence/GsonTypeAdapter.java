/*
 * Bridges Gson and ServerData. A null value is written and read as JSON null. Any other value goes
 * to ServerData's own writeJson or readJson, together with the shared Gson and the writer context
 * or reader factory given at construction.
 */
package org.bratemex.burlant.persistence;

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
 * write casts its value straight to ServerData, so any other non-null type fails with
 * ClassCastException. read builds a fresh ServerData for every non-null token, so a non-null token
 * never yields null.
 */
public final class GsonTypeAdapter extends TypeAdapter implements CustomTypeAdapter {
   private Gson gson;
   private FieldIdReader factory;
   private FieldNameWriter context;

   public GsonTypeAdapter(Gson gson, FieldIdReader factory, FieldNameWriter context) {
      this.gson = gson;
      this.factory = factory;
      this.context = context;
   }

   @Override
   public void write(JsonWriter out, Object value) throws IOException {
      if (value == null) {
         out.nullValue();
      } else {
         ((ServerData)value).writeJson(this.gson, out, this.context);
      }
   }

   @Override
   public Object read(JsonReader in) throws IOException {
      if (in.peek() == JsonToken.NULL) {
         in.skipValue();
         return null;
      } else {
         ServerData data = new ServerData();
         data.readJson(this.gson, in, this.factory);
         return data;
      }
   }
}
