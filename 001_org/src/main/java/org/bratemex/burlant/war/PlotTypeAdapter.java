/*
 * Turns a Warzone into a JSON object and back, with member names going through the field-id writer
 * and reader rather than plain strings. write puts the name as a string, then the territory ids
 * through an adapter found from TerritoryIdSetToken. read collects both values in whatever order
 * they come and builds the Warzone only after endObject. The constructor's Gson instance and field
 * helpers serve every call.
 */
package org.bratemex.burlant.war;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

import org.bratemex.burlant.town.TerritoryIdSetToken;
import town.persistence.gson.CustomTypeAdapter;
import town.persistence.gson.FieldIdReader;
import town.persistence.gson.FieldNameWriter;
import town.persistence.gson.TypeAdapterResolver;

/**
 * Gson adapter for Warzone, under the field ids 36 name and 35 territories. A JSON null and a null
 * value map to each other in both directions.
 */
public final class PlotTypeAdapter extends TypeAdapter implements CustomTypeAdapter {
   private Gson gson;
   private FieldIdReader fieldReader;
   private FieldNameWriter fieldWriter;

   public PlotTypeAdapter(Gson gson, FieldIdReader fieldReader, FieldNameWriter fieldWriter) {
      this.gson = gson;
      this.fieldReader = fieldReader;
      this.fieldWriter = fieldWriter;
   }

   @Override
   public void write(JsonWriter out, Object value) throws IOException {
      if (value == null) {
         out.nullValue();
         return;
      }
      // The raw TypeAdapter accepts any Object; anything but a Warzone fails this cast with
      // ClassCastException.
      Warzone warzone = (Warzone) value;
      out.beginObject();
      this.fieldWriter.writeName(out, 36);
      out.value(warzone.getName());
      this.fieldWriter.writeName(out, 35);
      TypeAdapter adapter = TypeAdapterResolver.resolveTokenAdapter(this.gson, new TerritoryIdSetToken(), warzone.getTerritories());
      adapter.write(out, warzone.getTerritories());
      out.endObject();
   }

   @Override
   public Object read(JsonReader in) throws IOException {
      if (in.peek() == JsonToken.NULL) {
         in.skipValue();
         return null;
      }
      // Warzone has no no-argument constructor, so the fields are read first. Missing fields
      // keep these defaults.
      String name = "";
      Set<Integer> territories = new LinkedHashSet<>();
      in.beginObject();
      while (in.hasNext()) {
         int fieldId = this.fieldReader.readFieldId(in);
         // A JSON null is consumed and the field keeps its default.
         if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            continue;
         }
         switch (fieldId) {
            case 36:
               name = in.nextString();
               break;
            case 35:
               Set<Integer> read = (Set<Integer>) this.gson.getAdapter(new TerritoryIdSetToken()).read(in);
               // Copied so the Warzone always holds an insertion-ordered LinkedHashSet, whatever
               // set type the adapter returns.
               territories = new LinkedHashSet<>(read);
               break;
            default:
               // Unknown ids have their whole value skipped, so extra members do not stop the
               // read.
               in.skipValue();
         }
      }
      in.endObject();
      // A repeated id overwrites the earlier value, so the last occurrence wins.
      return new Warzone(name, territories);
   }
}
