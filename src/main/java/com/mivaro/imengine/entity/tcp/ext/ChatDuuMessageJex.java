/*
 * Carries a chat message of type 90 made of a session id and a text, and moves it between a
 * compact JSON body, a Parcel and a display digest. parseMessageJexFromJsonBody fills the two
 * fields from the keys "did" and "t", and toJsonBody writes the same keys back, so the two methods
 * must keep matching keys. The Parcel constructor and writeToParcel let the superclass handle its
 * own state first and then read or write the session id and the text in the same order.
 */
package com.mivaro.imengine.entity.tcp.ext;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.R;
import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chat DUU entity
 */

public class ChatDuuMessageJex extends MessageJex {
    public static final String TAG = ChatDuuMessageJex.class.getSimpleName();

    /**
     * Missing keys become empty strings through optString. The method returns null, after logging
     * the exception, only when the text is not valid JSON.
     */
    public static ChatDuuMessageJex parseMessageJexFromJsonBody(String jsonBody) {
        LogX.i(TAG, "parseMessageJexFromJsonBody() ---- " + jsonBody);

        ChatDuuMessageJex messageJex = new ChatDuuMessageJex();
        try {
            JSONObject rootJsonObject = new JSONObject(jsonBody);
            messageJex.setDuuSessionId(rootJsonObject.optString("did"));
            messageJex.setText(rootJsonObject.optString("t"));
        } catch (JSONException e) {
            LogX.e(TAG, e);
            return null;
        }
        return messageJex;
    }

    @Override
    public int getMessageType() {
        return 90;
    }


    public String duuSessionId;
    public String text;

    public String getDuuSessionId() {
        return duuSessionId;
    }

    public void setDuuSessionId(String duuSessionId) {
        this.duuSessionId = duuSessionId;
    }

    @Override
    public String getMessageDigest() {
        // Needs the engine's application context to be set, because the prefix is a string
        // resource. For text "hi" the digest is that prefix followed directly by "hi", with no
        // separator added.
        Context context = ProtocolEngine.getContext();
        return context.getString(R.string.duu_msg_prefix) + text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String toJsonBody() {

        // Stays null if building the object throws, so callers get null rather than a partial
        // body.
        String body = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("did", duuSessionId);
            jsonObject.put("t", text);
            body = jsonObject.toString();
        } catch (JSONException e) {
            LogX.e(TAG, e);
        }

        return body;
    }

    @Override
    public String toString() {
        return "DuuMessageJex{"
                + "mDuuSessionId='" + duuSessionId + '\'' + ", mText='" + text
                + '\'' + '}';
    }

    public ChatDuuMessageJex() {
    }

    /**
     * Read order must match writeToParcel exactly: superclass state, then session id, then text.
     */
    public ChatDuuMessageJex(Parcel in) {
        super(in);
        duuSessionId = in.readString();
        text = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeString(duuSessionId);
        dest.writeString(text);
    }

    public static final Parcelable.Creator<ChatDuuMessageJex> CREATOR = new Parcelable.Creator<ChatDuuMessageJex>() {
        @Override
        public ChatDuuMessageJex createFromParcel(Parcel in) {
            return new ChatDuuMessageJex(in);
        }

        @Override
        public ChatDuuMessageJex[] newArray(int size) {
            return new ChatDuuMessageJex[size];
        }
    };
}
