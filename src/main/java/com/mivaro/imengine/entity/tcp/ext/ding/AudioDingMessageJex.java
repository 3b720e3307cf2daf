/*
 * Models a voice ding message made of a file id, a file name, a file size and a duration. It also
 * implements ITransferFile, so transfer code can read and set the name, the size and an object id
 * that is the same id field. The JSON body uses the short keys id, n, sz and du. The Parcel
 * constructor reads fields in the same order writeToParcel writes them. The digest is a fixed
 * label from string resources and does not depend on any field.
 */
package com.mivaro.imengine.entity.tcp.ext.ding;

import android.os.Parcel;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.R;
import com.mivaro.imengine.entity.tcp.ext.ITransferFile;
import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioDingMessageJex extends DingMessageJex implements ITransferFile {
    public static final String TAG = AudioDingMessageJex.class.getSimpleName();

    public static final Creator<AudioDingMessageJex> CREATOR = new Creator<AudioDingMessageJex>() {
        public AudioDingMessageJex createFromParcel(Parcel source) {
            return new AudioDingMessageJex(source);
        }

        public AudioDingMessageJex[] newArray(int size) {
            return new AudioDingMessageJex[size];
        }
    };

    public String id;
    public String fileName;
    public long fileSize;
    public long duration;

    /**
     * Missing string keys become empty strings and missing numeric keys become 0. For example,
     * {"id":"a1","du":5} gives fileName "", fileSize 0 and duration 5. Malformed JSON is logged
     * and the method returns null.
     */
    public static AudioDingMessageJex parseDingMessageJexFromJsonBody(String jsonBody) {
        LogX.i(TAG, "parseDingMessageJexFromJsonBody() ---- " + jsonBody);

        AudioDingMessageJex audioDingMessageJex = new AudioDingMessageJex();
        try {
            JSONObject jsonObject = new JSONObject(jsonBody);
            audioDingMessageJex.setId(jsonObject.optString("id"));
            audioDingMessageJex.setFileName(jsonObject.optString("n"));
            audioDingMessageJex.setFileSize(jsonObject.optLong("sz"));
            audioDingMessageJex.setDuration(jsonObject.optLong("du"));
            return audioDingMessageJex;
        } catch (JSONException e) {
            LogX.e(TAG, e);
        }
        return null;
    }

    public AudioDingMessageJex() {
    }

    /**
     * The order is id, fileName, fileSize, duration, matching writeToParcel. Two strings are
     * followed by two longs, so reading a type out of order would misalign every later field.
     */
    public AudioDingMessageJex(Parcel in) {
        super(in);
        id = in.readString();
        fileName = in.readString();
        fileSize = in.readLong();
        duration = in.readLong();
    }

    public long getDuration() {
        return duration;
    }

    @Override
    public String getFileName() {
        return fileName;
    }

    @Override
    public long getFileSize() {
        return fileSize;
    }

    public String getId() {
        return id;
    }

    @Override
    public int getMessageType() {
        return 1;
    }

    @Override
    public String getMessageDigest() {
        // Reads the label through the context returned by ProtocolEngine.getContext(), so every
        // audio message gets the same digest.
        return ProtocolEngine.getContext().getString(R.string.voice_square_brackets);
    }

    @Override
    public String getObjectId() {
        return id;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * setObjectId and setId write the same field. An object id assigned by transfer code is
     * therefore the id that toJsonBody emits.
     */
    @Override
    public void setObjectId(String objectId) {
        id = objectId;
    }

    @Override
    public String toJsonBody() {
        // A null id or fileName is dropped from the JSON because put removes the key. fileSize and
        // duration are always written, including 0.
        String dingMsgJsonBody = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", id);
            jsonObject.put("n", fileName);
            jsonObject.put("sz", fileSize);
            jsonObject.put("du", duration);
            dingMsgJsonBody = jsonObject.toString();
        } catch (JSONException e) {
            LogX.e(TAG, e);
        }
        return dingMsgJsonBody;
    }

    @Override
    public String toString() {
        return "AudioDingMessageJex{" +
                "mId='" + id + '\'' +
                ", mFileName='" + fileName + '\'' +
                ", mFileSize=" + fileSize +
                ", mDuration=" + duration +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(id);
        dest.writeString(fileName);
        dest.writeLong(fileSize);
        dest.writeLong(duration);
    }
}
