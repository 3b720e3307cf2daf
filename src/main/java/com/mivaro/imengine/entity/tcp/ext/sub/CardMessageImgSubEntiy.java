/*
 * Holds an image part of a card message body: an id, three address variants grouped under a nested
 * multi_uri object, a width, a height and a style number. The static parser and toJsonObject map
 * between JSON and these fields. The Parcel constructor reads the fields in the order
 * writeToParcel writes them, after the base type.
 */
package com.mivaro.imengine.entity.tcp.ext.sub;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

public class CardMessageImgSubEntiy extends CardMessageSubEntity {

    public static final String TAG = CardMessageImgSubEntiy.class.getSimpleName();

    public String id;
    public String uri;
    public String pcUri;
    public String mobileUri;
    public int width;
    public int height;
    /**
     * Starts at 1 only for entities created directly; the parser overwrites it with optInt, which
     * gives 0 when "style" is absent.
     */
    public int style = 1;

    /**
     * For {"tp":"img","id":"7","multi_uri":{"uri":"u"},"w":100,"h":50}, this yields uri "u", pcUri
     * and mobileUri "", width 100, height 50 and style 0. The object must be non-null.
     */
    public static CardMessageImgSubEntiy parseCardMessageSubEntityFromJsonBody(JSONObject object) {
        LogX.i(TAG, "parseCardMessageSubEntityFromJsonBody()");
        CardMessageImgSubEntiy subEntiy = new CardMessageImgSubEntiy();
        subEntiy.setType(object.optString("tp"));
        subEntiy.setId(object.optString("id"));
        JSONObject multiUriObject = object.optJSONObject("multi_uri");
        // Without a multi_uri object, the three address fields stay null rather than "".
        if(multiUriObject != null) {
            subEntiy.setUri(multiUriObject.optString("uri"));
            subEntiy.setPcUri(multiUriObject.optString("pc"));
            subEntiy.setMobileUri(multiUriObject.optString("mobile"));
        }

        subEntiy.setStyle(object.optInt("style"));
        subEntiy.setWidth(object.optInt("w"));
        subEntiy.setHeight(object.optInt("h"));
        return subEntiy;
    }

    @Override
    public JSONObject toJsonObject() {
        // _body is assigned at the start of the try, so a JSONException from a later putOpt
        // returns the partly filled object rather than null.
        JSONObject _body = null;
        try {
            _body = new JSONObject();
            _body.putOpt("tp", type);
            _body.putOpt("id", id);
            // multi_uri is always emitted. When all three addresses are null, putOpt skips each
            // one and it is written as an empty object, so a body parsed without multi_uri comes
            // back with {}.
            JSONObject multiJsonObj = new JSONObject();
            multiJsonObj.putOpt("uri", uri);
            multiJsonObj.putOpt("pc", pcUri);
            multiJsonObj.putOpt("mobile", mobileUri);
            _body.putOpt("multi_uri", multiJsonObj);
            _body.putOpt("style", style);
            _body.putOpt("w", width);
            _body.putOpt("h", height);
        } catch (JSONException e) {
            LogX.e(TAG, e);
        }
        return _body;
    }

    public CardMessageImgSubEntiy() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    @Override
    public String toString() {
        return "CardMessageImgSubEntiy{" +
                "mId='" + id + '\'' +
                ", mUri='" + uri + '\'' +
                ", mPcUri='" + pcUri + '\'' +
                ", mMobileUri='" + mobileUri + '\'' +
                ", mWidth=" + width +
                ", mHeight=" + height +
                ", mStyle=" + style +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The type goes first through the base class. The seven fields follow in the order the
        // Parcel constructor reads them, so both lists must change together.
        super.writeToParcel(dest, flags);
        dest.writeString(id);
        dest.writeString(uri);
        dest.writeString(pcUri);
        dest.writeString(mobileUri);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(style);
    }

    public CardMessageImgSubEntiy(Parcel in) {
        super(in);
        id = in.readString();
        uri = in.readString();
        pcUri = in.readString();
        mobileUri = in.readString();
        width = in.readInt();
        height = in.readInt();
        style = in.readInt();
    }

    /**
     * Lets Android rebuild instances from a Parcel through the Parcel constructor.
     */
    public static final Creator<CardMessageImgSubEntiy> CREATOR = new Creator<CardMessageImgSubEntiy>() {
        @Override
        public CardMessageImgSubEntiy createFromParcel(Parcel source) {
            return new CardMessageImgSubEntiy(source);
        }

        @Override
        public CardMessageImgSubEntiy[] newArray(int size) {
            return new CardMessageImgSubEntiy[size];
        }
    };
}
