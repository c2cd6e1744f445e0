/*
 * Picks a Gson adapter for a value using the value's runtime class. The adapter for the declared
 * type wins instead when the runtime adapter is a CustomTypeAdapter or Gson's reflective adapter
 * and the declared type's adapter is neither. The two public methods differ only in taking the
 * declared type as a Class or as a TypeToken.
 */
package town.persistence.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.bind.ReflectiveTypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

public final class TypeAdapterResolver {
    public static TypeAdapter resolveAdapter(Gson gson, Class type, final Object source) {
        // Example: with a declared type of Object and an Integer source, objectType becomes
        // Integer.class, and Gson's Integer adapter is returned.
        Type objectType = resolveRuntimeType(type, source);
        TypeAdapter result = gson.getAdapter(TypeToken.get(objectType));

        // Example: the declared class A has a dedicated adapter, and the source is a subclass B
        // that only gets the reflective adapter. Then A's adapter is returned, and the value is
        // written the way A's adapter writes it.
        if (type != objectType && !isCustomAdapter(result)) {
            TypeAdapter superResult = gson.getAdapter(type);

            if (isCustomAdapter(superResult)) {
                return superResult;
            }
        }

        return result;
    }

    public static TypeAdapter resolveTokenAdapter(Gson gson, TypeToken type, final Object source) {
        Type objectType = resolveRuntimeType(type.getType(), source);
        TypeAdapter result = gson.getAdapter(TypeToken.get(objectType));

        // Compares by reference, so the fallback is only considered when the runtime class
        // replaced the token's type.
        if (type.getType() != objectType && !isCustomAdapter(result)) {
            TypeAdapter superResult = gson.getAdapter(type);

            if (isCustomAdapter(superResult)) {
                return superResult;
            }
        }

        return result;
    }

    private static Type resolveRuntimeType(Type type, Object source) {
        // With a null source, or a declared type that is parameterized, an array or a wildcard,
        // the declared type is kept. For example, List<String> stays as it is even when the source
        // is an ArrayList.
        if (source != null && (Object.class == type ||
                type instanceof TypeVariable ||
                type instanceof Class)) {
            type = source.getClass();
        }
        return type;
    }

    // false for CustomTypeAdapter instances and Gson's reflective adapter
    private static boolean isCustomAdapter(TypeAdapter adapter) {
        return !(adapter instanceof CustomTypeAdapter)
                && !(adapter instanceof ReflectiveTypeAdapterFactory.Adapter);
    }
}
