/*
 * Gson type token that captures Map<Integer, Map<String, Object>>, a type that erasure would
 * otherwise hide.
 */
package org.bratemex.burlant.town;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

public final class TownDataMapToken extends TypeToken<Map<Integer, Map<String, Object>>> {}
