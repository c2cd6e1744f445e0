/*
 * Converts PlayerData to and from a JSON object whose property names stand for numeric field ids.
 * write emits every field in a fixed order through the name writer, and read turns each name back
 * into an id through the id reader and assigns the value by id. Both sides must use the same ids;
 * a name read back under an id no case handles is skipped, and its field keeps the default.
 */
package org.bratemex.burlant.player;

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
 * Gson adapter for PlayerData. PlayerData has no encoding of its own, so its four fields are
 * written and read here under the ids of the names table: uuid (9), power (55), playtimeMinutes
 * (2) and townCreationCooldownUntil (78).
 */
public final class PlayerProfileTypeAdapter extends TypeAdapter implements CustomTypeAdapter {
   private Gson gson;
   private FieldIdReader factory;
   private FieldNameWriter context;

   public PlayerProfileTypeAdapter(Gson gson, FieldIdReader factory, FieldNameWriter context) {
      this.gson = gson;
      this.factory = factory;
      this.context = context;
   }

   @Override
   public void write(JsonWriter out, Object value) throws IOException {
      // A null record is written as a JSON null, which read turns back into null.
      if (value == null) {
         out.nullValue();
      } else {
         PlayerData data = (PlayerData)value;
         out.beginObject();
         // Each id written here needs a matching case in read, or that value is lost on the next
         // load.
         this.context.writeName(out, 9);
         out.value(data.getUuid());
         this.context.writeName(out, 55);
         out.value(data.getPower());
         this.context.writeName(out, 2);
         out.value(data.getPlaytimeMinutes());
         this.context.writeName(out, 78);
         out.value(data.getTownCreationCooldownUntil());
         out.endObject();
      }
   }

   @Override
   public Object read(JsonReader in) throws IOException {
      if (in.peek() == JsonToken.NULL) {
         in.skipValue();
         return null;
      } else {
         // These defaults hold for any field absent from the object. For example, an object with
         // only the uuid yields power 0.0, playtime 0 and no cooldown.
         String uuid = null;
         double power = 0.0;
         int playtimeMinutes = 0;
         Long townCreationCooldownUntil = null;
         in.beginObject();
         while (in.hasNext()) {
            // The property name is consumed here and its id returned, so the next token is that
            // property's value.
            int fieldId = this.factory.selectIndex(in);
            // A JSON null leaves the field at its default; an unknown name is skipped.
            if (in.peek() == JsonToken.NULL) {
               in.nextNull();
               continue;
            }
            // A repeated id overwrites the value taken earlier, so the last occurrence wins.
            switch (fieldId) {
               case 9:
                  uuid = in.nextString();
                  break;
               case 55:
                  power = in.nextDouble();
                  break;
               case 2:
                  playtimeMinutes = in.nextInt();
                  break;
               case 78:
                  townCreationCooldownUntil = in.nextLong();
                  break;
               default:
                  in.skipValue();
                  break;
            }
         }
         in.endObject();
         // The record is built even when no uuid was present, leaving its uuid null.
         return new PlayerData(uuid, power, playtimeMinutes, townCreationCooldownUntil);
      }
   }
}
