package org.bratemex.burlant.completion;

import com.google.gson.reflect.TypeToken;

import java.util.Set;

/**
 * Gson type token for Nation.memberTownIds that keeps Set<Integer> despite erasure.
 */
public final class MemberTownIdsType extends TypeToken<Set<Integer>> {}
