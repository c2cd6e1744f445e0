package org.bratemex.burlant.completion;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * Gson type token for Nation.townCustomRanks that keeps Map<Integer, String> despite erasure.
 */
public final class TownCustomRanksType extends TypeToken<Map<Integer, String>> {}
