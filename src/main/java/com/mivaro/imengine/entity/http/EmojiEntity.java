/*
 * Describes one emoji by request id, file name, width and height, all kept as strings. It can be
 * written to a JSONObject with toJson or passed through a Parcel, where the four strings are
 * written and read in one fixed order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Parcelable directly rather than extending HttpEntity, so its parcel holds only these
 * four strings.
 */
public class EmojiEntity implements Parcelable {
    public String mRequestId;
    public String mFileName;
    public String mWidth;
    public String mHeight;

    public String getFileName() {
        return mFileName;
    }

    public String getHeight() {
        return mHeight;
    }

    public String getRequestId() {
        return mRequestId;
    }

    public String getWidth() {
        return mWidth;
    }

    public void setFileName(String fileName) {
        mFileName = fileName;
    }

    public void setHeight(String height) {
        mHeight = height;
    }

    public void setRequestId(String requestId) {
        mRequestId = requestId;
    }

    public void setWidth(String width) {
        mWidth = width;
    }

    /**
     * putOpt leaves out null fields, so an entity with nothing set yields an empty object; the
     * keys are fixed literals.
     */
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.putOpt("requestId", mRequestId);
            object.putOpt("fileName", mFileName);
            object.putOpt("width", mWidth);
            object.putOpt("height", mHeight);
        } catch (JSONException e) {

        }
        return object;
    }

    @Override
    public String toString() {
        return "EmojiEntity{" +
                ", mRequestId='" + mRequestId + '\'' +
                ", mFileName='" + mFileName + '\'' +
                ", mWidth='" + mWidth + '\'' +
                ", mHeight='" + mHeight + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is request id, file name, width, height; the Parcel constructor must read in
        // exactly this order.
        dest.writeString(this.mRequestId);
        dest.writeString(this.mFileName);
        dest.writeString(this.mWidth);
        dest.writeString(this.mHeight);
    }

    public EmojiEntity() {
    }

    public EmojiEntity(Parcel in) {
        this.mRequestId = in.readString();
        this.mFileName = in.readString();
        this.mWidth = in.readString();
        this.mHeight = in.readString();
    }

    public static final Parcelable.Creator<EmojiEntity> CREATOR = new Parcelable.Creator<EmojiEntity>() {
        @Override
        public EmojiEntity createFromParcel(Parcel source) {
            return new EmojiEntity(source);
        }

        @Override
        public EmojiEntity[] newArray(int size) {
            return new EmojiEntity[size];
        }
    };
}
