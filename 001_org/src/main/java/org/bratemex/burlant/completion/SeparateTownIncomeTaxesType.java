package org.bratemex.burlant.completion;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * Gson type token for Nation.separateTownIncomeTaxes that keeps Map<Integer, Double> despite erasure.
 */
public final class SeparateTownIncomeTaxesType extends TypeToken<Map<Integer, Double>> {}
