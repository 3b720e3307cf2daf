/*
 * Holds one text string for a message body. It is read from and written to a JSON object under the
 * key "t", and it can be carried across Android parcels. parseMessageJexFromJsonBody builds an
 * instance from the wire JSON and toJsonBody produces that JSON again. writeToParcel, the Parcel
 * constructor and CREATOR move the object between processes, and the digest is simply the raw
 * text.
 */
package com.mivaro.imengine.entity.tcp.ext;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 普通群相关事务HTML文本消息体
 */
public class RoomTopicHtmlTextMessageJex extends MessageJex {

    public static final String TAG = RoomTopicHtmlTextMessageJex.class.getSimpleName();

    /**
     * Raw text from the "t" key; after parsing it is an empty string when the key is absent,
     * because optString yields an empty string for a missing key.
     */
    public String text;

    /**
     * 从json的消息体解析成当前对象.
     * @param jsonBody json消息体.
     * @return 消息体对象.
     */
    public static RoomTopicHtmlTextMessageJex parseMessageJexFromJsonBody(String jsonBody) {
        LogX.i(TAG, "parseMessageJexFromJsonBody() ---- " + jsonBody);

        RoomTopicHtmlTextMessageJex messageJex = new RoomTopicHtmlTextMessageJex();

        try {
            JSONObject jsonObject = new JSONObject(jsonBody);
            messageJex.setText(jsonObject.optString("t"));
        } catch (JSONException e) {
            LogX.e(TAG, e);
            // Malformed JSON yields null rather than a half-filled object, so callers must check
            // the result.
            messageJex = null;
        }

        return messageJex;
    }

    @Override
    public String getMessageDigest() {
        return text;
    }

    @Override
    public int getMessageType() {
        // Fixed type code that separates this body from the plain-text variant, which reports
        // 1001.
        return 1002;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String toJsonBody() {
        String jsonBody = null;

        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("t", text);

            jsonBody = jsonObject.toString();
        } catch (JSONException e) {
            LogX.e(TAG, e);
        }

        return jsonBody;
    }

    @Override
    public String toString() {
        return String.format("mText=%s", text);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields go first; the Parcel constructor reads them back in the same order before
        // reading text.
        super.writeToParcel(dest, flags);

        dest.writeString(text);
    }

    public RoomTopicHtmlTextMessageJex() {
    }

    public RoomTopicHtmlTextMessageJex(Parcel in) {
        super(in);

        text = in.readString();
    }

    public static final Parcelable.Creator<RoomTopicHtmlTextMessageJex> CREATOR = new Parcelable.Creator<RoomTopicHtmlTextMessageJex>() {

        @Override
        public RoomTopicHtmlTextMessageJex createFromParcel(Parcel in) {
            return new RoomTopicHtmlTextMessageJex(in);
        }

        @Override
        public RoomTopicHtmlTextMessageJex[] newArray(int size) {
            return new RoomTopicHtmlTextMessageJex[size];
        }
    };

}
