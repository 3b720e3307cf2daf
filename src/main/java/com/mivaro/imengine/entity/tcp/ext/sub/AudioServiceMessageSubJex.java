/*
 * Carries one voice entry of a server-pushed service message: a file name, a size, a duration and
 * an object id. The static parser fills a new instance from short JSON keys, and toJsonBody writes
 * the same keys back. The Parcel constructor reads what writeToParcel wrote, after the
 * superclass's own state. The display digest does not depend on any field; it is a fixed localized
 * string looked up through the context held by ProtocolEngine.
 */
package com.mivaro.imengine.entity.tcp.ext.sub;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.R;
import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * TCP服务端下行消息——子消息——语音消息
 *
 */
public class AudioServiceMessageSubJex extends ServiceMessageSubJex {

    public static final String TAG = AudioServiceMessageSubJex.class.getSimpleName();

    public String fileName;
    public long fileSize;
    public long duration;
    public String objectId;

    /**
     * Missing keys do not fail. Absent strings become "" and absent "tp", "fz" or "du" become 0,
     * so a body of {} gives a zero-size, zero-duration entry with blank names.
     */
    public static AudioServiceMessageSubJex parseMessageSubJexFromJsonBody(JSONObject jsonObject) {
        LogX.i(TAG, "parseMessageSubJexFromJsonBody()");
        AudioServiceMessageSubJex messageSubJex = new AudioServiceMessageSubJex();
        messageSubJex.setType(jsonObject.optInt("tp"));
        messageSubJex.setFileName(jsonObject.optString("fn"));
        messageSubJex.setFileSize(jsonObject.optLong("fz"));
        messageSubJex.setDuration(jsonObject.optLong("du"));
        messageSubJex.setObjectId(jsonObject.optString("obj"));
        return messageSubJex;
    }

    @Override
    public String getMessageDigest() {
        // Resolves the string on every call through the engine's context rather than storing it,
        // so the text comes from the context's resources at call time.
        return ProtocolEngine.getContext().getString(R.string.voice_square_brackets);
    }

    @Override
    public int getMessageType() {
        // Fixed code 17 for every instance, whatever the field values.
        return 17;
    }

    @Override
    public String toJsonBody() {
        // fileSize and duration are primitives, so they are always written, as 0 when unset. Null
        // strings are skipped by putOpt. The method returns null only if a JSONException is
        // caught.
        String jsonString = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.putOpt("tp", type);
            jsonObject.putOpt("fn", fileName);
            jsonObject.putOpt("fz", fileSize);
            jsonObject.putOpt("du", duration);
            jsonObject.putOpt("obj", objectId);
            jsonString = jsonObject.toString();
        } catch (JSONException e) {
            LogX.e(TAG, e);
        }
        return jsonString;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    @Override
    public String toString() {
        return "AudioServiceMessageSubJex{" +
                "mFileName='" + fileName + '\'' +
                ", mFileSize=" + fileSize +
                ", mDuration=" + duration +
                ", mObjectId='" + objectId + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel in, int flags) {
        // The order after the superclass data is string, long, long, string, matched read-for-read
        // by the Parcel constructor. Writing a long where a string is read would misread the rest
        // of the parcel.
        super.writeToParcel(in, flags);
        in.writeString(this.fileName);
        in.writeLong(this.fileSize);
        in.writeLong(this.duration);
        in.writeString(this.objectId);
    }

    public static final Parcelable.Creator<AudioServiceMessageSubJex> CREATOR =
            new Parcelable.Creator<AudioServiceMessageSubJex>() {
                @Override
                public AudioServiceMessageSubJex createFromParcel(Parcel source) {
                    return new AudioServiceMessageSubJex(source);
                }

                @Override
                public AudioServiceMessageSubJex[] newArray(int size) {
                    return new AudioServiceMessageSubJex[size];
                }
            };

    public AudioServiceMessageSubJex() {
    }

    public AudioServiceMessageSubJex(Parcel in) {
        super(in);
        this.fileName = in.readString();
        this.fileSize = in.readLong();
        this.duration = in.readLong();
        this.objectId = in.readString();
    }

}
