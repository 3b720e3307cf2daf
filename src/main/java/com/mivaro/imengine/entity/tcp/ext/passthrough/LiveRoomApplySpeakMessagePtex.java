/*
 * Describes a change to speaking rights: an apply flag and, when present, the applicant's details
 * as a SmallStaffBean. The values come from a JSON extra string or from a Parcel. In both paths
 * the superclass handles its own share first.
 */
package com.mivaro.imengine.entity.tcp.ext.passthrough;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 变更发言权申请
 */

public class LiveRoomApplySpeakMessagePtex extends LiveRoomMessagePtex {
    public static final String TAG = LiveRoomApplySpeakMessagePtex.class.getSimpleName();

    /**
     * 申请发言
     */
    public boolean apply;

    /**
     * 申请人信息
     */
    public SmallStaffBean staff;

    /**
     * The flag comes from key aly and is false if that key is absent. The staff bean is built from
     * the nested applyVcd object, mapping uid to jid, nick to name and photo to portraitId.
     * Without that object, staff stays null. Invalid JSON is logged and leaves the fields at false
     * and null.
     */
    public LiveRoomApplySpeakMessagePtex(String extra) {
        super(extra);
        try {
            JSONObject object = new JSONObject(extra);
            setApply(object.optBoolean("aly"));

            JSONObject staffJsonObj = object.optJSONObject("applyVcd");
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

    public boolean isApply() {
        return apply;
    }

    public void setApply(boolean mApply) {
        this.apply = mApply;
    }

    public SmallStaffBean getStaff() {
        return staff;
    }

    public void setStaff(SmallStaffBean mStaff) {
        this.staff = mStaff;
    }

    @Override
    public String toString() {
        return "LiveRoomApplySpeakMessagePtex{" + super.toString() + ", mApply=" + apply + ", mStaff=" + staff + '}';
    }

    /**
     * The flag travels as an int and only 1 reads as true. Staff is read with SmallStaffBean's
     * class loader, and the two values must stay in the order that writeToParcel uses.
     */
    public LiveRoomApplySpeakMessagePtex(Parcel in) {
        super(in);
        this.apply = in.readInt() == 1;
        this.staff = in.readParcelable(SmallStaffBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.apply ? 1 : 0);
        dest.writeParcelable(this.staff, flags);
    }

    public static final Parcelable.Creator<LiveRoomApplySpeakMessagePtex> CREATOR = new Parcelable.Creator<LiveRoomApplySpeakMessagePtex>() {

        @Override
        public LiveRoomApplySpeakMessagePtex createFromParcel(Parcel source) {
            return new LiveRoomApplySpeakMessagePtex(source);
        }

        @Override
        public LiveRoomApplySpeakMessagePtex[] newArray(int size) {
            return new LiveRoomApplySpeakMessagePtex[size];
        }
    };
}
