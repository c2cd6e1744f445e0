package org.bratemex.burlant.town;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

import org.bratemex.burlant.port.PortPrice;

/**
 * Gson type token for PortPrice values keyed by relation, kept despite erasure.
 */
public final class PortPriceMapToken extends TypeToken<Map<String, PortPrice>> {}
