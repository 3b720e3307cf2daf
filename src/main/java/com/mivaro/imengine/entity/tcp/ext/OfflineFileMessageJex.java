/*
 * Describes a file sent as an offline transfer: a download reference, a file name, a size and a
 * source code. It implements ITransferFile by mapping the object id onto the url field, so
 * setObjectId and setUrl change the same value. The JSON body stores the url under the key "id",
 * and the Parcel form follows the base-class prefix.
 */
package com.mivaro.imengine.entity.tcp.ext;

import android.os.Parcel;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.R;
import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 离线文件数据
 */

public class OfflineFileMessageJex extends MessageJex implements ITransferFile {

    public static final String TAG = OfflineFileMessageJex.class.getSimpleName();

    /**
     * 文件来源：转发
     */
    public static final int OFFLINE_FILE_SRC_FORWARD = 1;

    /**
     * 文件下载链接
     */
    public String url;

    /**
     * 文件名
     */
    public String fileName;

    /**
     * 文件大小
     */
    public long fileSize;

    /**
     * 文件来源
     */
    public int fileSrc;

    public static OfflineFileMessageJex parseMessageJexFromJsonBody(String jsonBody) {
        LogX.i(TAG, "parseMessageJexFromJsonBody() ---- " + jsonBody);
        OfflineFileMessageJex messageJex = new OfflineFileMessageJex();
        try {
            JSONObject json = new JSONObject(jsonBody);
            // The url travels under "id". A missing key gives "" for strings and 0 for size and
            // source. Returns null only when the body is not a JSON object.
            messageJex.setUrl(json.optString("id"));
            messageJex.setFileName(json.optString("n"));
            messageJex.setFileSize(json.optLong("sz"));
            messageJex.setFileSrc(json.optInt("src"));
            return messageJex;
        } catch (JSONException e) {
            LogX.e(TAG, e);
        }
        return null;
    }

    public OfflineFileMessageJex() {
    }

    @Override
    public int getMessageType() {
        return 5;
    }

    @Override
    public String getFileName() {
        return this.fileName;
    }

    @Override
    public long getFileSize() {
        return this.fileSize;
    }

    public int getFileSrc() {
        return fileSrc;
    }

    @Override
    public String getMessageDigest() {
        // The digest is the localized file label in square brackets, the same for every file.
        return "[" + ProtocolEngine.getContext().getString(R.string.file) + "]";
    }

    @Override
    public String getObjectId() {
        return url;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setFileSrc(int fileSrc) {
        this.fileSrc = fileSrc;
    }

    @Override
    public void setObjectId(String id) {
        this.url = id;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toJsonBody() {
        String result = null;
        try {
            JSONObject object = new JSONObject();
            // Uses put, not putOpt. On Android's org.json, put with a null value removes the key,
            // so a null url or fileName comes back from parsing as "".
            object.put("id", url);
            object.put("n", fileName);
            object.put("sz", fileSize);
            object.put("src", fileSrc);
            result = object.toString();
        } catch (JSONException e) {
            LogX.e(TAG, e);
        }
        return result;
    }

    @Override
    public String toString() {
        return "OfflineFileMessageJex{" +
                "mUrl='" + url + '\'' +
                ", mFileName='" + fileName + '\'' +
                ", mFileSize=" + fileSize +
                ", mFileSrc=" + fileSrc +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields go first, then url, name, size and source, in the same order the Parcel
        // constructor reads them.
        super.writeToParcel(dest, flags);
        dest.writeString(this.url);
        dest.writeString(this.fileName);
        dest.writeLong(this.fileSize);
        dest.writeInt(this.fileSrc);
    }

    public OfflineFileMessageJex(Parcel in) {
        super(in);
        this.url = in.readString();
        this.fileName = in.readString();
        this.fileSize = in.readLong();
        this.fileSrc = in.readInt();
    }

    /**
     * Android uses this factory to rebuild instances from a Parcel; it delegates to the Parcel
     * constructor.
     */
    public static final Creator<OfflineFileMessageJex> CREATOR = new Creator<OfflineFileMessageJex>() {
        @Override
        public OfflineFileMessageJex createFromParcel(Parcel source) {
            return new OfflineFileMessageJex(source);
        }

        @Override
        public OfflineFileMessageJex[] newArray(int size) {
            return new OfflineFileMessageJex[size];
        }
    };
}
