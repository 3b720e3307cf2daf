/*
 * Announces that a file was received, as message type 13 carrying a file id, a name and a size,
 * plus a sender supplied from outside the JSON body. parseMessageJexFromJsonBody reads the keys
 * fid, n and sz and then stores the caller's senderJid, which later picks the wording of the
 * digest. getMessageDigest builds the text once through getMessageDigestImpl and keeps it in the
 * inherited digest field for reuse. The Parcel code in this class writes superclass state followed
 * by id, name and size, and does not write senderJid or digest itself.
 */
package com.mivaro.imengine.entity.tcp.ext;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.R;
import com.mivaro.imengine.util.CommonUtils;
import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * File receiving entity
 */
public class FileReceiveMessageJex extends MessageJex {
    public static final String TAG = FileReceiveMessageJex.class.getSimpleName();

    /**
     * senderJid is stored only after parsing succeeds, so a malformed body returns null without
     * ever setting it. A null or empty senderJid is accepted and selects the generic wording.
     */
    public static FileReceiveMessageJex parseMessageJexFromJsonBody(String senderJid, String jsonBody) {
        LogX.i(TAG, "parseMessageJexFromJsonBody() ---- " + jsonBody);

        FileReceiveMessageJex messageJex = new FileReceiveMessageJex();
        try {
            JSONObject root = new JSONObject(jsonBody);
            messageJex.setFileId(root.optString("fid"));
            messageJex.setFileName(root.optString("n"));
            messageJex.setSize(root.optLong("sz"));
        } catch (JSONException e) {
            LogX.e(TAG, e);
            return null;
        }
        messageJex.setSenderJid(senderJid);
        return messageJex;
    }

    @Override
    public int getMessageType() {
        return 13;
    }


    public String fileId;
    public String fileName;
    public long size;

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    @Override
    public String getMessageDigest() {
        // The digest is cached: once it is non-empty it is returned as is. Later changes to
        // senderJid, the file name or the size do not show up until digest is cleared.
        if (TextUtils.isEmpty(digest)) {
            digest = getMessageDigestImpl();
        }

        return digest;
    }

    // Picks the digest text by whether the sender is unknown, the current user or someone else
    private String getMessageDigestImpl() {
        // Requires ProtocolEngine's context and, whenever senderJid is non-empty, a logged-in
        // account from LoginAccountManager whose uid it can be compared with.
        Context context = ProtocolEngine.getContext();

        // Three-way choice: an empty senderJid gives the generic text, a senderJid equal to the
        // current uid gives the first-person text, and any other value gives the third-person
        // text.
        int resId = TextUtils.isEmpty(senderJid)
                ? R.string.received_offline_file_success
                : TextUtils.equals(senderJid, LoginAccountManager.getAccount().getUid())
                ? R.string.i_receive_offline_file_success
                : R.string.other_receive_offline_file_success;

        // The chosen resource string is used as a format pattern and filled with the file name and
        // the size passed through CommonUtils.formatFileSize.
        return String.format(context.getString(resId), getFileName(), CommonUtils.formatFileSize(getSize()));
    }

    @Override
    public String toJsonBody() {

        String body = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("fid", fileId);
            jsonObject.put("n", fileName);
            jsonObject.put("sz", size);
            body = jsonObject.toString();
        } catch (JSONException e) {
            LogX.e(TAG, e);
        }

        return body;
    }

    @Override
    public String toString() {
        // Appends this class's fields to the superclass text, so the result begins with the base
        // description.
        return super.toString() + String.format(", mFileId=%s, mFileName=%s, mSize=%d", fileId, fileName, size);
    }

    public FileReceiveMessageJex() {
    }

    /**
     * Must read in writeToParcel's order: superclass state, then id, name and size.
     */
    public FileReceiveMessageJex(Parcel in) {
        super(in);
        fileId = in.readString();
        fileName = in.readString();
        size = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeString(fileId);
        dest.writeString(fileName);
        dest.writeLong(size);
    }

    public static final Parcelable.Creator<FileReceiveMessageJex> CREATOR = new Parcelable.Creator<FileReceiveMessageJex>() {
        @Override
        public FileReceiveMessageJex createFromParcel(Parcel in) {
            return new FileReceiveMessageJex(in);
        }

        @Override
        public FileReceiveMessageJex[] newArray(int size) {
            return new FileReceiveMessageJex[size];
        }
    };
}
