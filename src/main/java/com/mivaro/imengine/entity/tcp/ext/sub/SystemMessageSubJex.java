/*
 * Abstract base for system message sub-bodies; both constructors only delegate to MessageSubJex.
 */
package com.mivaro.imengine.entity.tcp.ext.sub;

import android.os.Parcel;

/**
 * 系统消息
 */
public abstract class SystemMessageSubJex extends MessageSubJex {
    public SystemMessageSubJex() {
        super();
    }

    public SystemMessageSubJex(Parcel in) {
        super(in);
    }
}
