/*
 * Holds one town's port: its id, display name, owning town id, a location and a list of structure
 * block locations, with value equality over all five fields. writeFields and readFields turn it
 * into a JSON object and back, using keys built from numeric field ids by the supplied
 * FieldNameWriter and FieldIdReader. The id written for each field must match the case that reads
 * it back. PortTypeAdapter drives both methods, and for reading it first creates an empty Port
 * with the no-argument constructor.
 */
package org.bratemex.burlant.port;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import org.bratemex.burlant.messaging.SerializableLocation;
import town.persistence.gson.FieldIdReader;
import town.persistence.gson.FieldNameWriter;
import town.persistence.gson.TypeAdapterResolver;

public final class Port {
    private int id;
    private String name;
    private int townId;
    private SerializableLocation location;
    /**
     * Both the constructor and readFields store the list as they receive it, and the getter
     * returns that same reference.
     */
    private List<SerializableLocation> structureBlocks;

    public Port(int id, String name, int townId, SerializableLocation location, List<SerializableLocation> structureBlocks) {
        this.id = id;
        this.name = name;
        this.townId = townId;
        this.location = location;
        this.structureBlocks = structureBlocks;
    }

    public final int getId() {
        return this.id;
    }

    public final String getName() {
        return this.name;
    }

    public final int getTownId() {
        return this.townId;
    }

    public final SerializableLocation getLocation() {
        return this.location;
    }

    public final List<SerializableLocation> getStructureBlocks() {
        return this.structureBlocks;
    }

    @Override
    public final String toString() {
        return "Port(id=" + this.id + ", name=" + this.name + ", townId=" + this.townId + ", location=" + this.location + ", structureBlocks=" + this.structureBlocks + ")";
    }

    @Override
    public final int hashCode() {
        // Folds the fields in declaration order with multiplier 31; for id 1 and townId 2 the
        // running value is (1*31 + nameHash)*31 + 2 before location and structureBlocks are added.
        int result = Integer.hashCode(this.id);
        int nameHash = this.name.hashCode();
        result = (result * 31 + nameHash) * 31 + Integer.hashCode(this.townId);
        result = result * 31 + this.location.hashCode();
        return result * 31 + this.structureBlocks.hashCode();
    }

    @Override
    public final boolean equals(Object other) {
        // Compares the same five fields that hashCode uses; Intrinsics.areEqual counts two nulls
        // as equal, so two ports with null names can still match.
        if (this == other) {
            return true;
        } else if (!(other instanceof Port)) {
            return false;
        } else {
            Port port = (Port) other;
            if (this.id != port.id) {
                return false;
            } else if (!Intrinsics.areEqual((Object) this.name, (Object) port.name)) {
                return false;
            } else if (this.townId != port.townId) {
                return false;
            } else if (!Intrinsics.areEqual(this.location, port.location)) {
                return false;
            } else {
                return Intrinsics.areEqual(this.structureBlocks, port.structureBlocks);
            }
        }
    }

    public final void writeFields(Gson gson, JsonWriter writer, FieldNameWriter fieldWriter) throws IOException {
        // id, name and townId are written first; location and structureBlocks follow, each written
        // by an adapter looked up on the given Gson.
        writer.beginObject();
        // Each number here is passed to the FieldNameWriter to produce the key, and readFields
        // switches on the same numbers. Changing one side without the other makes that field be
        // skipped on reload.
        fieldWriter.writeName(writer, 20);
        writer.value(Integer.valueOf(this.id));
        fieldWriter.writeName(writer, 36);
        writer.value(this.name);
        fieldWriter.writeName(writer, 4);
        writer.value(Integer.valueOf(this.townId));
        // fields that refer back to this object are not written
        if ((Object) this != this.location) {
            fieldWriter.writeName(writer, 83);
            // Both the declared class and the runtime value go to TypeAdapterResolver, and the
            // adapter it returns writes the location under id 83.
            TypeAdapter adapter = TypeAdapterResolver.resolveAdapter(gson, SerializableLocation.class, this.location);
            adapter.write(writer, this.location);
        }

        if ((Object) this != this.structureBlocks) {
            fieldWriter.writeName(writer, 25);
            // The list adapter is resolved through a token object rather than a class, so the
            // element type SerializableLocation can take part in the lookup.
            TypeAdapter adapter = TypeAdapterResolver.resolveTokenAdapter(gson, new SerializableLocationListToken(), this.structureBlocks);
            adapter.write(writer, this.structureBlocks);
        }

        writer.endObject();
    }

    public Port() {
    }

    /**
     * Keys may come in any order until the object closes. A field absent from the JSON keeps its
     * current value, which for a Port from the no-argument constructor is 0 or null.
     */
    public final void readFields(Gson gson, JsonReader reader, FieldIdReader fieldReader) throws IOException {
        reader.beginObject();

        while (reader.hasNext()) {
            int fieldId = fieldReader.readFieldId(reader);
            // notNull is taken before the switch so each case can either parse a value or consume
            // the JSON null. Every branch must advance the reader by exactly one value, or the
            // next readFieldId would land on the wrong token.
            boolean notNull = reader.peek() != JsonToken.NULL;
            switch (fieldId) {
                case 4:
                    // A JSON null for an int field is consumed and leaves the field unchanged,
                    // unlike the object fields below, which are set to null.
                    if (notNull) {
                        try {
                            this.townId = reader.nextInt();
                        } catch (NumberFormatException e) {
                            // nextInt throws NumberFormatException for values such as 3.5 or one
                            // beyond int range; this rethrows it as Gson's JsonSyntaxException.
                            throw new JsonSyntaxException(e);
                        }
                    } else {
                        reader.nextNull();
                    }
                    break;
                case 20:
                    if (notNull) {
                        try {
                            this.id = reader.nextInt();
                        } catch (NumberFormatException e) {
                            throw new JsonSyntaxException(e);
                        }
                    } else {
                        reader.nextNull();
                    }
                    break;
                case 25:
                    if (notNull) {
                        TypeAdapter adapter = gson.getAdapter(new SerializableLocationListToken());
                        this.structureBlocks = (List) adapter.read(reader);
                    } else {
                        this.structureBlocks = null;
                        reader.nextNull();
                    }
                    break;
                case 36:
                    if (notNull) {
                        // A boolean is accepted as a name and stored as its text, so true becomes
                        // "true"; numbers reach nextString and are kept as their text.
                        if (reader.peek() != JsonToken.BOOLEAN) {
                            this.name = reader.nextString();
                        } else {
                            this.name = Boolean.toString(reader.nextBoolean());
                        }
                    } else {
                        this.name = null;
                        reader.nextNull();
                    }
                    break;
                case 83:
                    if (notNull) {
                        TypeAdapter adapter = gson.getAdapter(SerializableLocation.class);
                        this.location = (SerializableLocation) adapter.read(reader);
                    } else {
                        this.location = null;
                        reader.nextNull();
                    }
                    break;
                default:
                    // Unknown ids have their whole value skipped, so data carrying extra fields
                    // still loads.
                    reader.skipValue();
            }
        }

        reader.endObject();
    }
}
