/*
 * Gson type token that captures Map<String, CustomRank>, a type that erasure would otherwise hide.
 */
package org.bratemex.burlant.town;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

public final class RankMapToken extends TypeToken<Map<String, CustomRank>> {}
