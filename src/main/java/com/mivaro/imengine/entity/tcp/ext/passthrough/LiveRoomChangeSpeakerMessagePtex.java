/*
 * Announces a speaker change: a speaker id plus optional speaker details in a SmallStaffBean. The
 * JSON constructor fills both from the extra string. The Parcel constructor and writeToParcel move
 * them as a string followed by a parcelable, after the superclass state.
 */
package com.mivaro.imengine.entity.tcp.ext.passthrough;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 变更发言人
 */
public class LiveRoomChangeSpeakerMessagePtex extends LiveRoomMessagePtex {
    public static final String TAG = LiveRoomChangeSpeakerMessagePtex.class.getSimpleName();

    /**
     * 发言人的ID
     */
    public String speakerId;

    /**
     * 发言人信息
     */
    public SmallStaffBean staff;

    public String getSpeakerId() {
        return speakerId;
    }

    public void setSpeakerId(String speakerId) {
        this.speakerId = speakerId;
    }

    public SmallStaffBean getStaff() {
        return staff;
    }

    public void setStaff(SmallStaffBean staff) {
        this.staff = staff;
    }

    @Override
    public String toString() {
        return "LiveRoomChangeSpeakerMessagePtex{" + super.toString() + ", mSpeakerId='" + speakerId + '\'' + ", mStaff=" + staff + '}';
    }

    /**
     * speakerId must be read before staff, matching writeToParcel. A null staff written there
     * comes back as null.
     */
    public LiveRoomChangeSpeakerMessagePtex(Parcel in) {
        super(in);
        this.speakerId = in.readString();
        this.staff = in.readParcelable(SmallStaffBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.speakerId);
        dest.writeParcelable(this.staff, flags);
    }

    /**
     * speakerId comes from spkId and is an empty string when that key is absent. The nested spkVcd
     * object maps uid, nick and photo to jid, name and portraitId. If spkVcd is missing, staff
     * stays null. On invalid JSON the error is logged and both fields stay null.
     */
    public LiveRoomChangeSpeakerMessagePtex(String extra) {
        super(extra);
        try {
            JSONObject object = new JSONObject(extra);
            setSpeakerId(object.optString("spkId"));

            JSONObject staffJsonObj = object.optJSONObject("spkVcd");
            if (null != staffJsonObj) {
                SmallStaffBean staff = new SmallStaffBean();
                staff.setJid(staffJsonObj.optString("uid"));
                staff.setName(staffJsonObj.optString("nick"));
                staff.setPortraitId(staffJsonObj.optString("photo"));
                setStaff(staff);
            }
        } catch (JSONException e) {
            LogX.e(TAG, e);
        }
    }

    public static final Parcelable.Creator<LiveRoomChangeSpeakerMessagePtex> CREATOR = new Parcelable.Creator<LiveRoomChangeSpeakerMessagePtex>() {

        @Override
        public LiveRoomChangeSpeakerMessagePtex createFromParcel(Parcel source) {
            return new LiveRoomChangeSpeakerMessagePtex(source);
        }

        @Override
        public LiveRoomChangeSpeakerMessagePtex[] newArray(int size) {
            return new LiveRoomChangeSpeakerMessagePtex[size];
        }
    };
}
