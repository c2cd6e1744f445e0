package org.bratemex.burlant.port;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.bratemex.burlant.messaging.SerializableLocation;

/**
 * Subclassing keeps the List<SerializableLocation> element type of Port.structureBlocks available
 * at runtime for Gson.
 */
public final class SerializableLocationListToken extends TypeToken<List<SerializableLocation>> {
}
