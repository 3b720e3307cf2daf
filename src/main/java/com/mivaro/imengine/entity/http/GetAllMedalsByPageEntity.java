/*
 * Holds one page of a medal list response: a result code, the page number, page size, total count
 * and the medal entries of this page. writeToParcel appends the superclass state, the four ints
 * and then the list, and the Parcel constructor reads them in the same order. Changing one side
 * without the other shifts every later read. The list is stored with writeList, which tags each
 * element with its type, so the MedalEntity elements are rebuilt through the class loader passed
 * to readArrayList.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;

import java.util.ArrayList;

/**
 * 分页查询勋章列表接口响应实体
 *
 */

public class GetAllMedalsByPageEntity extends HttpEntity {

    public int code;
    public int pageNo;
    public int mPageSize;
    public int mTotalCount;
    public ArrayList<MedalEntity> mMedals;

    public int getCode() {
        return code;
    }

    public ArrayList<MedalEntity> getMedals() {
        return mMedals;
    }

    public int getPageNo() {
        return pageNo;
    }

    public int getPageSize() {
        return mPageSize;
    }

    public int getTotalCount() {
        return mTotalCount;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMedals(ArrayList<MedalEntity> medals) {
        mMedals = medals;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        mPageSize = pageSize;
    }

    public void setTotalCount(int totalCount) {
        mTotalCount = totalCount;
    }

    @Override
    public String toString() {
        return "GetAllMedalsByPageEntity{" +
            "mCode=" + code +
            ", pageNo=" + pageNo +
            ", mPageSize=" + mPageSize +
            ", mTotalCount=" + mTotalCount +
            ", mMedals=" + mMedals +
            '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
        dest.writeInt(this.pageNo);
        dest.writeInt(this.mPageSize);
        dest.writeInt(this.mTotalCount);
        // A null list is written as a marker and read back as null rather than as an empty list.
        dest.writeList(this.mMedals);
    }

    public static final Creator<GetAllMedalsByPageEntity> CREATOR = new Creator<GetAllMedalsByPageEntity>() {
        @Override
        public GetAllMedalsByPageEntity createFromParcel(Parcel source) {
            return new GetAllMedalsByPageEntity(source);
        }

        @Override
        public GetAllMedalsByPageEntity[] newArray(int size) {
            return new GetAllMedalsByPageEntity[size];
        }
    };

    public GetAllMedalsByPageEntity() {
    }

    public GetAllMedalsByPageEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
        this.pageNo = in.readInt();
        this.mPageSize = in.readInt();
        this.mTotalCount = in.readInt();
        // MedalEntity's class loader lets Parcel find that class while it rebuilds Parcelable
        // elements. Without it, unmarshalling can fail with a class-not-found error.
        this.mMedals = in.readArrayList(MedalEntity.class.getClassLoader());
    }
}
