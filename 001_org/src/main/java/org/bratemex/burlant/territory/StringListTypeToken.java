/*
 * Subclass of Gson's TypeToken that captures List<String> as a runtime Type.
 */
package org.bratemex.burlant.territory;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class StringListTypeToken extends TypeToken<List<String>> {
}
