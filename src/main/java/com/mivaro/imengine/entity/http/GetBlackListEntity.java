/*
 * Carries the do-not-disturb blacklist response: a result code, a count and a list of
 * SmallStaffBean entries. writeToParcel appends the superclass state, code, count and the list,
 * and the Parcel constructor reads them back in that order, so both must be changed together. The
 * count is stored on its own field and is not derived from the list size here.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.SmallStaffBean;

import java.util.ArrayList;

/**
 * 获取跨平台免打扰(黑名单)接口响应实体
 *
 */

public class GetBlackListEntity extends HttpEntity {

    public final static int HTTP_RESULT_USER_NOT_EXIST = 3;// code :3 非法请求，用户不存在

    public int code;
    public int count;
    public ArrayList<SmallStaffBean> mBackListStaff;

    public ArrayList<SmallStaffBean> getBackListStaff() {
        return mBackListStaff;
    }

    public int getCode() {
        return code;
    }

    /**
     * Returns the int count widened to long. The setter only accepts an int, so the value stays
     * within int range.
     */
    public long getCount() {
        return count;
    }

    public void setBackListStaff(ArrayList<SmallStaffBean> backListStaff) {
        mBackListStaff = backListStaff;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public String toString() {
        return "GetBlackListEntity{" +
            "mCode=" + code +
            ", mCount=" + count +
            ", mBackListStaff=" + mBackListStaff +
            '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
        dest.writeInt(this.count);
        // A null list is written as a marker and restored as null.
        dest.writeList(this.mBackListStaff);
    }

    public static final Parcelable.Creator<GetBlackListEntity> CREATOR = new Parcelable
        .Creator<GetBlackListEntity>() {
        @Override
        public GetBlackListEntity createFromParcel(Parcel source) {
            return new GetBlackListEntity(source);
        }

        @Override
        public GetBlackListEntity[] newArray(int size) {
            return new GetBlackListEntity[size];
        }
    };

    public GetBlackListEntity() {
    }

    public GetBlackListEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
        this.count = in.readInt();
        // The SmallStaffBean class loader is used to resolve the list elements when the list is
        // rebuilt.
        this.mBackListStaff = in.readArrayList(SmallStaffBean.class.getClassLoader());
    }
}
