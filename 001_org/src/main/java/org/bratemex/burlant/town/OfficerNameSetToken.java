/*
 * Gson type token that keeps the Set<String> type despite erasure.
 */
package org.bratemex.burlant.town;

import com.google.gson.reflect.TypeToken;

import java.util.Set;

public final class OfficerNameSetToken extends TypeToken<Set<String>> {}
