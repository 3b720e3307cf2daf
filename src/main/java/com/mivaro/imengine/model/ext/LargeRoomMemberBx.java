/*
 * Wraps a SmallStaffBean with a nickname for the room and an int seq, and decides which name to
 * show for the member: getDisplayName prefers the room nickname and falls back to the staff bean's
 * display name. The object is Parcelable, with staff bean, nickname and seq written and read in
 * that order, and CREATOR calls the Parcel constructor.
 */
package com.mivaro.imengine.model.ext;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mivaro.imengine.model.SmallStaffBean;

public class LargeRoomMemberBx implements Parcelable {

    public SmallStaffBean staffBean;

    public String roomNickName;
    public int seq;

    public LargeRoomMemberBx() {

    }

    public String getDisplayName() {
        // TextUtils.isEmpty treats both a null and a zero-length nickname as missing. For example,
        // roomNickName = "" returns staffBean.getDisplayName(), so staffBean must be set whenever
        // the nickname is empty.
        return TextUtils.isEmpty(roomNickName) ? staffBean.getDisplayName() : roomNickName;
    }

    public String getRoomNickName() {
        return roomNickName;
    }

    public int getSeq() {
        return seq;
    }

    public SmallStaffBean getStaffBean() {
        return staffBean;
    }

    public void setRoomNickName(String roomNickName) {
        this.roomNickName = roomNickName;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public void setStaffBean(SmallStaffBean staffBean) {
        this.staffBean = staffBean;
    }


    @Override
    public String toString() {
        return "LargeRoomMemberBx{" + "mStaffBean=" + staffBean + ", mRoomNickName='" + roomNickName + '\'' + ", mSeq=" + seq + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.staffBean, flags);
        dest.writeString(this.roomNickName);
        dest.writeInt(this.seq);
    }

    public LargeRoomMemberBx(Parcel source) {
        this.staffBean = source.readParcelable(SmallStaffBean.class.getClassLoader());
        this.roomNickName = source.readString();
        // seq is read with readInt to match writeInt, and if it was never set it parcels as 0, the
        // int default.
        this.seq = source.readInt();
    }

    public static final Creator<LargeRoomMemberBx> CREATOR = new Creator<LargeRoomMemberBx>() {

        @Override
        public LargeRoomMemberBx createFromParcel(Parcel source) {
            return new LargeRoomMemberBx(source);
        }

        @Override
        public LargeRoomMemberBx[] newArray(int size) {
            return new LargeRoomMemberBx[size];
        }
    };

}
