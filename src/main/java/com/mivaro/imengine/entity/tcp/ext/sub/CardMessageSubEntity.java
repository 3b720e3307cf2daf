/*
 * Base for card message parts: holds the shared type string and writes it first to a Parcel, which
 * subclasses rely on by calling super before handling their own fields.
 */
package com.mivaro.imengine.entity.tcp.ext.sub;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public abstract class CardMessageSubEntity implements Parcelable {

    public String type;
    public abstract JSONObject toJsonObject();

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
    }

    public CardMessageSubEntity() {
    }

    public CardMessageSubEntity(Parcel in) {
        this.type = in.readString();
    }
}
