/*
 * Serializes TownPermission values as numbers: write maps each constant to a fixed index and hands
 * it to the FieldNameWriter, and read gets an index from the FieldIdReader and maps it back. The
 * two switch tables form a pair and must stay mirrored. For example, PVP is written as 5, and 5
 * reads back as PVP.
 */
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
 * Gson adapter for TownPermission: each constant is written as its name, through its index in the
 * shared name table. An unknown name reads as null.
 */
public final class TownBaseTypeAdapter extends TypeAdapter<TownPermission> implements CustomTypeAdapter {
   private final Gson gson;
   /**
    * Used only by read, to turn the incoming value into an index.
    */
   private final FieldIdReader factory;
   /**
    * Used only by write, to emit the index.
    */
   private final FieldNameWriter context;

   public TownBaseTypeAdapter(Gson gson, FieldIdReader factory, FieldNameWriter context) {
      this.gson = gson;
      this.factory = factory;
      this.context = context;
   }

   @Override
   public void write(JsonWriter out, TownPermission value) throws IOException {
      if (value == null) {
         out.nullValue();
         return;
      }
      // This switch has no default, so it must cover every constant. Adding a constant to
      // TownPermission without a case here stops compilation, and each new case also needs its
      // inverse in read.
      int index = switch (value) {
         case PVP -> 5;
         case INVITE -> 6;
         case DEPOSIT -> 7;
         case ANNEX -> 8;
         case WITHDRAW -> 10;
         case INTERACT -> 11;
         case MANAGE_PORT_PERMISSIONS -> 13;
         case COLOR -> 14;
         case BREAK -> 18;
         case SET_SPAWN -> 26;
         case CLAIM_TERRITORY -> 32;
         case CHEST -> 33;
         case MANAGE_RELATIONS -> 41;
         case UNCLAIM_TERRITORY -> 45;
         case MANAGE_RANKS -> 46;
         case MANAGE_PLOTS -> 49;
         case INCOME -> 52;
         case MANAGE_PERMISSIONS -> 54;
         case RENAME -> 57;
         case KICK -> 64;
         case PLACE -> 70;
         case MANAGE_PORTS -> 76;
         case MANAGE_PORT_PRICING -> 81;
      };
      this.context.writeValue(out, index);
   }

   @Override
   public TownPermission read(JsonReader in) throws IOException {
      // The JSON null is consumed rather than left in place, so the enclosing reader moves on to
      // the next value.
      if (in.peek() == JsonToken.NULL) {
         in.skipValue();
         return null;
      }
      // An index missing from this table gives null instead of an error, so callers have to cope
      // with a null permission.
      return switch (this.factory.selectIndexFromValue(in)) {
         case 5 -> TownPermission.PVP;
         case 6 -> TownPermission.INVITE;
         case 7 -> TownPermission.DEPOSIT;
         case 8 -> TownPermission.ANNEX;
         case 10 -> TownPermission.WITHDRAW;
         case 11 -> TownPermission.INTERACT;
         case 13 -> TownPermission.MANAGE_PORT_PERMISSIONS;
         case 14 -> TownPermission.COLOR;
         case 18 -> TownPermission.BREAK;
         case 26 -> TownPermission.SET_SPAWN;
         case 32 -> TownPermission.CLAIM_TERRITORY;
         case 33 -> TownPermission.CHEST;
         case 41 -> TownPermission.MANAGE_RELATIONS;
         case 45 -> TownPermission.UNCLAIM_TERRITORY;
         case 46 -> TownPermission.MANAGE_RANKS;
         case 49 -> TownPermission.MANAGE_PLOTS;
         case 52 -> TownPermission.INCOME;
         case 54 -> TownPermission.MANAGE_PERMISSIONS;
         case 57 -> TownPermission.RENAME;
         case 64 -> TownPermission.KICK;
         case 70 -> TownPermission.PLACE;
         case 76 -> TownPermission.MANAGE_PORTS;
         case 81 -> TownPermission.MANAGE_PORT_PRICING;
         default -> null;
      };
   }
}
