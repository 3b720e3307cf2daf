/*
 * Represents a group announcement with a title, a body and an announcement id, reported as message
 * type 96. The parser reads the keys t, c and n into these fields, and toJsonBody writes the same
 * three keys. The Parcelable pair moves them between components in title, content, noticeId order
 * after the superclass data.
 */
package com.mivaro.imengine.entity.tcp.ext;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.R;
import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群公告消息实体类
 *
 */
public class RoomNoticeMessageJex extends MessageJex {
    public static final String TAG = RoomNoticeMessageJex.class.getSimpleName();
    public static final Parcelable.Creator<RoomNoticeMessageJex> CREATOR = new Parcelable.Creator<RoomNoticeMessageJex>() {
        @Override
        public RoomNoticeMessageJex createFromParcel(Parcel source) {
            return new RoomNoticeMessageJex(source);
        }

        @Override
        public RoomNoticeMessageJex[] newArray(int size) {
            return new RoomNoticeMessageJex[size];
        }
    };

    public String title;// 标题
    public String content;// 内容
    /**
     * Announcement id, sent under the short key n.
     */
    public String noticeId;// 公告Id

    public RoomNoticeMessageJex() {
    }

    public RoomNoticeMessageJex(Parcel in) {
        super(in);
        title = in.readString();
        content = in.readString();
        noticeId = in.readString();
    }

    /**
     * Returns null when the body is not valid JSON. A missing key leaves the matching field as an
     * empty string rather than null.
     */
    public static RoomNoticeMessageJex parseMessageJexFromJsonBody(String body) {
        LogX.i(TAG, "parseMessageJexFromJsonBody() ---- " + body);
        RoomNoticeMessageJex messageJex = new RoomNoticeMessageJex();

        try {
            JSONObject json = new JSONObject(body);
            String title = json.optString("t");
            messageJex.setTitle( title);
            String content = json.optString("c");
            messageJex.setContent(content);
            String noticeId=json.optString("n");
            messageJex.setNoticeId(noticeId);
        } catch (JSONException e) {
            LogX.e(TAG, e);
            messageJex = null;
        }

        return messageJex;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(String id) {
        this.noticeId = id;
    }

    @Override
    public int getMessageType() {
        return 96;
    }

    @Override
    public String toJsonBody() {
        // put with a null value removes the key, so a field that was never set is simply absent
        // from the output. The result is null only if building the object fails.
        JSONObject jsonObject = null;
        String result = null;

        try {
            jsonObject = new JSONObject();
            jsonObject.put("t",title);
            jsonObject.put("c",content);
            jsonObject.put("n",noticeId);
            result = jsonObject.toString();
        } catch (JSONException e) {
            LogX.e(TAG, e);
        }

        return result;
    }

    @Override
    public String getMessageDigest() {
        // The digest shows only the localized announcement label in square brackets, never the
        // title or content.
        return "[" + ProtocolEngine.getContext().getString(R.string.group_announcement) + "]";
    }

    @Override
    public String toString() {
        return "RoomNoticeMessageJex{" +
                "mTitle='" + title + '\'' +
                ", mContent='" + content + '\'' +
                ", mNoticeId='" + noticeId + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass data goes first, then the three strings in the same order the Parcel
        // constructor reads them back.
        super.writeToParcel(dest, flags);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.noticeId);
    }
}
