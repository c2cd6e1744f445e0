package org.bratemex.burlant.town;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * Gson type token that keeps the Map<String, String> types despite erasure.
 */
public final class PlayerRankMapToken extends TypeToken<Map<String, String>> {}
