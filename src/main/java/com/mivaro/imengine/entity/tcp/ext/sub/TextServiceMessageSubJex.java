/*
 * Customer-service text message sub-body with type code 21, carrying a title, content, an at
 * string and an end flag. It is parsed from and written to JSON with the keys tp, t, c, at and
 * isEnd. The digest shows the title and falls back to the content. The end flag counts as true
 * when the JSON has no isEnd key. In a Parcel, the superclass fields go first, then these four
 * fields in a fixed order.
 */
package com.mivaro.imengine.entity.tcp.ext.sub;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客服文本消息
 */
public class TextServiceMessageSubJex extends ServiceMessageSubJex {
    public static final String className = TextServiceMessageSubJex.class.getSimpleName();

    public String title;
    public String content;
    public String at;
    /**
     * Defaults to true on parse unless the JSON explicitly sets isEnd.
     */
    public boolean isEnd;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAt() {
        return at;
    }

    public void setAt(String at) {
        this.at = at;
    }

    public boolean getIsEnd() {
        return isEnd;
    }

    public void setIsEnd(boolean isEnd) {
        this.isEnd = isEnd;
    }

    /**
     * 返回消息Digest
     *
     * @return Digest
     */
    @Override
    public String getMessageDigest() {
        // TextUtils.isEmpty treats null and empty alike, e.g. title "" and content "Hello" gives
        // "Hello", and a parsed message with no t key falls back to content the same way.
        return TextUtils.isEmpty(title) ? content : title;
    }

    public static TextServiceMessageSubJex parseMessageSubJexFromJsonBody(JSONObject jsonBody) {
        LogX.i(className, "parseMessageSubJexFromJsonBody()");
        TextServiceMessageSubJex textServiceMessage = new TextServiceMessageSubJex();
        // Sets the inherited type field, which toJsonBody writes back as tp.
        textServiceMessage.setType(jsonBody.optInt("tp"));
        textServiceMessage.setTitle(jsonBody.optString("t"));
        textServiceMessage.setContent(jsonBody.optString("c"));
        textServiceMessage.setAt(jsonBody.optString("at"));
        // optBoolean alone would give false for a missing key; the has check makes a missing isEnd
        // mean true, while an explicit isEnd false still yields false.
        if (jsonBody.has("isEnd")) {
            textServiceMessage.setIsEnd(jsonBody.optBoolean("isEnd"));
        } else {
            textServiceMessage.setIsEnd(true);
        }
        return textServiceMessage;
    }

    /**
     * 返回消息类型码
     *
     * @return TYPE
     */
    @Override
    public int getMessageType() {
        return 21;
    }

    /**
     * 将当前消息子体转为JsonBody String
     *
     * @return jsonBody String
     */
    @Override
    public String toJsonBody() {
        // Stays null if building the JSON fails; the error is only logged.
        String jsonBody = null;
        try {
            JSONObject jsonObject = new JSONObject();
            // putOpt drops null strings, but isEnd is a primitive and is always written.
            jsonObject.putOpt("tp", type);
            jsonObject.putOpt("t", title);
            jsonObject.putOpt("c", content);
            jsonObject.putOpt("at", at);
            jsonObject.putOpt("isEnd", isEnd);
            jsonBody = jsonObject.toString();
        } catch (JSONException e) {
            LogX.e(className, e);
        }
        return jsonBody;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("TextServiceMessageSubJex{");
        sb.append("mTitle='").append(title).append('\'');
        sb.append(", mContent='").append(content).append('\'');
        sb.append(", mAt='").append(at).append('\'');
        sb.append(", mIsEnd='").append(isEnd).append('\'');
        sb.append('}');
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(at);
        // Read back with Boolean.parseBoolean in the Parcel constructor, which must keep this same
        // field order.
        dest.writeString(String.valueOf(isEnd));
    }

    @SuppressWarnings("WeakerAccess")
    public TextServiceMessageSubJex() {
        super();
    }

    @SuppressWarnings("unused")
    public TextServiceMessageSubJex(Parcel in) {
        super(in);
        title = in.readString();
        content = in.readString();
        at = in.readString();
        isEnd = Boolean.parseBoolean(in.readString());
    }

    public static final Creator<TextServiceMessageSubJex> CREATOR = new
            Creator<TextServiceMessageSubJex>() {

                public TextServiceMessageSubJex createFromParcel(Parcel in) {
                    return new TextServiceMessageSubJex(in);
                }

                public TextServiceMessageSubJex[] newArray(int size) {
                    return new TextServiceMessageSubJex[size];
                }
            };
}
