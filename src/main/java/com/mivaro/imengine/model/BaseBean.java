package com.mivaro.imengine.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base of the engine's data beans, which travel between screens in Intents and Bundles. The base
 * holds no data; subclasses write their fields after super.writeToParcel and read them back
 * after super(in), in the same order.
 */
public abstract class BaseBean implements Parcelable, Cloneable {

    public BaseBean() {
    }

    public BaseBean(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
