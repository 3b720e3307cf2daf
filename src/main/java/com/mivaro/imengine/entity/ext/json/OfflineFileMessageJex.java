/*
 * Converts a file message between a JSON body, an Android Parcel and three fields: a URL stored
 * under key "id", a file name under "n" and a size under "sz". parseMessageJexFromJsonBody fills a
 * new instance from JSON, and toJsonBody writes the same keys back. writeToParcel and the private
 * Parcel constructor carry the fields in one fixed order. getMessageType reports the fixed code 5
 * and getMessageDigest a bracketed, localized label, whatever the fields hold.
 */
package com.mivaro.imengine.entity.ext.json;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.R;
import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

public class OfflineFileMessageJex implements MessageJex {
    private static final String TAG = OfflineFileMessageJex.class.getSimpleName();

    /**
     * Missing keys do not fail the parse, since optString yields an empty string and optLong
     * yields 0. Only a body that is not a JSON object makes this return null, after the error is
     * logged.
     */
    public static OfflineFileMessageJex parseMessageJexFromJsonBody(String body) {
        LogX.i(TAG, "parseMessageJexFromJsonBody() ---- " + body);
        OfflineFileMessageJex jex = new OfflineFileMessageJex();
        try {
            JSONObject jObject = new JSONObject(body);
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
        // Stays null if a put throws, so the caller receives null instead of a partial body.
        String jsonBody = null;
        try {
            JSONObject json = new JSONObject();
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

    public OfflineFileMessageJex() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the reads in the Parcel constructor exactly, because a Parcel
        // is read back by position and not by name.
        dest.writeString(mUrl);
        dest.writeString(mFileName);
        dest.writeLong(mFileSize);
    }

    private OfflineFileMessageJex(Parcel source) {
        mUrl = source.readString();
        mFileName = source.readString();
        mFileSize = source.readLong();
    }

    public static final Parcelable.Creator<OfflineFileMessageJex> CREATOR = new Parcelable.Creator<OfflineFileMessageJex>() {
        @Override
        public OfflineFileMessageJex createFromParcel(Parcel source) {
            return new OfflineFileMessageJex(source);
        }

        @Override
        public OfflineFileMessageJex[] newArray(int size) {
            return new OfflineFileMessageJex[size];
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
        return 5;
    }

    @Override
    public String getMessageDigest() {
        // The label comes from the app's string resources through the Context the engine hands
        // out, so it is resolved for the current locale at call time.
        return "["+ ProtocolEngine.getContext().getString(R.string.file)+"]";
    }

}
