/*
 * Result of looking up a user by id: a result code, the found staff record, and whether an add
 * request was already sent, all on top of HttpEntity's data. All three travel through a Parcel
 * after the parent's data, and CREATOR rebuilds them in the same order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;

import com.mivaro.imengine.model.StaffBean;

/**
 * 根据用户 id 搜索返回实例类
 */
public class FriendSearchByUserIdEntity extends HttpEntity {

    public int mCode;

    /**
     * The found user. It may be null, since writeParcelable and readParcelable pass a null value
     * through as null.
     */
    public StaffBean mStaffBean;

    public boolean mHasSendAddRequest;

    public FriendSearchByUserIdEntity() {
    }

    public int getCode() {
        return mCode;
    }

    public StaffBean getStaffBean() {
        return mStaffBean;
    }

    public boolean hasSendAddRequest() {
        return mHasSendAddRequest;
    }

    public void setCode(int code) {
        this.mCode = code;
    }

    public void setHasSendAddRequest(boolean hasSendAddRequest) {
        this.mHasSendAddRequest = hasSendAddRequest;
    }

    public void setStaffBean(StaffBean staffBean) {
        this.mStaffBean = staffBean;
    }

    @Override
    public String toString() {
        return "FriendSearchEntity{" + "mCode=" + mCode + ", mStaffBean=" + mStaffBean
                + ", mHasSendAddRequest=" + mHasSendAddRequest + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.mCode);
        dest.writeParcelable(this.mStaffBean, flags);
        // The flag is stored as an int, 1 for true and 0 for false. The constructor treats only 1
        // as true.
        dest.writeInt(this.mHasSendAddRequest ? 1 : 0);
    }

    public FriendSearchByUserIdEntity(Parcel in) {
        super(in);
        this.mCode = in.readInt();
        // StaffBean's class loader is passed so that the Parcel can find that class when it
        // rebuilds the record.
        this.mStaffBean = in.readParcelable(StaffBean.class.getClassLoader());
        this.mHasSendAddRequest = in.readInt() == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FriendSearchByUserIdEntity> CREATOR =
            new Creator<FriendSearchByUserIdEntity>() {
                public FriendSearchByUserIdEntity createFromParcel(Parcel source) {
                    return new FriendSearchByUserIdEntity(source);
                }

                public FriendSearchByUserIdEntity[] newArray(int size) {
                    return new FriendSearchByUserIdEntity[size];
                }
            };
}
