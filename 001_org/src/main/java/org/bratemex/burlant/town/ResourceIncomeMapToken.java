package org.bratemex.burlant.town;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * Gson type token that keeps the Map<String, Double> types despite erasure.
 */
public final class ResourceIncomeMapToken extends TypeToken<Map<String, Double>> {}
