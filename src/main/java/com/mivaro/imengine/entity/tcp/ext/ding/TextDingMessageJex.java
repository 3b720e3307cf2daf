/*
 * Models a plain-text ding message whose body is the text itself rather than JSON. Parsing stores
 * the body unchanged and toJsonBody returns it unchanged, so the two round-trip exactly.
 * Parcelling carries the single text field, which is also the digest.
 */
package com.mivaro.imengine.entity.tcp.ext.ding;

import android.os.Parcel;

import com.mivaro.imengine.util.LogX;

public class TextDingMessageJex extends DingMessageJex {
    public static final String TAG = TextDingMessageJex.class.getSimpleName();

    public static final Creator<TextDingMessageJex> CREATOR = new Creator<TextDingMessageJex>() {
        public TextDingMessageJex createFromParcel(Parcel source) {
            return new TextDingMessageJex(source);
        }

        public TextDingMessageJex[] newArray(int size) {
            return new TextDingMessageJex[size];
        }
    };

    public String text;

    /**
     * Never parses and never returns null. A body such as {"text":"hi"} is kept as that literal
     * string.
     */
    public static TextDingMessageJex parseDingMessageJexFromJsonBody(String jsonBody) {
        LogX.i(TAG, "parseDingMessageJexFromJsonBody() ---- " + jsonBody);
        TextDingMessageJex textDingMessageJex = new TextDingMessageJex();
        textDingMessageJex.setText(jsonBody);
        return textDingMessageJex;
    }

    public TextDingMessageJex() {
    }

    public TextDingMessageJex(Parcel in) {
        super(in);
        text = in.readString();
    }

    @Override
    public String getMessageDigest() {
        return text;
    }

    @Override
    public int getMessageType() {
        // Type code 0 marks plain text; the audio and approval subclasses use 1 and 2.
        return 0;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String toJsonBody() {
        return text;
    }

    @Override
    public String toString() {
        return "TextDingMessageJex{" +
                "mText='" + text + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(text);
    }
}
