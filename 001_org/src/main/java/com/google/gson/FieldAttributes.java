package com.google.gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Collection;
import java.util.Objects;

public final class FieldAttributes {
    private final Field a;

    public FieldAttributes(Field f) {
        // A null field fails here with NullPointerException rather than on first use.
        this.a = Objects.requireNonNull(f);
    }

    public final Class<?> getDeclaringClass() {
        return a.getDeclaringClass();
    }
    public final String getName() {
        return a.getName();
    }

    public final Type getDeclaredType() {
        // Keeps type arguments, e.g. List<String>, where getDeclaredClass gives only List.
        return a.getGenericType();
    }

    public final Class<?> getDeclaredClass() {
        return a.getType();
    }

    public final <T extends Annotation> T getAnnotation(Class<T> annotation) {
        return a.getAnnotation(annotation);
    }
    public final Collection<Annotation> getAnnotations() {
        return Arrays.asList(a.getAnnotations());
    }

    public final boolean hasModifier(int modifier) {
        // True if any bit of the mask is set, so STATIC | FINAL also matches a field that is only
        // static.
        return (a.getModifiers() & modifier) != 0;
    }

    @Override public final String toString() {
        return a.toString();
    }
}
