/*
 * Gson type token that keeps the List<Resource> element type at runtime.
 */
package org.bratemex.burlant.world;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class DataListTypeToken extends TypeToken<List<Resource>> {
}
