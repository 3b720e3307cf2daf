/*
 * Holds an image's file id, file name and size. Its JSON logic works at the JSONObject level so
 * that MixedMessageJex can read and write images inside its img array, while the body-level
 * methods only add string parsing and printing around it. The JSON key fid holds the file id and
 * the key id holds the file name. The Parcel order is long, then two strings. The message type
 * depends on the file name's MIME type, which picks a separate code for GIFs.
 */
package com.mivaro.imengine.entity.ext.json;

import android.os.Parcel;
import android.text.TextUtils;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.R;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.MimeTypeUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageMessageJex implements MessageJex {

    private static final String TAG = ImageMessageJex.class.getSimpleName();

    private long mFileSize;
    private String mFileId;
    private String mFileName;

    /**
     * Only a body that is not valid JSON returns null. Missing keys are handled by
     * parseMessageJexFromJsonObject.
     */
    public static ImageMessageJex parseMessageJexFromJsonBody(String body) {
        LogX.i(TAG, "parseMessageJexFromJsonBody() ---- " + body);
        ImageMessageJex jex;
        try {
            JSONObject jObject = new JSONObject(body);
            jex = parseMessageJexFromJsonObject(jObject);
        } catch (JSONException e) {
            LogX.e(TAG, e);
            jex = null;
        }
        return jex;
    }

    /**
     * A null object gives null instead of an exception. Absent keys leave an empty string or a
     * size of 0.
     */
    public static ImageMessageJex parseMessageJexFromJsonObject(JSONObject jObject) {
        ImageMessageJex jex = null;
        if (jObject != null) {
            jex = new ImageMessageJex();
            jex.setFileId(jObject.optString("fid"));
            jex.setFileName(jObject.optString("id"));
            jex.setFileSize(jObject.optLong("sz"));
        }
        return jex;
    }

    /**
     * json is assigned before the puts, so if one throws, the partly filled object is still
     * returned rather than null.
     */
    public JSONObject toJsonObject() {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("fid", mFileId);
            json.put("id", mFileName);
            json.put("sz", mFileSize);
        } catch (JSONException e) {
            LogX.e(TAG, e);
        }
        return json;
    }

    @Override
    public String toJsonBody() {
        JSONObject json = toJsonObject();
        return json != null ? json.toString() : null;
    }

    public ImageMessageJex() {
    }

    /**
     * Reads long, string, string, matching the order of writeToParcel.
     */
    private ImageMessageJex(Parcel source) {
        mFileSize = source.readLong();
        mFileId = source.readString();
        mFileName = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mFileSize);
        dest.writeString(mFileId);
        dest.writeString(mFileName);
    }

    public long getFileSize() {
        return mFileSize;
    }

    public void setFileSize(long fileSize) {
        this.mFileSize = fileSize;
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

    @Override
    public String toString() {
        return String.format("mFileSize=%d, mFileId=%s, mFileName=%s", mFileSize, mFileId, mFileName);
    }

    public static final Creator<ImageMessageJex> CREATOR = new Creator<ImageMessageJex>() {

        @Override
        public ImageMessageJex[] newArray(int size) {
            return new ImageMessageJex[size];
        }

        @Override
        public ImageMessageJex createFromParcel(Parcel source) {
            return new ImageMessageJex(source);
        }
    };

    @Override
    public int getMessageType() {
        int msgType = 3;
        String mimeType = MimeTypeUtils.fileName2MimeType(mFileName);
        // GIF images use their own message type
        if (TextUtils.equals(mimeType, "image/gif")) {
            msgType = 4;
        }
        return msgType;
    }

    @Override
    public String getMessageDigest() {
        return "[" + ProtocolEngine.getContext().getString(R.string.picture) + "]";
    }
}
