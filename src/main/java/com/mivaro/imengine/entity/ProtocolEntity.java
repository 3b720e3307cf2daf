package com.mivaro.imengine.entity;

import android.os.Parcelable;

/**
 * Base class of the JSON BODY entity
 *
 */
@SuppressWarnings("WeakerAccess")
public abstract class ProtocolEntity implements Parcelable {

    /**
     * Int encodings that subclasses use to write booleans to a Parcel.
     */
    protected static final int TRUE = 1;
    protected static final int FALSE = 0;

}
