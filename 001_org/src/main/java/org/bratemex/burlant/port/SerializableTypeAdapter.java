package org.bratemex.burlant.port;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import town.persistence.gson.CustomTypeAdapter;
import town.persistence.gson.FieldIdReader;
import town.persistence.gson.FieldNameWriter;

/**
 * Gson adapter that hands a PortPrice's fields to PortPrice itself; a JSON null and a null value
 * map to each other in both directions.
 */
public final class SerializableTypeAdapter extends TypeAdapter implements CustomTypeAdapter {
    private Gson gson;
    private FieldIdReader fieldReader;
    private FieldNameWriter fieldWriter;

    public SerializableTypeAdapter(Gson gson, FieldIdReader fieldReader, FieldNameWriter fieldWriter) {
        this.gson = gson;
        this.fieldReader = fieldReader;
        this.fieldWriter = fieldWriter;
    }

    @Override
    public final void write(JsonWriter writer, Object value) throws IOException {
        // A null value becomes JSON null. Anything else must be a PortPrice, or the cast below
        // throws ClassCastException.
        if (value == null) {
            writer.nullValue();
            return;
        }
        ((PortPrice) value).writeFields(gson, writer, fieldWriter);
    }

    @Override
    public final Object read(JsonReader reader) throws IOException {
        if (reader.peek() == JsonToken.NULL) {
            // The null token has to be consumed so the reader is left at the next value.
            reader.skipValue();
            return null;
        }
        PortPrice data;
        data = new PortPrice();
        data.readFields(gson, reader, fieldReader);
        return data;
    }
}
