/*
 * Holds one page of the pending-items response: two codes, the paging details, and the list of
 * items on that page. Parceling writes the base HttpEntity state and then each field in a fixed
 * order. The Parcel constructor, reached through CREATOR, reads them back in the same order.
 * describeContents is not overridden here, so its value comes from the base class.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;

import java.util.ArrayList;

/**
 * 获取待办信息
 */
public class WorkbenchGetWorkbenchAgencyInfoEntity extends HttpEntity {

    public int mCode;
    /**
     * The paging values are stored exactly as set; nothing here checks that the page number lies
     * within the page count.
     */
    public int mPageCount;
    public int mPageNumber;
    public boolean mIsLastPage;
    public int mPageSize;
    public int mRetCode;
    /**
     * Null until set. Each element is a WorkbenchAgencyInfoEntity, which can be parceled because
     * it implements Parcelable.
     */
    public ArrayList<WorkbenchAgencyInfoEntity> mWorkbenchAgencyInfoEntities;

    public WorkbenchGetWorkbenchAgencyInfoEntity() {
        super();
    }

    public int getCode() {
        return mCode;
    }

    public int getPageCount() {
        return mPageCount;
    }

    public int getPageNumber() {
        return mPageNumber;
    }

    public boolean isLastPage() {
        return mIsLastPage;
    }

    public int getPageSize() {
        return mPageSize;
    }

    public int getRetCode() {
        return mRetCode;
    }

    public void setCode(int code) {
        this.mCode = code;
    }

    public void setPageCount(int pageCount) {
        this.mPageCount = pageCount;
    }

    public void setPageNumber(int pageNumber) {
        this.mPageNumber = pageNumber;
    }

    public void setLastPage(boolean isLastPage) {
        this.mIsLastPage = isLastPage;
    }

    public void setPageSize(int pageSize) {
        this.mPageSize = pageSize;
    }

    public void setRetCode(int retCode) {
        this.mRetCode = retCode;
    }

    public ArrayList<WorkbenchAgencyInfoEntity> getWorkbenchAgencyInfoEntities() {
        return mWorkbenchAgencyInfoEntities;
    }

    public void setWorkbenchAgencyInfoEntities(ArrayList<WorkbenchAgencyInfoEntity> workbenchAgencyInfoEntities) {
        this.mWorkbenchAgencyInfoEntities = workbenchAgencyInfoEntities;
    }

    @Override
    public String toString() {
        return "WorkbenchGetWorkbenchAgencyInfoEntity{" +
                "mCode=" + mCode +
                ", mPageCount=" + mPageCount +
                ", mPageNumber=" + mPageNumber +
                ", mIsLastPage=" + mIsLastPage +
                ", mPageSize=" + mPageSize +
                ", mRetCode=" + mRetCode +
                ", mWorkbenchAgencyInfoEntities=" + mWorkbenchAgencyInfoEntities +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.mCode);
        dest.writeInt(this.mPageCount);
        dest.writeInt(this.mPageNumber);
        // The flag is stored as an int, true as 1 and false as 0, to match the read, which treats
        // only 1 as true.
        dest.writeInt(this.mIsLastPage ? 1 : 0);
        dest.writeInt(this.mPageSize);
        dest.writeInt(this.mRetCode);
        dest.writeList(this.mWorkbenchAgencyInfoEntities);
    }

    public WorkbenchGetWorkbenchAgencyInfoEntity(Parcel in) {
        super(in);
        this.mCode = in.readInt();
        this.mPageCount = in.readInt();
        this.mPageNumber = in.readInt();
        // Any value other than 1 reads as false. A stream written by writeToParcel therefore
        // restores the flag exactly: 1 gives true and 0 gives false.
        this.mIsLastPage = in.readInt() == 1;
        this.mPageSize = in.readInt();
        this.mRetCode = in.readInt();
        // Uses WorkbenchAgencyInfoEntity's class loader so that its CREATOR can be found for each
        // element. This read must stay last, after mRetCode, because the list was written last.
        this.mWorkbenchAgencyInfoEntities = in.readArrayList(WorkbenchAgencyInfoEntity.class.getClassLoader());
    }

    public static final Creator<WorkbenchGetWorkbenchAgencyInfoEntity> CREATOR = new Creator<WorkbenchGetWorkbenchAgencyInfoEntity>() {
        @Override
        public WorkbenchGetWorkbenchAgencyInfoEntity createFromParcel(Parcel source) {
            return new WorkbenchGetWorkbenchAgencyInfoEntity(source);
        }

        @Override
        public WorkbenchGetWorkbenchAgencyInfoEntity[] newArray(int size) {
            return new WorkbenchGetWorkbenchAgencyInfoEntity[size];
        }
    };
}
