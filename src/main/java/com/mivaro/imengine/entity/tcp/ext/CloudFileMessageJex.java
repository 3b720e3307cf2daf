/*
 * Describes a file held in cloud storage and shared as a message of type 11, with an id, a name
 * and a size. Through ITransferFile, the object-id accessors map onto the same fileId field as
 * getFileId and setFileId, so either pair reads and changes one value. parseMessageJexFromJsonBody
 * and toJsonBody share the JSON keys id, n and sz. The Parcel form holds superclass state first,
 * then id, name and size.
 */
package com.mivaro.imengine.entity.tcp.ext;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.R;
import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cloud file entity
 */
public class CloudFileMessageJex extends MessageJex implements ITransferFile {
    public static final String TAG = CloudFileMessageJex.class.getSimpleName();

    /**
     * Missing keys yield an empty id or name and a size of 0. Malformed JSON is logged and returns
     * null.
     */
    public static CloudFileMessageJex parseMessageJexFromJsonBody(String jsonBody) {
        LogX.i(TAG, "parseMessageJexFromJsonBody() ---- " + jsonBody);

        CloudFileMessageJex messageJex = new CloudFileMessageJex();
        try {
            JSONObject root = new JSONObject(jsonBody);
            messageJex.setFileId(root.optString("id"));
            messageJex.setFileName(root.optString("n"));
            messageJex.setFileSize(root.optLong("sz"));
        } catch (JSONException e) {
            LogX.e(TAG, e);
            return null;
        }
        return messageJex;
    }

    @Override
    public int getMessageType() {
        return 11;
    }


    public String fileId;
    public String fileName;
    public long fileSize;

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    /**
     * Alias for fileId required by ITransferFile; a value set through one accessor pair is seen by
     * the other.
     */
    @Override
    public String getObjectId() {
        return fileId;
    }

    @Override
    public void setObjectId(String objId) {
        fileId = objId;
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

    @Override
    public String getMessageDigest() {
        Context context = ProtocolEngine.getContext();
        return "[" + context.getString(R.string.cloud_disk_file) + "]";
    }

    @Override
    public String toJsonBody() {

        String text = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", fileId);
            jsonObject.put("n", fileName);
            jsonObject.put("sz", fileSize);
            text = jsonObject.toString();
        } catch (JSONException e) {
            LogX.e(TAG, e);
        }

        return text;
    }

    @Override
    public String toString() {
        // Shows only this class's three fields, without any superclass state.
        return String.format("mFileId=%s, mFileName=%s, mFileSize=%d", fileId, fileName, fileSize);
    }

    public CloudFileMessageJex() { }

    /**
     * Must read in the same order that writeToParcel writes: superclass, id, name, size.
     */
    public CloudFileMessageJex(Parcel in) {
        super(in);
        fileId = in.readString();
        fileName = in.readString();
        fileSize = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeString(fileId);
        dest.writeString(fileName);
        dest.writeLong(fileSize);
    }

    public static final Parcelable.Creator<CloudFileMessageJex> CREATOR = new Parcelable.Creator<CloudFileMessageJex>() {
        @Override
        public CloudFileMessageJex createFromParcel(Parcel in) {
            return new CloudFileMessageJex(in);
        }

        @Override
        public CloudFileMessageJex[] newArray(int size) {
            return new CloudFileMessageJex[size];
        }
    };
}
