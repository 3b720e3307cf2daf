/*
 * Contract for an owner that accepts resources of type T and ResControl handlers, with a single
 * call to release its resources.
 */
package com.mivaro.live.base.tga.res;

import androidx.annotation.NonNull;

public interface ResControlOwner<T> {
    /**
     * add
     */
    void addResource(@NonNull T t);

    /**
     * add
     */
    void addResControl(@NonNull ResControl resControl);

    /**
     * release
     */
    void releaseResource();
}
