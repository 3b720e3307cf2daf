/*
 * Supplies a value from a possibly null Context, and JsonField calls it exactly once per field.
 */
package com.sensetime.senseid.sdk.liveness.interactive.common.json;

import android.content.Context;

import androidx.annotation.Nullable;

public interface ValueProvider<T> {

    @Nullable
    T resolve(@Nullable Context context);
}
