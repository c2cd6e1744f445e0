/*
 * Carries the generic type List<Territory> so Gson can read or write such lists.
 */
package org.bratemex.burlant.world;

import com.google.gson.reflect.TypeToken;

import org.bratemex.burlant.territory.Territory;

import java.util.List;

/**
 * Subclassing keeps the type argument at runtime, which erasure would otherwise drop.
 */
public final class WorldListTypeToken extends TypeToken<List<Territory>>
{
}
