/*
 * Writes a CustomRank as a JSON object under numeric field ids and reads it back. Key text goes
 * through the shared FieldNameWriter and FieldIdReader, and the permission set goes through Gson's
 * adapter for PERMISSION_SET. A null rank is written as JSON null, and JSON null reads back as
 * null. Otherwise read collects the fields into locals and builds the rank once the object is
 * closed.
 */
package org.bratemex.burlant.town;

import town.persistence.gson.CustomTypeAdapter;
import town.persistence.gson.FieldIdReader;
import town.persistence.gson.FieldNameWriter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Gson adapter for a town's CustomRank (the name is the factory's). CustomRank has no no-argument
 * constructor, so the fields are read into locals first. Keys: 36 name, 15 permissions, 77
 * canAssign, 40 color.
 */
public final class NationTypeAdapter extends TypeAdapter<CustomRank> implements CustomTypeAdapter {
   /**
    * A single static anonymous subclass, used for both writing and reading permissions.
    */
   private static final TypeToken<Set<TownPermission>> PERMISSION_SET = new TypeToken<Set<TownPermission>>() {};

   private final Gson gson;
   private final FieldIdReader factory;
   private final FieldNameWriter context;

   public NationTypeAdapter(Gson gson, FieldIdReader factory, FieldNameWriter context) {
      this.gson = gson;
      this.factory = factory;
      this.context = context;
   }

   @Override
   public void write(JsonWriter out, CustomRank value) throws IOException {
      if (value == null) {
         out.nullValue();
         return;
      }
      out.beginObject();
      this.context.writeName(out, 36);
      out.value(value.getName());
      this.context.writeName(out, 15);
      this.gson.getAdapter(PERMISSION_SET).write(out, value.getPermissions());
      this.context.writeName(out, 77);
      out.value(value.getCanAssign());
      this.context.writeName(out, 40);
      out.value(value.getColor());
      out.endObject();
   }

   @Override
   public CustomRank read(JsonReader in) throws IOException {
      if (in.peek() == JsonToken.NULL) {
         // skipValue consumes the null token so the reader moves past it.
         in.skipValue();
         return null;
      }
      // Defaults for absent keys: an object with only a name gives a rank with no permissions,
      // canAssign false and a null color.
      String name = "";
      // LinkedHashSet keeps the permissions in the order they were read.
      Set<TownPermission> permissions = new LinkedHashSet<>();
      boolean canAssign = false;
      String color = null;
      in.beginObject();
      while (in.hasNext()) {
         // selectIndex maps the key written through FieldNameWriter back to its numeric id.
         int fieldId = this.factory.selectIndex(in);
         // A JSON null keeps the default.
         if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            continue;
         }
         switch (fieldId) {
            case 36 -> name = in.nextString();
            case 15 -> permissions = this.gson.getAdapter(PERMISSION_SET).read(in);
            case 77 -> canAssign = in.nextBoolean();
            // Without this key, color stays null, and write later emits it as JSON null through
            // value(String).
            case 40 -> color = in.nextString();
            default -> in.skipValue();
         }
      }
      in.endObject();
      // The rank is built only after endObject succeeds, so a read that fails partway yields no
      // rank.
      return new CustomRank(name, permissions, canAssign, color);
   }
}
