/*
 * Contract shared by parcelable message bodies: JSON form, type code, digest.
 */
package com.mivaro.imengine.entity.ext.json;

import android.os.Parcelable;

public interface MessageJex extends Parcelable {

    String toJsonBody();

    int getMessageType();

    String getMessageDigest();

}
