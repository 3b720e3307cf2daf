/*
 * Holds the response of a member search: a result code and a list of StaffBean, parcelled after
 * the HttpEntity state. The constants name the codes 10002, 10003 and 10004 that mCode may carry.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.StaffBean;

import java.util.ArrayList;

public class SearchMembersEntity extends HttpEntity {
    // 查詢次數已到上限
    public static final int HTTP_RESULT_TIMES_LIMIT = 10003;
    // 该联系人不存在或已离职。
    public static final int HTTP_RESULT_USER_NOT_EXIST = 10002;
    public static final int HTTP_RESULT_ONLY_ONE_PERSONAL_USER = 10004;

    public ArrayList<StaffBean> mStaffBeans;
    /**
     * Compare this with the HTTP_RESULT_* constants; nothing in this class checks the value.
     */
    public int mCode;

    public int getCode() {
        return mCode;
    }

    public ArrayList<StaffBean> getStaffBeans() {
        return mStaffBeans;
    }

    public void setCode(int code) {
        this.mCode = code;
    }

    public void setStaffBeans(ArrayList<StaffBean> staffs) {
        this.mStaffBeans = staffs;
    }

    @Override
    public String toString() {
        return "SearchMembersEntity{" +
                "mCode=" + mCode +
                ", mStaffBeans=" + mStaffBeans +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Writes the code first and then the list, the same order in which the Parcel constructor
        // reads them back after super(in).
        dest.writeInt(this.mCode);
        dest.writeList(this.mStaffBeans);
    }

    public SearchMembersEntity() {
    }

    public SearchMembersEntity(Parcel in) {
        super(in);
        this.mCode = in.readInt();
        // Supplies StaffBean's class loader so that readArrayList can resolve the element types
        // that writeList recorded.
        this.mStaffBeans = in.readArrayList(StaffBean.class.getClassLoader());
    }

    /**
     * Rebuilds the entity from a Parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<SearchMembersEntity> CREATOR = new Parcelable.Creator<SearchMembersEntity>() {
        @Override
        public SearchMembersEntity createFromParcel(Parcel source) {
            return new SearchMembersEntity(source);
        }

        @Override
        public SearchMembersEntity[] newArray(int size) {
            return new SearchMembersEntity[size];
        }
    };
}
