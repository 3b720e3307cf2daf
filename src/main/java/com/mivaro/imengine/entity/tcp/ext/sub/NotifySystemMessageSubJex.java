/*
 * Holds a notification system message made of a title and a content summary, parsed from a JSON
 * body with keys "tp", "t" and "c" and written back to JSON under the same keys, so a parsed
 * message round-trips. getMessageDigest picks the title when it has text and falls back to the
 * content. For Parcel transport the superclass state is written first, then title and content, and
 * the Parcel constructor reads them back in that same order.
 */
package com.mivaro.imengine.entity.tcp.ext.sub;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifySystemMessageSubJex extends SystemMessageSubJex {

    public static final String logTag = NotifySystemMessageSubJex.class.getSimpleName();

    public String title;                // 标题

    public String content;              // 消息摘要

    //===============<Methods>======================================================================

    public static NotifySystemMessageSubJex parseMessageSubJexFromJsonBody(JSONObject jsonBody) {
        LogX.i(logTag, "parseMessageSubJexFromJsonBody()");

        // optInt gives 0 for a missing "tp" and optString gives "" for a missing "t" or "c", so
        // fields set by this parser are never null.
        NotifySystemMessageSubJex notifySystemMessageSubJex = new NotifySystemMessageSubJex();
        notifySystemMessageSubJex.setType(jsonBody.optInt("tp"));
        notifySystemMessageSubJex.setTitle(jsonBody.optString("t"));
        notifySystemMessageSubJex.setContent(jsonBody.optString("c"));
        return notifySystemMessageSubJex;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String getMessageDigest() {
        // TextUtils.isEmpty is true for both null and "", so a message parsed without "t" (title
        // "") shows its content instead.
        if (!TextUtils.isEmpty(title)) {
            return title;
        }
        return content;
    }

    @Override
    public int getMessageType() {
        return 67;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toJsonBody() {
        // Stays null if a JSONException is thrown, so callers get null rather than a partial body;
        // putOpt skips null values, so an unset title or content is left out of the JSON.
        String jsonBody = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.putOpt("tp", type);
            jsonObject.putOpt("t", title);
            jsonObject.putOpt("c", content);
            jsonBody = jsonObject.toString();
        } catch (JSONException e) {
            LogX.e(logTag, e);
        }
        return jsonBody;
    }

    @Override
    public String toString() {
        return "NotifySystemMessageSubJex{" +
                "mTitle='" + title + '\'' +
                ", mContent='" + content + '\'' +
                '}';
    }


    //===============<Methods of Parcelable>=========================================================

    public static final Parcelable.Creator<NotifySystemMessageSubJex> CREATOR = new Parcelable.Creator<NotifySystemMessageSubJex>() {
        @Override
        public NotifySystemMessageSubJex createFromParcel(Parcel source) {
            return new NotifySystemMessageSubJex(source);
        }

        @Override
        public NotifySystemMessageSubJex[] newArray(int size) {
            return new NotifySystemMessageSubJex[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass fields go first so the Parcel constructor, which calls super(in) before
        // reading title and content, sees the same layout.
        super.writeToParcel(dest, flags);
        dest.writeString(this.title);
        dest.writeString(this.content);
    }

    /**
     * Leaves both fields null; the parser fills them through the setters.
     */
    public NotifySystemMessageSubJex() {
    }

    public NotifySystemMessageSubJex(Parcel in) {
        super(in);
        this.title = in.readString();
        this.content = in.readString();
    }

}
