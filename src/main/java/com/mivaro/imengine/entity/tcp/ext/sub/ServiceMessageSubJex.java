/*
 * Abstract base for customer-service message sub-bodies; both constructors only delegate to
 * MessageSubJex.
 */
package com.mivaro.imengine.entity.tcp.ext.sub;

import android.os.Parcel;

/**
 * 客服消息
 */
public abstract class ServiceMessageSubJex extends MessageSubJex {
    public ServiceMessageSubJex() {
        super();
    }

    public ServiceMessageSubJex(Parcel in) {
        super(in);
    }
}
