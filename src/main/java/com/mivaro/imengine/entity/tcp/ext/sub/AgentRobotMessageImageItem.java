/*
 * Holds one image of a robot message: its source address and fallback text. It maps to a
 * JSONObject with keys src and alt and is parsed back by the static method. It parcels the two
 * strings in the order its Parcel constructor reads them.
 */
package com.mivaro.imengine.entity.tcp.ext.sub;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 机器人消息图片子项实体类。
 *
 */
public class AgentRobotMessageImageItem implements Parcelable {
    /**
     * Log tag for JSON build errors.
     */
    public static final String TAG = AgentRobotMessageImageItem.class.getSimpleName();

    /**
     * 图片地址
     */
    public String mSrc;

    /**
     * 图片无法加载时显示的文字
     */
    public String mAlt;


    /**
     * Used by the static parser before setters fill the fields.
     */
    public AgentRobotMessageImageItem() {
    }

    public String getAlt() {
        return mAlt;
    }

    public String getSrc() {
        return mSrc;
    }

    public void setAlt(String alt) {
        mAlt = alt;
    }

    public void setSrc(String src) {
        mSrc = src;
    }

    /**
     * Null fields are left out by putOpt. On a JSONException the error is logged and the partly
     * filled object is still returned.
     */
    public JSONObject toJsonObject() {
        JSONObject ret = null;
        try {
            ret = new JSONObject();
            ret.putOpt("src", mSrc);
            ret.putOpt("alt", mAlt);
        } catch (JSONException e) {
            LogX.e(TAG, e);
        }
        return ret;
    }

    @Override
    public String toString() {
        return "AgentRobotMessageImageItem{" +
                "mSrc='" + mSrc + '\'' +
                ", mAlt='" + mAlt + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes src then alt, which must match the Parcel constructor's read order.
        dest.writeString(this.mSrc);
        dest.writeString(this.mAlt);
    }

    public AgentRobotMessageImageItem(Parcel in) {
        this.mSrc = in.readString();
        this.mAlt = in.readString();
    }

    /**
     * Creator Android uses to rebuild an image item from a Parcel.
     */
    public static final Parcelable.Creator<AgentRobotMessageImageItem> CREATOR = new Parcelable.Creator<AgentRobotMessageImageItem>() {
        @Override
        public AgentRobotMessageImageItem createFromParcel(Parcel source) {
            return new AgentRobotMessageImageItem(source);
        }

        @Override
        public AgentRobotMessageImageItem[] newArray(int size) {
            return new AgentRobotMessageImageItem[size];
        }
    };

    /**
     * A null input gives null. A missing src or alt becomes an empty string, so a round trip
     * through toJsonObject turns a null mAlt into "".
     */
    public static AgentRobotMessageImageItem parseSubJexFromJsonObject(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        AgentRobotMessageImageItem ret = new AgentRobotMessageImageItem();

        ret.setSrc(jsonObject.optString("src"));
        ret.setAlt(jsonObject.optString("alt"));
        return ret;
    }
}
