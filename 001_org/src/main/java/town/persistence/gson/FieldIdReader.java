package town.persistence.gson;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

/**
 * Turns a JSON member name, or a string value, into the index FieldNameWriter writes it under;
 * -1 for an unknown one.
 */
public interface FieldIdReader {
    int selectIndex(JsonReader in) throws IOException;

    int selectIndexFromValue(JsonReader in) throws IOException;

    default int readId(JsonReader in) throws IOException {
        return selectIndex(in);
    }

    default int readFieldId(JsonReader in) throws IOException {
        return selectIndex(in);
    }
}
