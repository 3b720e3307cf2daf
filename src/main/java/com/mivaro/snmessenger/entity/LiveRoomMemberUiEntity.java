/*
 * Holds a SmallStaffBean plus three flags (owner, speaker and hand-up speaker) and parcels them.
 * The flags are independent booleans, so nothing here stops more than one from being true at once.
 * writeToParcel stores the staff object and then each flag as one byte. The Parcel constructor,
 * reached through CREATOR, reads them back in that same order.
 */
package com.mivaro.snmessenger.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.SmallStaffBean;

/**
 * 直播间成员UI实体
 */
public class LiveRoomMemberUiEntity implements Parcelable {

    private SmallStaffBean mSmallStaffBean;
    /**
     * All three flags start false with the no-arg constructor.
     */
    private boolean mOwner;
    private boolean mSpeaker;//发言人
    private boolean mHandUpSpeaker;//举手发言人

    public LiveRoomMemberUiEntity() {}

    public SmallStaffBean getSmallStaffBean() {
        return mSmallStaffBean;
    }

    public boolean isHandUpSpeaker() {
        return mHandUpSpeaker;
    }

    public boolean isOwner() {
        return mOwner;
    }

    public boolean isSpeaker() {
        return mSpeaker;
    }

    public void setHandUpSpeaker(boolean handUpSpeaker) {
        mHandUpSpeaker = handUpSpeaker;
    }

    public void setOwner(boolean owner) {
        mOwner = owner;
    }

    public void setSmallStaffBean(SmallStaffBean smallStaffBean) {
        mSmallStaffBean = smallStaffBean;
    }

    public void setSpeaker(boolean speaker) {
        mSpeaker = speaker;
    }

    @Override
    public String toString()
    {
        return "LiveRoomMemberUiEntity{" +
            "mSmallStaffBean=" + mSmallStaffBean +
            ", mOwner=" + mOwner +
            ", mSpeaker=" + mSpeaker +
            ", mHandUpSpeaker=" + mHandUpSpeaker +
            '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.mSmallStaffBean, flags);
        // Each boolean is written as a byte, 1 for true and 0 for false, in the order owner,
        // speaker, hand-up.
        dest.writeByte(this.mOwner ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mSpeaker ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mHandUpSpeaker ? (byte) 1 : (byte) 0);
    }

    public LiveRoomMemberUiEntity(Parcel in) {
        this.mSmallStaffBean = in.readParcelable(SmallStaffBean.class.getClassLoader());
        // Any nonzero byte reads as true, so a stored 1 gives true and 0 gives false. The three
        // reads must follow the write order, or the flags would be assigned to the wrong fields.
        this.mOwner = in.readByte() != 0;
        this.mSpeaker = in.readByte() != 0;
        this.mHandUpSpeaker = in.readByte() != 0;
    }

    public static final Parcelable.Creator<LiveRoomMemberUiEntity> CREATOR = new Parcelable.Creator<LiveRoomMemberUiEntity>() {
        @Override
        public LiveRoomMemberUiEntity createFromParcel(Parcel source) {
            return new LiveRoomMemberUiEntity(source);
        }

        @Override
        public LiveRoomMemberUiEntity[] newArray(int size) {
            return new LiveRoomMemberUiEntity[size];
        }
    };
}
