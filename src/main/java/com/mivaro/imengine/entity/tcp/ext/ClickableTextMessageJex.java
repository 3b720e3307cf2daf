/*
 * Represents a text message in which one range of characters can be marked clickable, holding the
 * text, the span bounds and a clickable flag. toJsonBody and parseMessageJexFromJsonBody share the
 * keys text, spanStart, spanEnd and clickable. The type code is a field rather than a constant: it
 * defaults to -1 and travels through the Parcel, but it is not part of the JSON body. An instance
 * built by parsing therefore reports -1 until setMessageType is called.
 */
package com.mivaro.imengine.entity.tcp.ext;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clickable text message entity
 */

public class ClickableTextMessageJex extends MessageJex {

    public static final String TAG = ClickableTextMessageJex.class.getSimpleName();

    /**
     * Absent keys fall back to the org.json defaults: empty text, spans of 0 and clickable false,
     * which differs from the field's own default of true. Returns null only when the body is not
     * valid JSON.
     */
    public static ClickableTextMessageJex parseMessageJexFromJsonBody(String json) {
        LogX.i(TAG, "parseMessageJexFromJsonBody() ---- " + json);
        ClickableTextMessageJex messageJex = new ClickableTextMessageJex();
        try {
            JSONObject root = new JSONObject(json);
            messageJex.setText(root.optString("text"));
            messageJex.setSpanStart(root.optInt("spanStart"));
            messageJex.setSpanEnd(root.optInt("spanEnd"));
            messageJex.setClickable(root.optBoolean("clickable"));
        } catch (JSONException e) {
            LogX.e(TAG, e);
            return null;
        }
        return messageJex;
    }

    public int messageType = -1;// Message type
    public String text;// Text
    /**
     * Offsets into text, stored exactly as given with no range checks.
     */
    public int spanStart;
    public int spanEnd;
    public boolean clickable = true;// 0：不可点，1：可点

    @Override
    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int idx) {
        this.messageType = idx;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getSpanStart() {
        return spanStart;
    }

    public void setSpanStart(int spanStart) {
        this.spanStart = spanStart;
    }

    public int getSpanEnd() {
        return spanEnd;
    }

    public void setSpanEnd(int spanEnd) {
        this.spanEnd = spanEnd;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    @Override
    public String getMessageDigest() {
        return text;
    }

    @Override
    public String toJsonBody() {

        // This local shadows the field, which is why the field is read as this.text below. The
        // local stays null if building the JSON throws.
        String text = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("text", this.text);
            jsonObject.put("spanStart", this.spanStart);
            jsonObject.put("spanEnd", this.spanEnd);
            jsonObject.put("clickable", this.clickable);
            text = jsonObject.toString();
        } catch (JSONException e) {
            LogX.e(TAG, e);
        }

        return text;
    }

    @Override
    public String toString() {
        return "ClickableTextMessageJex{"
                + "mType=" + messageType + ", mText='" + text + '\'' + ", mSpanStart=" + spanStart
                + ", mSpanEnd=" + spanEnd + ", mClickable=" + clickable + '\'' + '}';
    }

    public ClickableTextMessageJex() {
    }

    /**
     * Reads in the exact order writeToParcel writes: superclass state, type, text, the two
     * offsets, then the flag byte, where any nonzero value means true.
     */
    public ClickableTextMessageJex(Parcel in) {
        super(in);
        messageType = in.readInt();
        text = in.readString();
        spanStart = in.readInt();
        spanEnd = in.readInt();
        clickable = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeInt(messageType);
        dest.writeString(text);
        dest.writeInt(spanStart);
        dest.writeInt(spanEnd);
        dest.writeByte((byte) (clickable ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ClickableTextMessageJex> CREATOR = new Parcelable.Creator<ClickableTextMessageJex>() {
        @Override
        public ClickableTextMessageJex createFromParcel(Parcel in) {
            return new ClickableTextMessageJex(in);
        }

        @Override
        public ClickableTextMessageJex[] newArray(int size) {
            return new ClickableTextMessageJex[size];
        }
    };
}
