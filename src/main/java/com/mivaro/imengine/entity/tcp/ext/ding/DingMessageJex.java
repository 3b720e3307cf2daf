/*
 * Abstract base for ding payloads: subclasses supply digest, type code and JSON body. Its Parcel
 * constructor and writeToParcel carry nothing, so subclasses parcel every field.
 */
package com.mivaro.imengine.entity.tcp.ext.ding;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class DingMessageJex implements Parcelable {

    public abstract String getMessageDigest();

    public abstract int getMessageType();

    public DingMessageJex() {
    }

    public DingMessageJex(Parcel in) {
    }

    public abstract String toJsonBody();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
