/*
 * Holds a cloud file's id, name and size, and converts them between a JSON body with keys id, n
 * and sz, a Parcel, and a bracketed digest. The static parser and toJsonBody must use the same
 * keys. The private Parcel constructor, which CREATOR calls, must read in writeToParcel's order.
 */
package com.mivaro.imengine.entity.ext.json;

import android.os.Parcel;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.R;
import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudFileMessageJex implements MessageJex {

    private static final String TAG = CloudFileMessageJex.class.getSimpleName();

    private String mFileId;
    private String mFileName;
    private long mFileSize;

    /**
     * Absent keys become an empty string or 0 rather than an error. Only malformed JSON yields
     * null, after the exception is logged.
     */
    public static CloudFileMessageJex parseMessageJexFromJsonBody(String body) {
        LogX.i(TAG, "parseMessageJexFromJsonBody() ---- " + body);
        CloudFileMessageJex jex = new CloudFileMessageJex();
        try {
            JSONObject jObject = new JSONObject(body);
            jex.setFileId(jObject.optString("id"));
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
        String jsonBody = null;
        try {
            JSONObject json = new JSONObject();
            json.put("id", mFileId);
            json.put("n", mFileName);
            json.put("sz", mFileSize);
            jsonBody = json.toString();
        } catch (JSONException e) {
            LogX.e(TAG, e);
        }
        return jsonBody;
    }

    public CloudFileMessageJex() {
    }

    /**
     * Order string, string, long must mirror writeToParcel, or the size is read from the wrong
     * bytes.
     */
    private CloudFileMessageJex(Parcel source) {
        mFileId = source.readString();
        mFileName = source.readString();
        mFileSize = source.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mFileId);
        dest.writeString(mFileName);
        dest.writeLong(mFileSize);
    }

    public String getFileId() {
        return mFileId;
    }

    public void setFileId(String fileId) {
        this.mFileId = fileId;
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
        return String.format("mFileId=%s, mFileName=%s, mFileSize=%d", mFileId, mFileName, mFileSize);
    }

    public static final Creator<CloudFileMessageJex> CREATOR = new Creator<CloudFileMessageJex>() {

        @Override
        public CloudFileMessageJex[] newArray(int size) {
            return new CloudFileMessageJex[size];
        }

        @Override
        public CloudFileMessageJex createFromParcel(Parcel source) {
            return new CloudFileMessageJex(source);
        }
    };

    @Override
    public int getMessageType() {
        return 11;
    }

    @Override
    public String getMessageDigest() {
        return "[" + ProtocolEngine.getContext().getString(R.string.cloud_file) + "]";
    }
}
