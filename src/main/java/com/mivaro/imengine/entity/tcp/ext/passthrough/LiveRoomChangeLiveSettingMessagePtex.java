/*
 * Carries changes to three live-room switches: sending messages, rewards and questions. Each
 * switch is a nullable Boolean. The JSON constructor sets only the switches present in the nested
 * setting object and leaves the rest null. writeToParcel and the Parcel constructor flatten each
 * switch to one byte.
 */
package com.mivaro.imengine.entity.tcp.ext.passthrough;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveRoomChangeLiveSettingMessagePtex extends LiveRoomMessagePtex {
    public static final String TAG = LiveRoomChangeLiveSettingMessagePtex.class.getSimpleName();

    /**
     * 是否允许发弹幕
     */
    public Boolean sendMsgEnable;

    /**
     * 是否允许打赏
     */
    public Boolean rewardEnable;

    /**
     * 是否允许提问
     */
    public Boolean qaEnable;

    /**
     * isNull is true both for a missing key and for an explicit JSON null, so either case leaves
     * that field null. A present value goes through optBoolean, which gives false for anything it
     * cannot read as a boolean. Example: {"setting":{"qaEnable":true}} sets qaEnable to true and
     * leaves the other two null.
     */
    public LiveRoomChangeLiveSettingMessagePtex(String extra) {
        super(extra);
        try {
            JSONObject object = new JSONObject(extra);
            JSONObject settingObj = object.optJSONObject("setting");
            // Without a setting object, nothing is set and all three switches stay null.
            if (null != settingObj) {
                if (!settingObj.isNull("sendMsgEnable")) {
                    setSendMsgEnable(new Boolean(settingObj.optBoolean("sendMsgEnable")));
                }
                if (!settingObj.isNull("rewardEnable")) {
                    setRewardEnable(new Boolean(settingObj.optBoolean("rewardEnable")));
                }
                if (!settingObj.isNull("qaEnable")) {
                    setQaEnable(new Boolean(settingObj.optBoolean("qaEnable")));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setRewardEnable(Boolean enable) {
        this.rewardEnable = enable;
    }

    private void setSendMsgEnable(Boolean enable) {
        this.sendMsgEnable = enable;
    }

    public Boolean isQaEnable() {
        return this.qaEnable;
    }

    public Boolean isRewardEnable() {
        return this.rewardEnable;
    }

    public Boolean isSendMsgEnable() {
        return this.sendMsgEnable;
    }

    public void setQaEnable(Boolean enable) {
        this.qaEnable = enable;
    }

    @Override
    public String toString() {
        return "LiveRoomChangeLiveSettingMessagePtex{" + "mSendMsgEnable=" + this.sendMsgEnable + ", mRewardEnable=" + this.rewardEnable
                + ", mQaEnable=" + this.qaEnable + '}';
    }

    /**
     * Each byte is read back as a non-null Boolean, true when the byte is non-zero. The order is
     * sendMsgEnable, rewardEnable, then qaEnable, matching writeToParcel.
     */
    public LiveRoomChangeLiveSettingMessagePtex(Parcel source) {
        super(source);
        this.sendMsgEnable = new Boolean(source.readByte() != 0);
        this.rewardEnable = new Boolean(source.readByte() != 0);
        this.qaEnable = new Boolean(source.readByte() != 0);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Boolean.TRUE.equals treats null as false. A switch that was null is therefore written as
        // 0 and reads back as false after a parcel round trip.
        dest.writeByte((byte) (Boolean.TRUE.equals(this.sendMsgEnable) ? 1 : 0));
        dest.writeByte((byte) (Boolean.TRUE.equals(this.rewardEnable) ? 1 : 0));
        dest.writeByte((byte) (Boolean.TRUE.equals(this.qaEnable) ? 1 : 0));
    }

    public static final Parcelable.Creator<LiveRoomChangeLiveSettingMessagePtex> CREATOR = new Parcelable.Creator<LiveRoomChangeLiveSettingMessagePtex>() {
        @Override
        public LiveRoomChangeLiveSettingMessagePtex createFromParcel(Parcel source) {
            return new LiveRoomChangeLiveSettingMessagePtex(source);
        }

        @Override
        public LiveRoomChangeLiveSettingMessagePtex[] newArray(int size) {
            return new LiveRoomChangeLiveSettingMessagePtex[size];
        }
    };
}
