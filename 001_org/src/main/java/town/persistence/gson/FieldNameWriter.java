/*
 * Declares how a field chosen by integer index is written, either as a JSON property name or as a
 * string value.
 */
package town.persistence.gson;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public interface FieldNameWriter {
    void writeName(JsonWriter out, int index) throws IOException;
    void writeValue(JsonWriter out, int index) throws IOException;
}
