/*
 * Holds a web-link message made of a title, image id, link and description, and converts it
 * between three forms: a JSON body with short keys, a Parcel, and a one-line preview.
 * parseMessageJexFromJsonBody builds an instance from JSON, and toJsonBody writes the same four
 * keys back, so the key names in the two methods must stay paired. The image id also serves as the
 * object id of the file-transfer contract, through getObjectId and setObjectId.
 */
package com.mivaro.imengine.entity.tcp.ext;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.R;
import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description:消息体中的网页类型消息
 */

public class WebMessageJex extends MessageJex implements ITransferFile {

    public static final String LOG_TAG = WebMessageJex.class.getSimpleName();

    public String mTitle;
    public String mImageId;
    public String mHlink;
    public String mDescription;

    //==============================================================================================

    public static WebMessageJex parseMessageJexFromJsonBody(String jsonBody) {
        LogX.i(LOG_TAG, "parseMessageJexFromJsonBody() ---- " + jsonBody);
        WebMessageJex messageJex = new WebMessageJex();
        try {
            JSONObject jsonObject = new JSONObject(jsonBody);
            messageJex.setTitle(jsonObject.optString("t"));
            messageJex.setImageId(jsonObject.optString("img"));
            messageJex.setHlink(jsonObject.optString("hlk"));
            messageJex.setDescription(jsonObject.optString("desc"));
        } catch (JSONException e) {
            LogX.e(LOG_TAG, e);
            messageJex = null;
        }
        return messageJex;
    }

    //==============================================================================================

    public String getDescription() {
        return mDescription;
    }

    public String getHlink() {
        return mHlink;
    }

    public String getImageId() {
        return mImageId;
    }

    @Override
    public String getMessageDigest() {
        // Wraps the localized link label in brackets before the title, e.g. label Link and title
        // News give [Link]News; the label is read through the engine's context.
        return "[" + ProtocolEngine.getContext().getString(R.string.link) + "]" + mTitle;
    }

    /**
     * The image id doubles as the transfer object id, so setObjectId and setImageId write the same
     * field and either one replaces the other's value.
     */
    @Override
    public String getObjectId() {
        return mImageId;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    public void setHlink(String hlink) {
        this.mHlink = hlink;
    }

    public void setImageId(String imageId) {
        this.mImageId = imageId;
    }

    @Override
    public void setObjectId(String fileId) {
        this.mImageId = fileId;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    /**
     * putOpt skips null values, so unset fields are left out of the body; after a round trip
     * through parseMessageJexFromJsonBody they come back as empty strings, not null.
     */
    @Override
    public String toJsonBody() {
        String rlt = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.putOpt("t", mTitle);
            jsonObject.putOpt("img", mImageId);
            jsonObject.putOpt("hlk", mHlink);
            jsonObject.putOpt("desc", mDescription);
            rlt = jsonObject.toString();
        } catch (JSONException e) {
            LogX.e(LOG_TAG, e);
            rlt = null;
        }
        return rlt;
    }

    @Override
    public String toString() {
        return "WebMessageJex{" +
                "mTitle='" + mTitle + '\'' +
                ", mImageId='" + mImageId + '\'' +
                ", mHlink='" + mHlink + '\'' +
                ", mDescription='" + mDescription + '\'' +
                '}';
    }

    //==============================================================================================

    //ITransferFile
    @Override
    public String getFileName() {
        return null;
    }

    @Override
    public void setFileName(String fileName) {

    }

    @Override
    public long getFileSize() {
        return 0;
    }

    @Override
    public void setFileSize(long fileSize) {

    }

    //==============================================================================================

    @Override
    public int getMessageType() {
        // Constant type code, returned for every instance whatever its content.
        return 41;
    }

    //==============================================================================================

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass state goes first, then the four strings in exactly the order the Parcel
        // constructor reads them, so a new field must be appended in both places.
        super.writeToParcel(dest, flags);
        dest.writeString(mTitle);
        dest.writeString(mImageId);
        dest.writeString(mHlink);
        dest.writeString(mDescription);
    }

    public WebMessageJex() {
    }

    public WebMessageJex(Parcel in) {
        // The superclass must consume its own part of the Parcel before this class reads its
        // fields, mirroring writeToParcel.
        super(in);
        mTitle = in.readString();
        mImageId = in.readString();
        mHlink = in.readString();
        mDescription = in.readString();
    }

    /**
     * Android rebuilds instances and arrays from a Parcel through this field; it must stay public,
     * static and named CREATOR.
     */
    public static final Parcelable.Creator<WebMessageJex> CREATOR = new Parcelable.Creator<WebMessageJex>() {
        public WebMessageJex createFromParcel(Parcel in) {
            return new WebMessageJex(in);
        }

        public WebMessageJex[] newArray(int size) {
            return new WebMessageJex[size];
        }
    };
}
