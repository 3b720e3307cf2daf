/*
 * Holds a styled text part of a card message body (text, color, bold flag, size). It is converted
 * to and from JSON with the same key names and carried across Parcels after the base type.
 */
package com.mivaro.imengine.entity.tcp.ext.sub;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

public class CardMessageTextSubEntity extends CardMessageSubEntity {

    public static final String TAG = CardMessageTextSubEntity.class.getSimpleName();

    public String text;
    public String color;
    public boolean bold;
    public long size;

    /**
     * The object must be non-null, since its opt methods are called directly. Missing strings
     * become "", a missing bold becomes false and a missing size becomes 0.
     */
    public static CardMessageTextSubEntity parseCardMessageSubEntityFromJsonBody(JSONObject object) {
        LogX.i(TAG, "parseCardMessageSubEntityFromJsonBody()");
        CardMessageTextSubEntity subEntity = new CardMessageTextSubEntity();
        subEntity.setType(object.optString("tp"));
        subEntity.setText(object.optString("text"));
        subEntity.setColor(object.optString("color"));
        subEntity.setBold(object.optBoolean("bold"));
        subEntity.setSize(object.optLong("size"));
        return subEntity;
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject _body = null;
        try {
            _body = new JSONObject();
            _body.putOpt("tp", type);
            _body.putOpt("text", text);
            _body.putOpt("color", color);
            _body.putOpt("bold", bold);
            _body.putOpt("size", size);
        } catch (JSONException e) {
            LogX.e(TAG, e);
        }
        return _body;
    }

    public CardMessageTextSubEntity() {
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    @Override
    public String toString() {
        return "CardMessageTextSubEntity{" +
                "mType='" + type + '\'' +
                ", mText='" + text + '\'' +
                ", mColor='" + color + '\'' +
                ", mBold=" + bold +
                ", mSize='" + size + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order is type (through the base class), text, color, bold, size, and it must match
        // the Parcel constructor exactly.
        super.writeToParcel(dest, flags);
        dest.writeString(this.text);
        dest.writeString(this.color);
        // bold is stored as the text "true" or "false", and the constructor turns it back with
        // Boolean.valueOf.
        dest.writeString(String.valueOf(this.bold));
        dest.writeLong(this.size);
    }

    public CardMessageTextSubEntity(Parcel in) {
        super(in);
        this.text = in.readString();
        this.color = in.readString();
        // Boolean.valueOf gives true only for "true" ignoring case, so a null or any other string
        // reads as false.
        this.bold = Boolean.valueOf(in.readString());
        this.size = in.readLong();
    }

    /**
     * Android uses this CREATOR to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<CardMessageTextSubEntity> CREATOR = new Parcelable.Creator<CardMessageTextSubEntity>() {
        @Override
        public CardMessageTextSubEntity createFromParcel(Parcel source) {
            return new CardMessageTextSubEntity(source);
        }

        @Override
        public CardMessageTextSubEntity[] newArray(int size) {
            return new CardMessageTextSubEntity[size];
        }
    };
}
