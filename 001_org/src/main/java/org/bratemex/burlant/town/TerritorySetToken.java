/*
 * Gson type token that keeps the Set<Integer> type despite erasure.
 */
package org.bratemex.burlant.town;

import com.google.gson.reflect.TypeToken;

import java.util.Set;

public final class TerritorySetToken extends TypeToken<Set<Integer>> {}
