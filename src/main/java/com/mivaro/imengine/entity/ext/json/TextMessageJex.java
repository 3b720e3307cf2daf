/*
 * Wraps a plain text message. The body is taken as the text itself without any JSON parsing, and
 * toJsonBody returns it unchanged, so a round trip through either form keeps the exact string.
 * getMessageType reports the fixed code 0, the digest is the text itself, and the Parcel form
 * holds just the one string.
 */
package com.mivaro.imengine.entity.ext.json;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.util.LogX;

public class TextMessageJex implements MessageJex {
    private static final String TAG = TextMessageJex.class.getSimpleName();

    /**
     * Never returns null, because nothing here can fail. Even a body that looks like JSON is kept
     * verbatim as the text.
     */
    public static TextMessageJex parseMessageJexFromJsonBody(String body) {
        LogX.i(TAG, "parseMessageJexFromJsonBody() ---- " + body);
        TextMessageJex jex = new TextMessageJex();
        jex.setText(body);
        return jex;
    }

    @Override
    public String toJsonBody() {
        return mText;
    }

    private String mText;

    public TextMessageJex() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mText);
    }

    private TextMessageJex(Parcel source) {
        mText = source.readString();
    }

    public static final Parcelable.Creator<TextMessageJex> CREATOR = new Parcelable.Creator<TextMessageJex>() {
        @Override
        public TextMessageJex createFromParcel(Parcel source) {
            return new TextMessageJex(source);
        }

        @Override
        public TextMessageJex[] newArray(int size) {
            return new TextMessageJex[size];
        }
    };

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        this.mText = text;
    }

    @Override
    public String toString() {
        return String.format("mText=%s", mText);
    }

    @Override
    public int getMessageType() {
        return 0;
    }

    @Override
    public String getMessageDigest() {
        return mText;
    }
}
