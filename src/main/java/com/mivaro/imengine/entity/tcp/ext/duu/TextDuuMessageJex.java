/*
 * Models a plain-text duu message whose body is the text itself, not JSON. Parsing stores the body
 * unchanged and toJsonBody returns it unchanged, so the pair round-trips exactly. Parcelling
 * carries the single text field, which is also the digest.
 */
package com.mivaro.imengine.entity.tcp.ext.duu;

import android.os.Parcel;

import com.mivaro.imengine.util.LogX;

public class TextDuuMessageJex extends DuuMessageJex {
    public static final String TAG = TextDuuMessageJex.class.getSimpleName();

    public static final Creator<TextDuuMessageJex> CREATOR = new Creator<TextDuuMessageJex>() {
        public TextDuuMessageJex createFromParcel(Parcel source) {
            return new TextDuuMessageJex(source);
        }

        public TextDuuMessageJex[] newArray(int size) {
            return new TextDuuMessageJex[size];
        }
    };

    public String text;

    /**
     * Never parses and never returns null. A body like {"text":"hi"} is stored as that literal
     * string.
     */
    public static TextDuuMessageJex parseDuuMessageJexFromJsonBody(String jsonBody) {
        LogX.i(TAG, "parseDuuMessageJexFromJsonBody() ---- " + jsonBody);
        TextDuuMessageJex textDuuMessageJex = new TextDuuMessageJex();
        textDuuMessageJex.setText(jsonBody);
        return textDuuMessageJex;
    }

    public TextDuuMessageJex() {
    }

    public TextDuuMessageJex(Parcel in) {
        super(in);
        text = in.readString();
    }

    @Override
    public String getMessageDigest() {
        return text;
    }

    @Override
    public int getMessageType() {
        // Type code 0 marks plain text; audio and approval use 1 and 2.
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
        return "TextDuuMessageJex{" +
                "mText='" + text + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(text);
    }
}
