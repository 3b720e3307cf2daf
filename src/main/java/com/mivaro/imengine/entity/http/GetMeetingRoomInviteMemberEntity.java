/*
 * Carries the reply to a meeting room invite member request: a result code and a list of
 * SmallStaffBean entries, with getters and setters. Parcelling sends the parent HttpEntity state,
 * then code, then the list, which the Parcel constructor reads back in the same order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.SmallStaffBean;

import java.util.ArrayList;

/**
 * 会议室邀请成员响应实体
 */
public class GetMeetingRoomInviteMemberEntity extends HttpEntity implements Parcelable {

    public int code;
    public ArrayList<SmallStaffBean> staffs;

    public GetMeetingRoomInviteMemberEntity() {}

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
        return "GetMeetingRoomInviteMemberEntity{" +
                "mCode=" + code +
                ", mStaffs=" + staffs +
                '}';
    }

    ///////////////////////////////////////////////////////////////////////////
    // Parcelable's method(s)
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public int describeContents() {
        // 0: nothing in the parcel needs file descriptor handling.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(code);
        // Entries go out with type tags so the generic readArrayList can rebuild them; a null list
        // is marked by -1.
        dest.writeList(staffs);
    }

    public static final Creator<GetMeetingRoomInviteMemberEntity> CREATOR = new Creator<GetMeetingRoomInviteMemberEntity>() {
        @Override
        public GetMeetingRoomInviteMemberEntity createFromParcel(Parcel in) {
            return new GetMeetingRoomInviteMemberEntity(in);
        }

        @Override
        public GetMeetingRoomInviteMemberEntity[] newArray(int size) {
            return new GetMeetingRoomInviteMemberEntity[size];
        }
    };

    public GetMeetingRoomInviteMemberEntity(Parcel in) {
        super(in);
        code = in.readInt();
        // SmallStaffBean's class loader is passed so its tagged entries can be found when
        // unparcelling; a null list comes back null.
        staffs = in.readArrayList(SmallStaffBean.class.getClassLoader());
    }
}
