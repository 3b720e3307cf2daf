package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base of every HTTP reply entity: each BaseHttpTask parses its response into a subclass. The
 * base holds the HTTP status code of the reply and the message to show the user when the request
 * failed; subclasses write their own fields after super.writeToParcel and read them back after
 * super(in), in the same order.
 */
public abstract class HttpEntity implements Parcelable {

    /** HTTP status code of the reply (0 until set). */
    public int statusCode;

    /** Message to show the user, set when the request failed. */
    public String message;

    public HttpEntity() {
    }

    public HttpEntity(Parcel in) {
        this.statusCode = in.readInt();
        this.message = in.readString();
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(statusCode);
        dest.writeString(message);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{statusCode=" + statusCode + ", message='" + message + "'}";
    }
}
