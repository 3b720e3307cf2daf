/*
 * Holds one text run of a robot message: the text, its color and an optional click event.
 * toJsonObject and the static parser convert it to and from a JSONObject with keys text, color and
 * event. Both nest the event through AgentRobotMessageEventEntity's own methods. Parceling
 * likewise nests the event as a Parcelable after the two strings.
 */
package com.mivaro.imengine.entity.tcp.ext.sub;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 机器人消息文本子项实体类。
 *
 */
public class AgentRobotMessageTextItem implements Parcelable {
    /**
     * Log tag for JSON build errors.
     */
    public static final String TAG = AgentRobotMessageTextItem.class.getSimpleName();


    /**
     * 文本内容
     */
    public String mText;

    /**
     * 文本颜色
     */
    public String mColor;

    /**
     * 文本点击动作标识对象
     */
    public AgentRobotMessageEventEntity mEvent;


    /**
     * Used by the static parser before setters fill the fields.
     */
    public AgentRobotMessageTextItem() {
    }

    public String getColor() {
        return mColor;
    }

    public AgentRobotMessageEventEntity getEvent() {
        return mEvent;
    }

    public String getText() {
        return mText;
    }

    public void setColor(String color) {
        mColor = color;
    }

    public void setEvent(AgentRobotMessageEventEntity event) {
        mEvent = event;
    }

    public void setText(String text) {
        mText = text;
    }

    public JSONObject toJsonObject() {
        JSONObject ret = null;
        try {
            ret = new JSONObject();
            ret.putOpt("text", mText);
            ret.putOpt("color", mColor);
            // The event key is written only when an event exists. The parser then gets null from
            // optJSONObject and keeps mEvent null, so a missing event survives the round trip.
            if (mEvent != null) {
                ret.putOpt("event", mEvent.toJsonObject());
            }
        } catch (JSONException e) {
            LogX.e(TAG, e);
        }
        return ret;
    }

    @Override
    public String toString() {
        return "AgentRobotMessageTextItem{" +
                "mText='" + mText + '\'' +
                ", mColor='" + mColor + '\'' +
                ", mEvent=" + mEvent +
                '}';
    }

    /**
     * Creator Android uses to rebuild a text item from a Parcel.
     */
    public static final Parcelable.Creator<AgentRobotMessageTextItem> CREATOR = new Parcelable.Creator<AgentRobotMessageTextItem>() {
        @Override
        public AgentRobotMessageTextItem createFromParcel(Parcel source) {
            return new AgentRobotMessageTextItem(source);
        }

        @Override
        public AgentRobotMessageTextItem[] newArray(int size) {
            return new AgentRobotMessageTextItem[size];
        }
    };

    public AgentRobotMessageTextItem(Parcel in) {
        this.mText = in.readString();
        this.mColor = in.readString();
        // readParcelable needs the event class's loader to find its CREATOR. A null written by
        // writeParcelable reads back as null.
        this.mEvent = in.readParcelable(AgentRobotMessageEventEntity.class.getClassLoader());
    }

    /**
     * A null input gives null. Missing text or color become empty strings, and an event value that
     * is not a JSON object is treated as no event.
     */
    public static AgentRobotMessageTextItem parseMessageSubJexFromJsonObject(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        AgentRobotMessageTextItem ret = new AgentRobotMessageTextItem();

        ret.setText(jsonObject.optString("text"));
        ret.setColor(jsonObject.optString("color"));
        ret.setEvent(AgentRobotMessageEventEntity.parseEventFromJsonObject(jsonObject.optJSONObject("event")));
        return ret;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mText);
        dest.writeString(this.mColor);
        // Written after the two strings, matching the read order in the Parcel constructor; a null
        // event is written as a null marker.
        dest.writeParcelable(this.mEvent, flags);
    }
}
