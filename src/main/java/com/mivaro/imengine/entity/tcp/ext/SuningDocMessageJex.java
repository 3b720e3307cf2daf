/*
 * Models a document message carrying a name, byte size, link, nested info object, document id,
 * catalog id and mime type. These map to the JSON keys "n", "sz", "lk", "info", "did", "cid" and
 * "mt". An incoming body is parsed into the fields, toJsonBody rebuilds the body from them, and
 * the Parcel pair carries them between Android components after the superclass data. JSONObject is
 * not Parcelable, so info travels as its string form and is parsed again on the way in.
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
 * 文档消息
 */
public class SuningDocMessageJex extends MessageJex {
    private static final String logTag = SuningDocMessageJex.class.getSimpleName();

    private String name;
    private long size;
    private String link;
    private JSONObject info;
    private String docId;
    private String catalogId;
    private String mimeType;

    /**
     * Absent keys become empty strings, 0 or, for info, null; optJSONObject also gives null when
     * "info" holds something other than an object. Only a body that is not valid JSON logs the
     * error and returns null.
     */
    public static SuningDocMessageJex parseMessageJexFromJsonBody(String jsonBody) {
        LogX.i(logTag, "parseMessageJexFromJsonBody() ---- " + jsonBody);
        SuningDocMessageJex messageJex = new SuningDocMessageJex();
        try {
            JSONObject jo = new JSONObject(jsonBody);
            messageJex.setName(jo.optString("n"));
            messageJex.setSize(jo.optLong("sz"));
            messageJex.setLink(jo.optString("lk"));
            messageJex.setInfo(jo.optJSONObject("info"));
            messageJex.setDocId(jo.optString("did"));
            messageJex.setCatalogId(jo.optString("cid"));
            messageJex.setMimeType(jo.optString("mt"));
            return messageJex;
        } catch (JSONException e) {
            LogX.e(logTag, e);
        }
        return null;
    }

    @Override
    public int getMessageType() {
        return 84;
    }

    @Override
    public String getMessageDigest() {
        return "[" + ProtocolEngine.getContext().getString(R.string.suning_document) + "]";
    }

    /**
     * Null fields written with put drop their key on Android's JSONObject, and putOpt skips a null
     * mimeType, so an unset mime type never appears in the body.
     */
    @Override
    public String toJsonBody() {
        String resultValue = null;
        try {
            JSONObject jo = new JSONObject();
            jo.put("n", name);
            jo.put("sz", size);
            jo.put("lk", link);
            jo.put("info", info);
            jo.put("did", docId);
            jo.put("cid", catalogId);
            jo.putOpt("mt",mimeType);
            resultValue = jo.toString();
        } catch (JSONException e) {
            LogX.e(logTag, e);
        }
        return resultValue;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public JSONObject getInfo() {
        return info;
    }

    public void setInfo(JSONObject info) {
        this.info = info;
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(String catalogId) {
        this.catalogId = catalogId;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    /**
     * The match ignores case, so "CATALOG" counts. A null mimeType gives false instead of
     * throwing, because the literal is the receiver.
     */
    public boolean isCatalog() {
        return "catalog".equalsIgnoreCase(mimeType);
    }

    @Override
    public String toString() {
        return "SuningDocMessageJex{" +
                "mName='" + name + '\'' +
                ", mSize=" + size +
                ", mLink='" + link + '\'' +
                ", mInfo=" + info +
                ", mDocId='" + docId + '\'' +
                ", mCatalogId='" + catalogId + '\'' +
                ", mMimeType='" + mimeType + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeString(name);
        dest.writeLong(size);
        dest.writeString(link);
        // A null info is written as a null string, so the reader can tell it apart from an empty
        // object.
        dest.writeString(info == null ? null : info.toString());
        dest.writeString(docId);
        dest.writeString(catalogId);
        dest.writeString(mimeType);
    }

    public SuningDocMessageJex() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; any change to one side must
     * be mirrored on the other.
     */
    private SuningDocMessageJex(Parcel src) {
        super(src);

        name = src.readString();
        size = src.readLong();
        link = src.readString();
        // If the stored text fails to parse, the error is printed and info stays null. Reading
        // still continues, so docId, catalogId and mimeType stay aligned with the write order.
        String infoJson = src.readString();
        if (infoJson != null) {
            try {
                info = new JSONObject(infoJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        docId = src.readString();
        catalogId = src.readString();
        mimeType = src.readString();
    }

    public static final Parcelable.Creator<SuningDocMessageJex> CREATOR = new Parcelable.Creator<SuningDocMessageJex>() {

        @Override
        public SuningDocMessageJex createFromParcel(Parcel source) {
            return new SuningDocMessageJex(source);
        }

        @Override
        public SuningDocMessageJex[] newArray(int size) {
            return new SuningDocMessageJex[size];
        }

    };
}
