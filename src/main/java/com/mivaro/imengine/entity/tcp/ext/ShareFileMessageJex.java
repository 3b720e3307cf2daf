/*
 * Models a shared-file chat message as a file id, name and byte size. It converts this to and from
 * a compact JSON body with keys "id", "n" and "sz", and across Android parcels.
 * parseMessageJexFromJsonBody builds an instance from an incoming body, and toJsonBody produces
 * the outgoing one. The id is reachable both as the url and as the object id, because both
 * accessor pairs share one field. The parcel constructor must read the fields in the same order
 * writeToParcel writes them, after the superclass data.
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
 * 分享文件消息,如：群分享文件消息
 */
public class ShareFileMessageJex extends MessageJex implements ITransferFile {
    private static final String logTag = ShareFileMessageJex.class.getSimpleName();

    private String objectId;
    private String fileName;
    private long fileSize;

    /**
     * Missing keys do not fail: optString yields an empty string and optLong yields 0. Only a body
     * that is not a JSON object makes this log the error and return null.
     */
    public static ShareFileMessageJex parseMessageJexFromJsonBody(String jsonBody) {
        LogX.i(logTag, "parseMessageJexFromJsonBody() ---- " + jsonBody);
        ShareFileMessageJex messageJex = new ShareFileMessageJex();
        try {
            JSONObject jo = new JSONObject(jsonBody);
            messageJex.setUrl(jo.optString("id"));
            messageJex.setFileName(jo.optString("n"));
            messageJex.setFileSize(jo.optLong("sz"));
            return messageJex;
        } catch (JSONException e) {
            LogX.e(logTag, e);
        }
        return null;
    }

    @Override
    public int getMessageType() {
        return 10;
    }

    @Override
    public String getMessageDigest() {
        return "[" + ProtocolEngine.getContext().getString(R.string.group_shared_files) + "]";
    }

    /**
     * On Android's JSONObject, put with a null value removes the key, so a null id or name is left
     * out of the body rather than written as JSON null. The result is null only if building the
     * object throws.
     */
    @Override
    public String toJsonBody() {
        String resultValue = null;
        try {
            JSONObject jo = new JSONObject();
            jo.put("id", objectId);
            jo.put("n", fileName);
            jo.put("sz", fileSize);
            resultValue = jo.toString();
        } catch (JSONException e) {
            LogX.e(logTag, e);
        }
        return resultValue;
    }

    /**
     * Reads the same field as getObjectId, so setUrl and setObjectId are interchangeable.
     */
    public String getUrl() {
        return objectId;
    }

    public void setUrl(String url) {
        this.objectId = url;
    }

    @Override
    public String getObjectId() {
        return objectId;
    }

    @Override
    public void setObjectId(String objectId) {
        this.objectId = objectId;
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
    public String toString() {
        return String.format("mUrl=%s, mFileName=%s, mFileSize=%d", objectId, fileName, fileSize);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeString(objectId);
        dest.writeString(fileName);
        dest.writeLong(fileSize);
    }

    public ShareFileMessageJex() {
    }

    private ShareFileMessageJex(Parcel src) {
        super(src);

        objectId = src.readString();
        fileName = src.readString();
        fileSize = src.readLong();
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
}
