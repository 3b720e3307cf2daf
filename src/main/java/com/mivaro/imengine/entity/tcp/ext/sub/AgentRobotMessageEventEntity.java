/*
 * Represents the action attached to a robot message text item, either opening a URL or sending a
 * text, told apart by mType. It converts to and from a JSONObject with keys type, url and
 * sendText. It parcels its three strings in a fixed order that the Parcel constructor reads back.
 */
package com.mivaro.imengine.entity.tcp.ext.sub;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 机器人消息Event实体类。
 *
 */
public class AgentRobotMessageEventEntity implements Parcelable {
    /**
     * Log tag for JSON build errors.
     */
    public static final String TAG = AgentRobotMessageEventEntity.class.getSimpleName();
    /**
     * 事件类型：url跳转
     */
    public static final String EVENT_TYPE_URL = "url";
    /**
     * 发送文本
     */
    public static final String EVENT_TYPE_SEND = "send";

    /**
     * 事件类型（url, send, ...）{@link #EVENT_TYPE_URL}
     */
    public String mType;

    /**
     * URL
     */
    public String mUrl;

    /**
     * 发送文本
     */
    public String mSendText;

    /**
     * Used by the static parser before setters fill the fields.
     */
    public AgentRobotMessageEventEntity() {
    }

    public String getSendText() {
        return mSendText;
    }

    public String getType() {
        return mType;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setSendText(String sendText) {
        mSendText = sendText;
    }

    public void setType(String type) {
        mType = type;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    /**
     * putOpt omits null fields. If a put throws, the error is logged and the partly filled object
     * is still returned, because ret is assigned before the puts.
     */
    public JSONObject toJsonObject() {
        JSONObject ret = null;
        try {
            ret = new JSONObject();
            ret.putOpt("type", mType);
            ret.putOpt("url", mUrl);
            ret.putOpt("sendText", mSendText);
        } catch (JSONException e) {
            LogX.e(TAG, e);
        }
        return ret;
    }

    @Override
    public String toString() {
        return "AgentRobotMessageEventEntity{" +
                "mType='" + mType + '\'' +
                ", mUrl='" + mUrl + '\'' +
                ", mSendText='" + mSendText + '\'' +
                '}';
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order type, url, sendText must match the read order in the Parcel constructor.
        dest.writeString(this.mType);
        dest.writeString(this.mUrl);
        dest.writeString(this.mSendText);
    }

    public AgentRobotMessageEventEntity(Parcel in) {
        this.mType = in.readString();
        this.mUrl = in.readString();
        this.mSendText = in.readString();
    }

    /**
     * Creator Android uses to rebuild an event, including when a text item reads it as a nested
     * Parcelable.
     */
    public static final Parcelable.Creator<AgentRobotMessageEventEntity> CREATOR = new Parcelable.Creator<AgentRobotMessageEventEntity>() {
        @Override
        public AgentRobotMessageEventEntity createFromParcel(Parcel source) {
            return new AgentRobotMessageEventEntity(source);
        }

        @Override
        public AgentRobotMessageEventEntity[] newArray(int size) {
            return new AgentRobotMessageEventEntity[size];
        }
    };

    /**
     * Returns null for a null input, which lets a text item without an event keep mEvent null.
     * Absent keys become empty strings, so a send event parsed from
     * {"type":"send","sendText":"hi"} has mUrl set to "".
     */
    public static AgentRobotMessageEventEntity parseEventFromJsonObject(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        AgentRobotMessageEventEntity ret = new AgentRobotMessageEventEntity();

        ret.setType(jsonObject.optString("type"));
        ret.setUrl(jsonObject.optString("url"));
        ret.setSendText(jsonObject.optString("sendText"));
        return ret;
    }
}
