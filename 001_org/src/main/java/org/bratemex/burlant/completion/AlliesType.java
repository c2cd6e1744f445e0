package org.bratemex.burlant.completion;

import com.google.gson.reflect.TypeToken;

import java.util.Set;

/**
 * Gson type token for Nation.allies that keeps Set<Integer> despite erasure.
 */
public final class AlliesType extends TypeToken<Set<Integer>> {}
