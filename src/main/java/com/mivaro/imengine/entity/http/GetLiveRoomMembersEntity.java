/*
 * Carries the reply to a live room member request: a result code, a total count and a list of
 * SmallStaffBean entries, with getters and setters. Parcelling writes the parent HttpEntity state,
 * then code, total and the list, and the Parcel constructor must read them in that same order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.SmallStaffBean;

import java.util.ArrayList;

/**
 * 直播间成员响应实体
 */
public class GetLiveRoomMembersEntity extends HttpEntity implements Parcelable {

    public int code;
    /**
     * Kept apart from staffs and sent as given; nothing here checks it against the list, so total
     * and staffs.size() may differ.
     */
    public int total;
    public ArrayList<SmallStaffBean> staffs;

    public GetLiveRoomMembersEntity() {}

    public int getCode() {
        return code;
    }

    public ArrayList<SmallStaffBean> getStaffs() {
        return staffs;
    }

    public int getTotal() {
        return total;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setStaffs(ArrayList<SmallStaffBean> staffs) {
        this.staffs = staffs;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    @Override
    public String toString() {
        return "GetLiveRoomMembersEntity{" +
                "mCode=" + code +
                ", mTotal=" + total +
                ", mStaffBean=" + staffs +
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
        // total must stay between code and the list: reading the two ints in swapped order would
        // raise no error, only swap the values.
        dest.writeInt(total);
        dest.writeList(staffs);
    }

    public static final Creator<GetLiveRoomMembersEntity> CREATOR = new Creator<GetLiveRoomMembersEntity>() {
        @Override
        public GetLiveRoomMembersEntity createFromParcel(Parcel in) {
            return new GetLiveRoomMembersEntity(in);
        }

        @Override
        public GetLiveRoomMembersEntity[] newArray(int size) {
            return new GetLiveRoomMembersEntity[size];
        }
    };

    public GetLiveRoomMembersEntity(Parcel in) {
        super(in);
        code = in.readInt();
        total = in.readInt();
        staffs = in.readArrayList(SmallStaffBean.class.getClassLoader());
    }
}
