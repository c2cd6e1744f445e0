/*
 * Converts Nation objects to and from JSON for Gson by passing the reader or writer to the
 * Nation's own read2 and write2 methods, together with the stored Gson instance and the field
 * config for that direction. A JSON null maps to a Java null both ways.
 */
package org.bratemex.burlant.completion;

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
 * Gson adapter for Nation. The field layout itself comes from Nation.read2 and Nation.write2.
 */
public final class NationJsonAdapter extends TypeAdapter implements CustomTypeAdapter
{
  private Gson gson;

  private FieldIdReader readerConfig;

  private FieldNameWriter writerConfig;

  public NationJsonAdapter(Gson gson, FieldIdReader readerConfig, FieldNameWriter writerConfig)
  {
    this.gson = gson;
    this.readerConfig = readerConfig;
    this.writerConfig = writerConfig;
  }

  @Override
  public final void write(JsonWriter writer, Object value) throws IOException
  {
    // A null value is written as JSON null, which read later turns back into null.
    if (value == null)
    {
      writer.nullValue();
      return;
    }

    Nation nation = (Nation)value;
    nation.write2(this.gson, writer, this.writerConfig);
  }

  @Override
  public final Object read(JsonReader reader) throws IOException
  {
    if (reader.peek() == JsonToken.NULL)
    {
      // The null token has to be consumed, or the reader would stay on it and the enclosing
      // structure would read it next.
      reader.skipValue();
      return null;
    }

    Nation nation = new Nation();
    nation.read2(this.gson, reader, this.readerConfig);

    return nation;
  }
}
