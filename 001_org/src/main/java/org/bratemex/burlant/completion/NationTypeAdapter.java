/*
 * Converts a NationRank to and from JSON for Gson, handing both directions to the rank with the
 * Gson instance and the reader or writer config stored at construction. A JSON null and a null
 * rank map to each other, so nulls never reach the rank's own methods.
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
 * Gson adapter for NationRank (the name is the factory's). The field layout itself comes from
 * NationRank.readJson and NationRank.writeJson.
 */
public final class NationTypeAdapter extends TypeAdapter<NationRank> implements CustomTypeAdapter
{
  private final Gson gson;

  private final FieldIdReader readerConfig;

  private final FieldNameWriter writerConfig;

  public NationTypeAdapter(Gson gson, FieldIdReader readerConfig, FieldNameWriter writerConfig)
  {
    this.gson = gson;
    this.readerConfig = readerConfig;
    this.writerConfig = writerConfig;
  }

  @Override
  public void write(JsonWriter writer, NationRank value) throws IOException
  {
    if (value == null)
    {
      // A null value becomes an explicit JSON null, since writeJson cannot be called on a missing
      // rank.
      writer.nullValue();
      return;
    }

    value.writeJson(this.gson, writer, this.writerConfig);
  }

  @Override
  public NationRank read(JsonReader reader) throws IOException
  {
    if (reader.peek() == JsonToken.NULL)
    {
      // The null token must be consumed so the reader stands after this value for whatever comes
      // next.
      reader.skipValue();
      return null;
    }

    // Each read builds a new rank, so no state is shared between decoded values.
    NationRank rank = new NationRank();
    rank.readJson(this.gson, reader, this.readerConfig);

    return rank;
  }
}
