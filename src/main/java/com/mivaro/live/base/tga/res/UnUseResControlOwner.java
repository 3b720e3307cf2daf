/*
 * No-op owner whose methods ignore their arguments and keep nothing, for places that need a
 * ResControlOwner but have nothing to track.
 */
package com.mivaro.live.base.tga.res;

import androidx.annotation.NonNull;

public class UnUseResControlOwner implements ResControlOwner<Object>{

    @Override
    public void addResource(@NonNull Object o) {
        //do nothing
    }

    @Override
    public void addResControl(@NonNull ResControl resControl) {
        //do nothing
    }

    @Override
    public void releaseResource() {
        //do nothing
    }
}
