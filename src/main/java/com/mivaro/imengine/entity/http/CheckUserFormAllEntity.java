/*
 * Holds one page of user-form results: a result code, the total count and a list of UserFormEntity
 * items. Parcel transfer writes the parent's state, then the code, the total and the typed list,
 * and the Parcel constructor reads them back in that order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * @description 检测用户登录状态返回json字符串解析后的对象
 */
public class CheckUserFormAllEntity extends HttpEntity {
    /**
     * Page size constant for user-form queries; nothing in this class uses it.
     */
    public static final int CHECK_USER_FORM_PAGE_COUNT = 10;
    /**
     * Integer.MIN_VALUE is used as a sentinel so that a code never filled in can be told apart
     * from any real code, including 0.
     */
    private static final int HTTP_RESULT_CHECK_USER_FORM_INIT = Integer.MIN_VALUE;

    public int code = HTTP_RESULT_CHECK_USER_FORM_INIT;
    /**
     * Total across all pages, which may be larger than the size of userFormList.
     */
    public int totalNumber;
    public ArrayList<UserFormEntity> userFormList;

    public static final Parcelable.Creator<CheckUserFormAllEntity> CREATOR
            = new Parcelable.Creator<CheckUserFormAllEntity>() {
        public CheckUserFormAllEntity createFromParcel(Parcel in) {
            return new CheckUserFormAllEntity(in);
        }

        public CheckUserFormAllEntity[] newArray(int size) {
            return new CheckUserFormAllEntity[size];
        }
    };

    public CheckUserFormAllEntity() {
    }

    public int getCode() {
        return code;
    }

    public int getTotalNumber() {
        return totalNumber;
    }

    public ArrayList<UserFormEntity> getUserFormList() {
        return userFormList;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setTotalNumber(int totalNumber) {
        this.totalNumber = totalNumber;
    }

    public void setUserFormList(ArrayList<UserFormEntity> userFormList) {
        this.userFormList = userFormList;
    }

    @Override
    public String toString() {
        return "CheckUserFormAllEntity{"
                + "mCode=" + code
                + ", mTotalNumber=" + totalNumber
                + ", mUserFormList=" + userFormList
                + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
        dest.writeInt(this.totalNumber);
        // writeTypedList stores a null list as a marker, and createTypedArrayList turns that
        // marker back into null, so a null list survives the trip as null.
        dest.writeTypedList(this.userFormList);
    }

    public CheckUserFormAllEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
        this.totalNumber = in.readInt();
        // UserFormEntity.CREATOR rebuilds each element; this read has to come after code and
        // totalNumber to match the write order.
        this.userFormList = in.createTypedArrayList(UserFormEntity.CREATOR);
    }
}
