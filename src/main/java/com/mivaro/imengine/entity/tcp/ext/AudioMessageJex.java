/*
 * Models a voice message, type 6, whose JSON body uses the short keys id, n, sz and du for file
 * address, name, size and duration. The file address also serves as the object id required by
 * ITransferFile, so getObjectId and setObjectId read and write the same url field as getUrl and
 * setUrl. The digest shown for the message is a fixed localized string from the protocol engine's
 * context, independent of the content.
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
 * 语音消息 消息类型：6
 * 
 * ex_body JSON： { "id": 文件地址, "n": 文件名, "sz": 文件大小, "du": 文件时长 }
 * 
 */
public class AudioMessageJex extends MessageJex implements ITransferFile {

    public static final String logTag = AudioMessageJex.class.getSimpleName();

    public String url; // 文件地址，同时作为对象id
    public String fileName; // 文件名
    public long fileSize; // 文件大小
    public long duration; // 音频时长

    /**
     * Returns null only for malformed JSON. Absent keys give an empty string or 0, so a body
     * without du produces a duration of 0.
     */
    public static AudioMessageJex parseMessageJexFromJsonBody(String keyBody) {
        LogX.i(logTag, "parseMessageJexFromJsonBody() ---- " + keyBody);
        AudioMessageJex messageJex = new AudioMessageJex();
        try {
            JSONObject object = new JSONObject(keyBody);
            String url = object.optString("id");
            messageJex.setUrl(url);
            String fileName = object.optString("n");
            messageJex.setFileName(fileName);
            long fileSize = object.optLong("sz");
            messageJex.setFileSize(fileSize);
            long duration = object.optLong("du");
            messageJex.setDuration(duration);
            return messageJex;
        } catch (JSONException e) {
            LogX.e(logTag, e);
            return null;
        }
       
    }

    @Override
    public int getMessageType() {
        return 6;
    }

    @Override
    public String getMessageDigest() {
        return ProtocolEngine.getContext().getString(R.string.voice_square_brackets);
    }

    @Override
    public String getObjectId() {
        return url;
    }

    /**
     * Setting the object id replaces the url, since both are the same field.
     */
    @Override
    public void setObjectId(String objectId) {
        this.url = objectId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String getFileName() {
        return fileName;
    }

    @Override
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public long getFileSize() {
        return fileSize;
    }

    @Override
    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public String toJsonBody() {
        // Returns null if serialization throws. put with a null url or fileName drops that key
        // instead of writing a null.
        String jsonBody = null;
        try {
            JSONObject object = new JSONObject();
            object.put("id", url);
            object.put("n", fileName);
            object.put("sz", fileSize);
            object.put("du", duration);
            jsonBody = object.toString();
        } catch (JSONException e) {
            LogX.e(logTag, e);
        }
        return jsonBody;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // After the superclass's fields, the order must match the reading constructor: url,
        // fileName, fileSize, duration.
        super.writeToParcel(dest, flags);
        dest.writeString(url);
        dest.writeString(fileName);
        dest.writeLong(fileSize);
        dest.writeLong(duration);

    }

    @Override
    public String toString() {
        return String.format("mUrl=%s, mFileName=%s, mFileSize=%d, mDuration=%d",
                url, fileName, fileSize, duration);
    }

    public static final Parcelable.Creator<AudioMessageJex> CREATOR = new Parcelable.Creator<AudioMessageJex>() {
        @Override
        public AudioMessageJex createFromParcel(Parcel in) {
            return new AudioMessageJex(in);
        }

        @Override
        public AudioMessageJex[] newArray(int size) {
            return new AudioMessageJex[size];
        }
    };

    public AudioMessageJex(Parcel in) {
        super(in);
        url = in.readString();
        fileName = in.readString();
        fileSize = in.readLong();
        duration = in.readLong();
    }

    public AudioMessageJex() {
    }

}
