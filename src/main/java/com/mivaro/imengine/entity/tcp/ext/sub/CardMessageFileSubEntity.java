/*
 * Holds a file part of a card message body (type, id, docId, name, size). The static parser builds
 * it from JSON, toJsonObject writes it back with the same keys, and it moves across Parcels with
 * its own fields written after the base class writes the type.
 */
package com.mivaro.imengine.entity.tcp.ext.sub;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

public class CardMessageFileSubEntity extends CardMessageSubEntity {

    public static final String TAG = CardMessageFileSubEntity.class.getSimpleName();

    public String id;
    public String docId;
    public String fileName;
    public long size;

    /**
     * The object must be non-null, since its opt methods are called on it directly. Missing
     * strings become "" and a missing size becomes 0, so a parsed entity holds no null strings.
     */
    public static CardMessageFileSubEntity parseCardMessageSubEntityFromJsonBody(JSONObject object) {
        LogX.i(TAG, "parseCardMessageSubEntityFromJsonBody()");
        CardMessageFileSubEntity subEntity = new CardMessageFileSubEntity();
        subEntity.setType(object.optString("tp"));
        subEntity.setId(object.optString("id"));
        subEntity.setDocId(object.optString("docId"));
        subEntity.setFileName(object.optString("name")); 
        subEntity.setSize(object.optLong("size"));
        return subEntity;
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject _body = new JSONObject();
        try {
            _body.putOpt("tp", type);
            _body.putOpt("id", id);
            _body.putOpt("docId", docId);
            _body.putOpt("name", fileName);
            _body.putOpt("size", size);
        } catch (JSONException e) {
            LogX.e(TAG, e);
        }
        return _body;
    }

    public CardMessageFileSubEntity() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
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
    public String toString() {
        return "CardMessageFileSubEntity{" +
                "mId='" + id + '\'' +
                ", mDocId='" + docId + '\'' +
                ", mFileName='" + fileName + '\'' +
                ", mSize='" + size + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base type must be written first, because the Parcel constructor calls super(in)
        // before reading id, docId, fileName and size in this same order.
        super.writeToParcel(dest, flags);
        dest.writeString(id);
        dest.writeString(docId);
        dest.writeString(fileName);
        dest.writeLong(size);
    }

    public CardMessageFileSubEntity(Parcel in) {
        super(in);
        id = in.readString();
        docId = in.readString();
        fileName = in.readString();
        size = in.readLong();
    }

    /**
     * Android uses this CREATOR to recreate this subclass from a Parcel written by writeToParcel
     * above.
     */
    public static final Parcelable.Creator<CardMessageFileSubEntity> CREATOR = new Parcelable.Creator<CardMessageFileSubEntity>() {
        @Override
        public CardMessageFileSubEntity createFromParcel(Parcel source) {
            return new CardMessageFileSubEntity(source);
        }

        @Override
        public CardMessageFileSubEntity[] newArray(int size) {
            return new CardMessageFileSubEntity[size];
        }
    };
}
