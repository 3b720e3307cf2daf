/*
 * Holds an audio message's URL, file name, size and duration, and moves them between a compact
 * JSON body, an Android Parcel and a bracketed digest. parseMessageJexFromJsonBody reads the keys
 * id, n, sz and du into a new instance through the setters, and toJsonBody writes the same four
 * keys back, so the two must change together. The Parcel constructor reads the fields in the order
 * writeToParcel writes them, and CREATOR sends unparcelling to that constructor.
 */
package com.mivaro.imengine.entity.ext.json;

import android.os.Parcel;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.R;
import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioMessageJex implements MessageJex {

    private static final String TAG = AudioMessageJex.class.getSimpleName();

    private String mUrl;
    private String mFileName;
    private long mFileSize;
    private long mDuration;

    /**
     * Missing keys do not fail here: optString gives an empty string and optLong gives 0. Only a
     * body that is not valid JSON makes this log the error and return null.
     */
    public static AudioMessageJex parseMessageJexFromJsonBody(String body) {
        LogX.i(TAG, "parseMessageJexFromJsonBody() ---- " + body);
        AudioMessageJex jex = new AudioMessageJex();
        try {
            JSONObject jObject = new JSONObject(body);
            jex.setUrl(jObject.optString("id"));
            jex.setFileName(jObject.optString("n"));
            jex.setFileSize(jObject.optLong("sz"));
            jex.setDuration(jObject.optLong("du"));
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
            json.put("id", mUrl);
            json.put("n", mFileName);
            json.put("sz", mFileSize);
            json.put("du", mDuration);
            jsonBody = json.toString();
        } catch (JSONException e) {
            LogX.e(TAG, e);
        }
        return jsonBody;
    }

    public AudioMessageJex() {
    }

    /**
     * Reads string, string, long, long, the exact order writeToParcel writes them. Changing one
     * side alone shifts every later value.
     */
    private AudioMessageJex(Parcel source) {
        mUrl = source.readString();
        mFileName = source.readString();
        mFileSize = source.readLong();
        mDuration = source.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mUrl);
        dest.writeString(mFileName);
        dest.writeLong(mFileSize);
        dest.writeLong(mDuration);
    }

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

    public long getDuration() {
        return mDuration;
    }

    public void setDuration(long duration) {
        this.mDuration = duration;
    }

    @Override
    public String toString() {
        return String.format("mUrl=%s, mFileName=%s, mFileSize=%d, mDuration=%d", mUrl, mFileName, mFileSize, mDuration);
    }

    public static final Creator<AudioMessageJex> CREATOR = new Creator<AudioMessageJex>() {

        @Override
        public AudioMessageJex[] newArray(int size) {
            return new AudioMessageJex[size];
        }

        @Override
        public AudioMessageJex createFromParcel(Parcel source) {
            return new AudioMessageJex(source);
        }
    };

    @Override
    public int getMessageType() {
        return 6;
    }

    @Override
    public String getMessageDigest() {
        return "[" + ProtocolEngine.getContext().getString(R.string.audio) + "]";
    }
}
