package com.mivaro.sastatistics.gson.internal;

/** Boxed classes of primitive ones. */
public final class Primitives {
    private Primitives() {
    }

    public static <T> Class<T> wrap(Class<T> type) {
        return com.google.gson.internal.Primitives.wrap(type);
    }

    public static boolean isPrimitive(java.lang.reflect.Type type) {
        return com.google.gson.internal.Primitives.isPrimitive(type);
    }
}
