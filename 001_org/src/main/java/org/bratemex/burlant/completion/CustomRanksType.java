package org.bratemex.burlant.completion;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * Gson type token for Nation.customRanks that keeps Map<String, NationRank> despite erasure.
 */
public final class CustomRanksType extends TypeToken<Map<String, NationRank>> {}
