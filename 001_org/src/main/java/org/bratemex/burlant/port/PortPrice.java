/*
 * A value for a port price, a material name plus an amount, with copy, equality and a hand-written
 * JSON form under numeric field ids. writeFields and readFields mirror each other. writeFields
 * emits one object with both fields, and FieldNameWriter chooses each key. readFields walks the
 * keys in any order through FieldIdReader, sets the fields it recognises on this instance in
 * place, and skips the rest.
 */
package org.bratemex.burlant.port;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;
import town.persistence.gson.FieldIdReader;
import town.persistence.gson.FieldNameWriter;

/**
 * The price a town asks for using its ports: an amount of one item, by upper-case Material name.
 * Kept in Town.portPrices under "neutral", "ally", "nation" and "enemy".
 * Serialized by hand under numeric field ids: 27 item, 59 amount.
 */
public final class PortPrice {
    /**
     * Can be null after readFields meets an explicit JSON null for id 27; hashCode and equals
     * allow for that.
     */
    private String item;
    private int amount;

    public PortPrice(String materialName, int amount) {
        this.item = materialName;
        this.amount = amount;
    }

    /**
     * Used by SerializableTypeAdapter. Fields start as null and 0 and change only for ids that
     * readFields finds.
     */
    public PortPrice() {
    }

    public final String getMaterialName() {
        return this.item;
    }

    public final int getAmount() {
        return this.amount;
    }

    public final PortPrice copy(String materialName, int amount) {
        return new PortPrice(materialName, amount);
    }

    /**
     * Bit 0 of mask keeps the material name, bit 1 keeps the amount.
     */
    public static PortPrice copy$default(PortPrice price, String materialName, int amount, int mask, Object unused) {
        if ((mask & 1) != 0) {
            materialName = price.item;
        }
        if ((mask & 2) != 0) {
            amount = price.amount;
        }
        // Example: copy$default(p, "STONE", 0, 2, null) keeps the new name and takes p's amount,
        // because only bit 1 is set.
        return price.copy(materialName, amount);
    }

    @Override
    public final String toString() {
        return "PortPrice(materialName=" + this.item + ", amount=" + this.amount + ")";
    }

    @Override
    public final int hashCode() {
        // A null name hashes as 0, so a price with a null name and amount 5 hashes to 0 * 31 + 5 =
        // 5.
        int result = this.item == null ? 0 : this.item.hashCode();
        return result * 31 + Integer.hashCode(this.amount);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof PortPrice)) {
            return false;
        } else {
            PortPrice price = (PortPrice) other;
            // areEqual counts two null names as equal, so such prices compare by amount alone.
            if (!Intrinsics.areEqual((Object) this.item, (Object) price.item)) {
                return false;
            }
            return this.amount == price.amount;
        }
    }

    public final void writeFields(Gson gson, JsonWriter writer, FieldNameWriter fieldWriter) throws IOException {
        writer.beginObject();
        // The key text for each id comes from FieldNameWriter, so readFields can map it back only
        // through a FieldIdReader that matches it.
        fieldWriter.writeName(writer, 27);
        writer.value(this.item);
        fieldWriter.writeName(writer, 59);
        // The amount is always written as a number; a null item is written as JSON null by
        // value(String).
        writer.value(Integer.valueOf(this.amount));
        writer.endObject();
    }

    public final void readFields(Gson gson, JsonReader reader, FieldIdReader fieldReader) throws IOException {
        reader.beginObject();

        while (reader.hasNext()) {
            int fieldId = fieldReader.readFieldId(reader);
            // Null is checked before the switch, so each field decides for itself what a JSON null
            // means.
            boolean notNull = reader.peek() != JsonToken.NULL;
            switch (fieldId) {
                case 27:
                    if (notNull) {
                        this.item = reader.nextString();
                    } else {
                        this.item = null;
                        reader.nextNull();
                    }
                    break;
                case 59:
                    if (notNull) {
                        try {
                            // nextInt rejects values such as 2.5 with NumberFormatException, which
                            // is rethrown as Gson's JsonSyntaxException so callers see one
                            // parse-error type.
                            this.amount = reader.nextInt();
                        } catch (NumberFormatException e) {
                            throw new JsonSyntaxException(e);
                        }
                    } else {
                        // A null amount is consumed and the earlier value stays, which is 0 on an
                        // instance from the no-argument constructor.
                        reader.nextNull();
                    }
                    break;
                default:
                    // Unknown ids are skipped whole, nested values included, so extra keys do not
                    // stop the read.
                    reader.skipValue();
            }
        }

        reader.endObject();
    }
}
