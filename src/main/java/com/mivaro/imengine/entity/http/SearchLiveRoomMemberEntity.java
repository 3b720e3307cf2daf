/*
 * Holds the result of a staff search: a response code, a total match count, a list of
 * SmallStaffBean entries and an error message. In the Parcel, HttpEntity's state comes first, then
 * the code, the total, the list and the message, and the Parcel constructor reads them in that
 * order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.SmallStaffBean;

import java.util.ArrayList;

/**
 * 搜索人员返回实体类
 */

public class SearchLiveRoomMemberEntity extends HttpEntity {
    public int mCode;
    /**
     * Nothing here ties this count to mStaffs.size(), so it can differ from the number of entries
     * in the list.
     */
    public int mTotalCount;
    public ArrayList<SmallStaffBean> mStaffs;
    public String mErrorMsg;

    public int getCode() {
        return mCode;
    }

    public String getErrorMsg() {
        return mErrorMsg;
    }

    public ArrayList<SmallStaffBean> getStaffs() {
        return mStaffs;
    }

    public int getTotalCount() {
        return mTotalCount;
    }

    public void setCode(int code) {
        this.mCode = code;
    }

    public void setErrorMsg(String errorMsg) {
        this.mErrorMsg = errorMsg;
    }

    public void setStaffs(ArrayList<SmallStaffBean> staffs) {
        this.mStaffs = staffs;
    }

    public void setTotalCount(int totalCount) {
        this.mTotalCount = totalCount;
    }

    @Override
    public String toString() {
        return "SearchLiveRoomMemberEntity{" +
                "mCode=" + mCode +
                ", mTotalCount=" + mTotalCount +
                ", mStaffBean=" + mStaffs +
                ", mErrorMsg='" + mErrorMsg + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.mCode);
        dest.writeInt(this.mTotalCount);
        // writeList records each element's type, so the reading side has to supply a class loader
        // that can find SmallStaffBean.
        dest.writeList(this.mStaffs);
        dest.writeString(this.mErrorMsg);
    }

    public SearchLiveRoomMemberEntity() {
    }

    public SearchLiveRoomMemberEntity(Parcel in) {
        super(in);
        this.mCode = in.readInt();
        this.mTotalCount = in.readInt();
        // The raw list returned by readArrayList is assigned without a check, so its elements are
        // whatever writeList stored.
        this.mStaffs = in.readArrayList(SmallStaffBean.class.getClassLoader());
        this.mErrorMsg = in.readString();
    }

    /**
     * Rebuilds the entity from a Parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<SearchLiveRoomMemberEntity> CREATOR = new Parcelable.Creator<SearchLiveRoomMemberEntity>() {
        @Override
        public SearchLiveRoomMemberEntity createFromParcel(Parcel source) {
            return new SearchLiveRoomMemberEntity(source);
        }

        @Override
        public SearchLiveRoomMemberEntity[] newArray(int size) {
            return new SearchLiveRoomMemberEntity[size];
        }
    };
}
