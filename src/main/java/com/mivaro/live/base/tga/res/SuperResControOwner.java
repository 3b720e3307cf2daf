/*
 * Owner contract that adds and releases single ResObject wrappers on top of the typed resources of
 * ResControlOwner.
 */
package com.mivaro.live.base.tga.res;

public interface SuperResControOwner<T> extends ResControlOwner<T> {

    /**
     * add resource
     */
    void addResource(ResObject resObject);

    /**
     * release resource
     */
    void releaseResource(ResObject resObject);
}
