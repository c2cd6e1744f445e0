/*
 * Gson type adapter for WorldData values that also implements the project's CustomTypeAdapter. It
 * handles JSON null itself and hands every other value to WorldData. Writing uses
 * WorldData.writeJson with the field-name writer. Reading builds a new WorldData and fills it
 * through readJson with the field-id reader. It keeps the Gson instance and both helpers given at
 * construction.
 */
package org.bratemex.burlant.world;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import town.persistence.gson.CustomTypeAdapter;
import town.persistence.gson.FieldIdReader;
import town.persistence.gson.FieldNameWriter;

public final class SettingsTypeAdapter extends TypeAdapter implements CustomTypeAdapter {
    private Gson gson;
    private FieldIdReader typeResolver;
    private FieldNameWriter context;

    public SettingsTypeAdapter(Gson gson, FieldIdReader fieldIdReader, FieldNameWriter fieldNameWriter) {
        this.gson = gson;
        this.typeResolver = fieldIdReader;
        this.context = fieldNameWriter;
    }

    @Override
    public final void write(JsonWriter jsonWriter, Object obj) throws IOException {
        // A null value is written as JSON null, which read turns back into null.
        if (obj == null) {
            jsonWriter.nullValue();
            return;
        }
        ((WorldData) obj).writeJson(gson, jsonWriter, context);
    }

    @Override
    public final Object read(JsonReader jsonReader) throws IOException {
        // peek only inspects the next token, so skipValue has to consume the null before
        // returning.
        if (jsonReader.peek() == JsonToken.NULL) {
            jsonReader.skipValue();
            return null;
        }
        WorldData worldData = new WorldData();
        worldData.readJson(gson, jsonReader, typeResolver);
        return worldData;
    }
}
