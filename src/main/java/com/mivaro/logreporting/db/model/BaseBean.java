package com.mivaro.logreporting.db.model;

import android.os.Parcelable;

/**
 * Base of the beans that the log reporting database stores; each one can be put in a Parcel.
 */
public abstract class BaseBean implements Parcelable {
}
