/*
 * Describes a received offline file by id, name and size, plus a human-readable text that is built
 * from those values and then cached. The JSON form carries only fid, n and sz, while the Parcel
 * form also carries the cached text. That text is set when a body is parsed, or built on the first
 * getMessageDigest call if it is still empty. Both paths use getMessageDigestImpl, which needs
 * ProtocolEngine's context.
 */
package com.mivaro.imengine.entity.ext.json;

import android.content.Context;
import android.os.Parcel;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.R;
import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

public class FileReceiveMessageJex implements MessageJex {

    private static final String TAG = FileReceiveMessageJex.class.getSimpleName();

    private String mFileId;
    private String mFileName;
    private long mSize;
    private String mText;

    /**
     * Unlike the sibling parsers, this returns null straight from the catch, so the digest is only
     * built for a body that parsed. Missing keys give an empty name and a size of 0, which still
     * produce a formatted text.
     */
    public static FileReceiveMessageJex parseMessageJexFromJsonBody(String body) {
        LogX.i(TAG, "parseMessageJexFromJsonBody() ---- " + body);
        FileReceiveMessageJex jex = new FileReceiveMessageJex();
        try {
            JSONObject jObject = new JSONObject(body);
            jex.setFileId(jObject.optString("fid"));
            jex.setFileName(jObject.optString("n"));
            jex.setSize(jObject.optLong("sz"));
        } catch (JSONException e) {
            LogX.e(TAG, e);
            return null;
        }

        jex.setText(jex.getMessageDigestImpl());

        return jex;
    }

    /**
     * Fills the localized success template with the file name and the size formatted by
     * Formatter.formatFileSize, so the wording and units follow the device locale.
     */
    private String getMessageDigestImpl() {
        Context context = ProtocolEngine.getContext();
        return String.format(context.getString(R.string.received_offline_file_success), getFileName(),
                Formatter.formatFileSize(context, getSize()));
    }

    @Override
    public String toJsonBody() {
        String jsonBody = null;
        try {
            JSONObject json = new JSONObject();
            json.put("fid", mFileId);
            json.put("n", mFileName);
            json.put("sz", mSize);
            jsonBody = json.toString();
        } catch (JSONException e) {
            LogX.e(TAG, e);
        }
        return jsonBody;
    }

    public FileReceiveMessageJex() {
    }

    /**
     * The Parcel holds four values, string, string, long, string, in writeToParcel's order. mText
     * travels with them, so an unparcelled copy keeps its built text.
     */
    private FileReceiveMessageJex(Parcel source) {
        mFileId = source.readString();
        mFileName = source.readString();
        mSize = source.readLong();
        mText = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mFileId);
        dest.writeString(mFileName);
        dest.writeLong(mSize);
        dest.writeString(mText);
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

    public long getSize() {
        return mSize;
    }

    public void setSize(long size) {
        this.mSize = size;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        this.mText = text;
    }

    @Override
    public String toString() {
        return String.format("mFileId=%s, mFileName=%s, mSize=%d, mText=%s", mFileId, mFileName, mSize, mText);
    }

    public static final Creator<FileReceiveMessageJex> CREATOR = new Creator<FileReceiveMessageJex>() {

        @Override
        public FileReceiveMessageJex[] newArray(int size) {
            return new FileReceiveMessageJex[size];
        }

        @Override
        public FileReceiveMessageJex createFromParcel(Parcel source) {
            return new FileReceiveMessageJex(source);
        }
    };

    @Override
    public int getMessageType() {
        return 13;
    }

    @Override
    public String getMessageDigest() {
        if (TextUtils.isEmpty(mText)) {
            mText = getMessageDigestImpl();
        }
        return mText;
    }
}
