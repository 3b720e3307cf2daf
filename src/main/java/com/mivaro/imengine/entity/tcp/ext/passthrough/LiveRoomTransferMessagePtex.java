/*
 * Carries a transfer notice. Besides the common live-room fields, it reads a "tsfId" string and an
 * optional nested "tsfVcd" object. That object's "uid", "nick" and "photo" entries become the jid,
 * name and portrait id of a SmallStaffBean. The staff object goes into the Parcel as a nested
 * Parcelable after transferId and is rebuilt using SmallStaffBean's class loader.
 */
package com.mivaro.imengine.entity.tcp.ext.passthrough;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveRoomTransferMessagePtex extends LiveRoomMessagePtex {

    public static final String TAG = LiveRoomTransferMessagePtex.class.getSimpleName();

    public String transferId;
    public SmallStaffBean staff;

    public LiveRoomTransferMessagePtex(String body) {
        super(body);
        try {
            JSONObject jsonObject = new JSONObject(body);
            setTransferId(jsonObject.optString("tsfId"));
            // optJSONObject returns null when "tsfVcd" is absent or holds a non-object value. In
            // that case staff stays null, and callers of getStaff must handle null.
            JSONObject tsfVcdJsonObject = jsonObject.optJSONObject("tsfVcd");
            if (tsfVcdJsonObject != null) {
                SmallStaffBean staffBean = new SmallStaffBean();
                staffBean.setJid(tsfVcdJsonObject.optString("uid"));
                staffBean.setName(tsfVcdJsonObject.optString("nick"));
                staffBean.setPortraitId(tsfVcdJsonObject.optString("photo"));
                setStaff(staffBean);
            }
        } catch (JSONException e) {
            LogX.e(TAG, e);
        }
    }

    public String getTransferId() {
        return transferId;
    }

    public SmallStaffBean getStaff() {
        return staff;
    }

    public void setTransferId(String transferId) {
        this.transferId = transferId;
    }

    public void setStaff(SmallStaffBean staff) {
        this.staff = staff;
    }

    @Override
    public String toString() {
        return "LiveRoomTransferMessagePtex{" +
                super.toString() +
                ", mTransferId='" + transferId + '\'' +
                ", mStaff=" + staff +
                '}';
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeString(this.transferId);
        // writeParcelable also accepts null and writes a marker that readParcelable turns back
        // into null, so a message without staff survives the round trip.
        out.writeParcelable(this.staff, flags);
    }

    public LiveRoomTransferMessagePtex(Parcel in) {
        super(in);
        this.transferId = in.readString();
        // The class loader lets the Parcel create SmallStaffBean from the class name that
        // writeParcelable recorded.
        this.staff = in.readParcelable(SmallStaffBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<LiveRoomTransferMessagePtex> CREATOR = new Parcelable.Creator<LiveRoomTransferMessagePtex>() {
        @Override
        public LiveRoomTransferMessagePtex createFromParcel(Parcel source) {
            return new LiveRoomTransferMessagePtex(source);
        }

        @Override
        public LiveRoomTransferMessagePtex[] newArray(int size) {
            return new LiveRoomTransferMessagePtex[size];
        }
    };
}
