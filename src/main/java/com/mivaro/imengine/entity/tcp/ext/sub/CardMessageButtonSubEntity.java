/*
 * Represents one button of a card message: its text plus up to three links kept in a nested
 * "multi_uri" JSON object. The static parser reads the flat keys and, only when the nested object
 * is present, the three links. toJsonObject builds the same shape back. The Parcel constructor
 * reads what writeToParcel wrote, after the superclass's own state. The type from "tp" is read as
 * a string.
 */
package com.mivaro.imengine.entity.tcp.ext.sub;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * TCP服务端下行消息——子消息——富消息按钮
 */
public class CardMessageButtonSubEntity extends CardMessageSubEntity {

    public static final String TAG = CardMessageButtonSubEntity.class.getSimpleName();

    public String text;
    public String uri;
    public String pcUri;
    public String mobileUri;

    /**
     * When "multi_uri" is missing or is not an object, optJSONObject returns null. uri, pcUri and
     * mobileUri then stay null rather than becoming empty strings.
     */
    public static CardMessageButtonSubEntity parseCardMessageSubEntityFromJsonBody(JSONObject jsonObject) {
        LogX.i(TAG, "parseCardMessageSubEntityFromJsonBody()");
        CardMessageButtonSubEntity cardMessageSubEntity = new CardMessageButtonSubEntity();
        cardMessageSubEntity.setType(jsonObject.optString("tp"));
        cardMessageSubEntity.setText(jsonObject.optString("text"));
        JSONObject uriJsonObject = jsonObject.optJSONObject("multi_uri");
        if (uriJsonObject != null) {
            cardMessageSubEntity.setUri(uriJsonObject.optString("uri"));
            cardMessageSubEntity.setPcUri(uriJsonObject.optString("pc"));
            cardMessageSubEntity.setMobileUri(uriJsonObject.optString("mobile"));
        }
        return cardMessageSubEntity;
    }

    @Override
    public JSONObject toJsonObject() {
        // Always emits a "multi_uri" object, even when all three links are null, because putOpt
        // skips nulls inside it but the outer put adds it regardless. Example: parsing
        // {"tp":"b","text":"OK"} and writing back gives a "multi_uri" of {}, and reparsing that
        // gives three empty strings instead of nulls. If a JSONException is caught, the partly
        // filled object is still returned.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("tp", type);
            jsonObject.putOpt("text", text);
            JSONObject uriJsonObject = new JSONObject();
            uriJsonObject.putOpt("uri", uri);
            uriJsonObject.putOpt("pc", pcUri);
            uriJsonObject.putOpt("mobile", mobileUri);
            jsonObject.put("multi_uri", uriJsonObject);
        } catch (JSONException e) {
            LogX.e(TAG, e);
        }
        return jsonObject;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getPcUri() {
        return pcUri;
    }

    public void setPcUri(String pcUri) {
        this.pcUri = pcUri;
    }

    public String getMobileUri() {
        return mobileUri;
    }

    public void setMobileUri(String mobileUri) {
        this.mobileUri = mobileUri;
    }

    @Override
    public String toString() {
        return "CardMessageButtonSubEntity{" +
                "mText='" + text + '\'' +
                ", mUri='" + uri + '\'' +
                ", mPcUri='" + pcUri + '\'' +
                ", mMobileUri='" + mobileUri + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel in, int flags) {
        // Superclass data goes first, then four strings in the order the Parcel constructor reads
        // them back.
        super.writeToParcel(in, flags);
        in.writeString(this.text);
        in.writeString(this.uri);
        in.writeString(this.pcUri);
        in.writeString(this.mobileUri);
    }

    public static final Parcelable.Creator<CardMessageButtonSubEntity> CREATOR =
            new Parcelable.Creator<CardMessageButtonSubEntity>() {
                @Override
                public CardMessageButtonSubEntity createFromParcel(Parcel source) {
                    return new CardMessageButtonSubEntity(source);
                }

                @Override
                public CardMessageButtonSubEntity[] newArray(int size) {
                    return new CardMessageButtonSubEntity[size];
                }
            };

    public CardMessageButtonSubEntity() {
    }

    public CardMessageButtonSubEntity(Parcel in) {
        super(in);
        this.text = in.readString();
        this.uri = in.readString();
        this.pcUri = in.readString();
        this.mobileUri = in.readString();
    }

}
