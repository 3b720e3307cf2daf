/*
 * Bundles a query result: a result code, a list of employees, a list of organizations, a room and
 * a total count. In the Parcel, HttpEntity's state comes first, then the code, the user list, the
 * organization list, the room and the total, and the Parcel constructor reads them in that same
 * order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.RoomBean;

import java.util.ArrayList;

/**
 * 查询返回结果
 */
public class SearchUserEntity extends HttpEntity {
    public int mCode;
    public ArrayList<UserEmployeeEntity> mUserList;
    public ArrayList<UserOrganizeEntity> mOrgList;
    public RoomBean mRoomBean;
    /**
     * The initializer of 0 only restates the default value. The Parcel constructor always
     * overwrites it with the stored count.
     */
    public int mTotalCount = 0;

    public int getCode() {
        return mCode;
    }

    public ArrayList<UserOrganizeEntity> getOrgList() {
        return mOrgList;
    }

    public RoomBean getRoomBean() {
        return mRoomBean;
    }

    public int getTotalCount() {
        return mTotalCount;
    }

    public ArrayList<UserEmployeeEntity> getUserList() {
        return mUserList;
    }

    public void setCode(int code) {
        this.mCode = code;
    }

    public void setOrgList(ArrayList<UserOrganizeEntity> orgList) {
        this.mOrgList = orgList;
    }

    public void setRoomBean(RoomBean roomBean) {
        this.mRoomBean = roomBean;
    }

    public void setTotalCount(int totalCount) {
        this.mTotalCount = totalCount;
    }

    public void setUserList(ArrayList<UserEmployeeEntity> userList) {
        this.mUserList = userList;
    }

    @Override
    public String toString() {
        return "SearchUserEntity{" +
                "mCode=" + mCode +
                ", mUserList=" + mUserList +
                ", mOrgList=" + mOrgList +
                ", mRoomBean=" + mRoomBean +
                ", mTotalCount=" + mTotalCount +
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
        // Typed lists carry no class name per element, so the reading side must use
        // UserEmployeeEntity.CREATOR for this list and then UserOrganizeEntity.CREATOR for the
        // next one, in the same order. A null list comes back as null.
        dest.writeTypedList(this.mUserList);
        dest.writeTypedList(this.mOrgList);
        // writeParcelable writes the class name ahead of the room, so a null room is recorded as
        // null and read back as null.
        dest.writeParcelable(this.mRoomBean, flags);
        dest.writeInt(this.mTotalCount);
    }

    public SearchUserEntity() {
    }

    public SearchUserEntity(Parcel in) {
        super(in);
        this.mCode = in.readInt();
        // If these two reads were swapped, the user data would be parsed with the organization
        // CREATOR.
        this.mUserList = in.createTypedArrayList(UserEmployeeEntity.CREATOR);
        this.mOrgList = in.createTypedArrayList(UserOrganizeEntity.CREATOR);
        this.mRoomBean = in.readParcelable(RoomBean.class.getClassLoader());
        this.mTotalCount = in.readInt();
    }

    /**
     * Rebuilds the entity from a Parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<SearchUserEntity> CREATOR = new Parcelable.Creator<SearchUserEntity>() {
        @Override
        public SearchUserEntity createFromParcel(Parcel source) {
            return new SearchUserEntity(source);
        }

        @Override
        public SearchUserEntity[] newArray(int size) {
            return new SearchUserEntity[size];
        }
    };
}
