/*
 * Gson type token that keeps Map<String, Double> generic arguments at runtime.
 */
package org.bratemex.burlant.world;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

public final class ChanceMapTypeToken extends TypeToken<Map<String, Double>> {
}
