/*
 * Holds one JSON key/value pair whose value a ValueProvider computes once, in the constructor.
 * toString renders "key":value, writing null as an empty string literal.
 */
package com.sensetime.senseid.sdk.liveness.interactive.common.json;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class JsonField<T> {

    @NonNull
    public final String key;

    @Nullable
    public final T value;

    public JsonField(@Nullable Context context, @NonNull String key, @NonNull ValueProvider<T> valueProvider) {
        this.key = key;
        value = valueProvider.resolve(context);
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();

        builder.append('\"');
        builder.append(key);
        builder.append('\"');

        builder.append(':');

        // For example, key "a" gives "a":"" for null, "a":"x" for the String x, and "a":3 for the
        // number 3; other types use their toString.
        if (null == value) {
            builder.append("\"\"");
        } else if (value instanceof String) {
            builder.append('\"');
            builder.append(value);
            builder.append('\"');
        } else {
            builder.append(value);
        }

        return builder.toString();
    }
}
