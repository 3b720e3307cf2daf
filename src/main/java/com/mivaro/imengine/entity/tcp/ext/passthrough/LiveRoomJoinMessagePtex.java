/*
 * Carries an invitee's details as a SmallStaffBean built from the nested vcd object of a JSON
 * extra string, or restored from a Parcel. The parsing copies about a dozen short keys into the
 * bean. Only that one bean is added to the parcel after the superclass state.
 */
package com.mivaro.imengine.entity.tcp.ext.passthrough;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户进出响应通知
 */
public class LiveRoomJoinMessagePtex extends LiveRoomMessagePtex {
    public static final String TAG = LiveRoomJoinMessagePtex.class.getSimpleName();

    /**
     * 被邀请人员的vcard信息
     */
    public SmallStaffBean invitee;

    public SmallStaffBean getInvitee() {
        return invitee;
    }

    public void setInvitee(SmallStaffBean invitee) {
        this.invitee = invitee;
    }

    @Override
    public String toString() {
        return "LiveRoomJoinMessagePtex{" + super.toString() + ", mInvitee=" + invitee + "}";
    }

    /**
     * Without a vcd object, invitee stays null. Otherwise each bean field is copied from its short
     * key. For missing keys, optString gives an empty string, and optLong and optInt give 0.
     */
    public LiveRoomJoinMessagePtex(String extra) {
        super(extra);
        try {
            JSONObject json = new JSONObject(extra);
            JSONObject vcdJson = json.optJSONObject("vcd");
            if (null != vcdJson) {
                SmallStaffBean staff = new SmallStaffBean();
                staff.setJid(vcdJson.optString("uid"));
                staff.setName(vcdJson.optString("nick"));
                staff.setPortraitId(vcdJson.optString("photo"));
                staff.setSignature(vcdJson.optString("sign"));

                // st is read as a string and parsed separately. A missing or empty st yields 0. A
                // non-numeric one such as abc is logged and also yields 0. A number 3 or the
                // string 3 becomes status 3. The inner catch keeps a bad status from stopping the
                // remaining fields from being filled.
                int status = 0;
                try {
                    String strStatus = vcdJson.optString("st");
                    if (!TextUtils.isEmpty(strStatus)) {
                        status = Integer.parseInt(strStatus);
                    }
                } catch (NumberFormatException e) {
                    LogX.e(TAG, e);
                }
                staff.setEmployeeStatus(status);
                staff.setEmployeeCode(vcdJson.optString("ec"));
                staff.setVersion(vcdJson.optLong("ver"));
                staff.setCompanyCode(vcdJson.optString("cc"));
                staff.setLabelObjectId(vcdJson.optString("lid"));
                staff.setHonorLevel(vcdJson.optInt("hl"));
                setInvitee(staff);
            }
        } catch (JSONException e) {
            LogX.e(TAG, e);
        }
    }

    /**
     * The bean is loaded with SmallStaffBean's class loader. A null invitee written by
     * writeToParcel comes back as null.
     */
    public LiveRoomJoinMessagePtex(Parcel in) {
        super(in);
        this.invitee = in.readParcelable(SmallStaffBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.invitee, flags);
    }

    public static final Parcelable.Creator<LiveRoomJoinMessagePtex> CREATOR = new Parcelable.Creator<LiveRoomJoinMessagePtex>() {

        @Override
        public LiveRoomJoinMessagePtex createFromParcel(Parcel source) {
            return new LiveRoomJoinMessagePtex(source);
        }

        @Override
        public LiveRoomJoinMessagePtex[] newArray(int size) {
            return new LiveRoomJoinMessagePtex[size];
        }
    };

}
