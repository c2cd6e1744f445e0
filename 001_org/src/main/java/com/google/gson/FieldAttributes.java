/*
 * Wraps one reflected Field and answers questions about its declaring class, name, generic and raw
 * types, annotations and modifiers by passing each call straight to that Field.
 */
package com.google.gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Collection;
import java.util.Objects;

public final class FieldAttributes {
    private final Field field;

    public FieldAttributes(Field f) {
        // Null is rejected here, so every accessor below can use the field without checking it.
        this.field = Objects.requireNonNull(f);
    }

    public final Class<?> getDeclaringClass() {
        return field.getDeclaringClass();
    }
    public final String getName() {
        return field.getName();
    }

    public final Type getDeclaredType() {
        return field.getGenericType();
    }

    public final Class<?> getDeclaredClass() {
        return field.getType();
    }

    public final <T extends Annotation> T getAnnotation(Class<T> annotation) {
        return field.getAnnotation(annotation);
    }
    public final Collection<Annotation> getAnnotations() {
        return Arrays.asList(field.getAnnotations());
    }

    public final boolean hasModifier(int modifier) {
        // Masks the field's modifier bits with the given bits and is true if any of them are set.
        // For example, passing STATIC | FINAL gives true for a field that is only static.
        return (field.getModifiers() & modifier) != 0;
    }

    @Override public final String toString() {
        return field.toString();
    }
}
