/*
 * Carries the reply to a live room invite member request: a result code and a list of
 * SmallStaffBean staff entries, with getters and setters. It is parcelled as parent HttpEntity
 * state, then code, then the list, and the Parcel constructor reads in exactly that order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.SmallStaffBean;

import java.util.ArrayList;

/**
 * 直播间邀请成员响应实体
 */
public class GetLiveRoomInviteMemberEntity extends HttpEntity implements Parcelable {

    public int code;
    public ArrayList<SmallStaffBean> staffs;

    public GetLiveRoomInviteMemberEntity() {}

    public int getCode() {
        return code;
    }

    public ArrayList<SmallStaffBean> getStaffs() {
        return staffs;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setStaffs(ArrayList<SmallStaffBean> staffs) {
        this.staffs = staffs;
    }

    @Override
    public String toString() {
        return "GetLiveRoomInviteMemberEntity{" +
                "mCode=" + code +
                ", mStaffs=" + staffs +
                '}';
    }

    ///////////////////////////////////////////////////////////////////////////
    // Parcelable's method(s)
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(code);
        // Each entry is written with a type tag; a null list is sent as -1 and read back as null.
        dest.writeList(staffs);
    }

    public static final Creator<GetLiveRoomInviteMemberEntity> CREATOR = new Creator<GetLiveRoomInviteMemberEntity>() {
        @Override
        public GetLiveRoomInviteMemberEntity createFromParcel(Parcel in) {
            return new GetLiveRoomInviteMemberEntity(in);
        }

        @Override
        public GetLiveRoomInviteMemberEntity[] newArray(int size) {
            return new GetLiveRoomInviteMemberEntity[size];
        }
    };

    public GetLiveRoomInviteMemberEntity(Parcel in) {
        super(in);
        code = in.readInt();
        // readArrayList needs SmallStaffBean's class loader to turn the tagged entries back into
        // objects, and it builds a fresh ArrayList rather than returning the one that was written.
        staffs = in.readArrayList(SmallStaffBean.class.getClassLoader());
    }
}
