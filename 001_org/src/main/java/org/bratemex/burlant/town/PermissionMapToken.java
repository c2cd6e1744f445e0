package org.bratemex.burlant.town;

import com.google.gson.reflect.TypeToken;

import java.util.Map;
import java.util.Set;

/**
 * Gson type token that keeps the Map<String, Set<String>> types despite erasure.
 */
public final class PermissionMapToken extends TypeToken<Map<String, Set<String>>> {}
