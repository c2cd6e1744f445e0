/*
 * Turns a NationPermission into an integer index handed to the FieldNameWriter, and turns an index
 * taken from the FieldIdReader back into a constant. The write and read switches are one fixed
 * table kept in two places, so a value survives a round trip only while both sides agree.
 */
package org.bratemex.burlant.completion;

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
 * Gson adapter for NationPermission: each constant is written as its name, through its index in
 * the shared name table. An unknown name reads as null.
 */
public final class EntityTypeAdapter extends TypeAdapter<NationPermission> implements CustomTypeAdapter {
   private final Gson gson;
   private final FieldIdReader factory;
   private final FieldNameWriter context;

   public EntityTypeAdapter(Gson gson, FieldIdReader factory, FieldNameWriter context) {
      this.gson = gson;
      this.factory = factory;
      this.context = context;
   }

   @Override
   public void write(JsonWriter out, NationPermission value) throws IOException {
      if (value == null) {
         out.nullValue();
         return;
      }
      // A switch expression must cover every constant, so adding one to NationPermission stops
      // this from compiling until it gets its own index here and a matching case in read.
      int index = switch (value) {
         case INVITE -> 6;
         case DEPOSIT -> 7;
         case WITHDRAW -> 10;
         case COLOR -> 14;
         case MANAGE_RELATIONS -> 41;
         case MANAGE_RANKS -> 46;
         case RENAME -> 57;
         case KICK -> 64;
      };
      this.context.writeValue(out, index);
   }

   @Override
   public NationPermission read(JsonReader in) throws IOException {
      if (in.peek() == JsonToken.NULL) {
         in.skipValue();
         return null;
      }
      // Each case mirrors one in write. Changing an index on one side alone makes saved values
      // read back as another permission or as null.
      return switch (this.factory.selectIndexFromValue(in)) {
         case 6 -> NationPermission.INVITE;
         case 7 -> NationPermission.DEPOSIT;
         case 10 -> NationPermission.WITHDRAW;
         case 14 -> NationPermission.COLOR;
         case 41 -> NationPermission.MANAGE_RELATIONS;
         case 46 -> NationPermission.MANAGE_RANKS;
         case 57 -> NationPermission.RENAME;
         case 64 -> NationPermission.KICK;
         default -> null;
      };
   }
}
