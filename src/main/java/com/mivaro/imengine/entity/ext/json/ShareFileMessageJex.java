/*
 * Converts a shared-file message between a JSON body, an Android Parcel and three fields: a URL
 * under key "id", a file name under "n" and a size under "sz". The parse and toJsonBody use
 * identical keys, and the Parcel write and read follow one order. getMessageType reports the fixed
 * code 10 and getMessageDigest a bracketed, localized share-file label regardless of the fields.
 */
package com.mivaro.imengine.entity.ext.json;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.R;
import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareFileMessageJex implements MessageJex {
    private static final String TAG = ShareFileMessageJex.class.getSimpleName();

    /**
     * Absent keys are not errors: the strings come back empty and the size comes back 0. Only a
     * body that cannot be parsed as a JSON object yields null.
     */
    public static ShareFileMessageJex parseMessageJexFromJsonBody(String body) {
        LogX.i(TAG, "parseMessageJexFromJsonBody() ---- " + body);
        ShareFileMessageJex jex = new ShareFileMessageJex();
        try {
            final JSONObject jObject = new JSONObject(body);
            jex.setUrl(jObject.optString("id"));
            jex.setFileName(jObject.optString("n"));
            jex.setFileSize(jObject.optLong("sz"));
        } catch (JSONException e) {
            LogX.e(TAG, e);
            jex = null;
        }
        return jex;
    }

    @Override
    public String toJsonBody() {
        // Left null when a put throws, so a failure reaches the caller as null rather than as a
        // partial body.
        String jsonBody = null;
        try {
            final JSONObject json = new JSONObject();
            json.put("id", mUrl);
            json.put("n", mFileName);
            json.put("sz", mFileSize);
            jsonBody = json.toString();
        } catch (JSONException e) {
            LogX.e(TAG, e);
        }
        return jsonBody;
    }

    private String mUrl;
    private String mFileName;
    private long mFileSize;

    public ShareFileMessageJex() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must be mirrored by the Parcel constructor, since the values are read
        // back by position.
        dest.writeString(mUrl);
        dest.writeString(mFileName);
        dest.writeLong(mFileSize);
    }

    private ShareFileMessageJex(Parcel source) {
        mUrl = source.readString();
        mFileName = source.readString();
        mFileSize = source.readLong();
    }

    public static final Parcelable.Creator<ShareFileMessageJex> CREATOR = new Parcelable.Creator<ShareFileMessageJex>() {
        @Override
        public ShareFileMessageJex createFromParcel(Parcel source) {
            return new ShareFileMessageJex(source);
        }

        @Override
        public ShareFileMessageJex[] newArray(int size) {
            return new ShareFileMessageJex[size];
        }
    };

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    public String getFileName() {
        return mFileName;
    }

    public void setFileName(String fileName) {
        this.mFileName = fileName;
    }

    public long getFileSize() {
        return mFileSize;
    }

    public void setFileSize(long fileSize) {
        this.mFileSize = fileSize;
    }

    @Override
    public String toString() {
        return String.format("mUrl=%s, mFileName=%s, mFileSize=%d", mUrl, mFileName, mFileSize);
    }

    @Override
    public int getMessageType() {
        return 10;
    }

    @Override
    public String getMessageDigest() {
        // The label is resolved from string resources through the engine's Context on every call.
        return "["+ ProtocolEngine.getContext().getString(R.string.share_file)+"]";
    }
}
