/*
 * Holds a result code, a list of WorkReportMessageBean and a total count, and moves them through
 * Android Parcels. writeToParcel writes totalCount before the list, unlike the field order in the
 * class. The Parcel constructor follows the same order: HttpEntity's part, code, totalCount, then
 * data.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.mivaro.imengine.model.WorkReportMessageBean;

import java.util.List;

public class GetWorkReportMessageEntity extends HttpEntity {
    public int code;
    public List<WorkReportMessageBean> data;
    /**
     * Passed alongside data; nothing here ties it to data.size(), so it can differ from the number
     * of loaded items.
     */
    public int totalCount;

    public int getCode() {
        return code;
    }

    public List<WorkReportMessageBean> getData() {
        return data;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(List<WorkReportMessageBean> data) {
        this.data = data;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    @NonNull
    @Override
    public String toString() {
        // The text shows only code and data; totalCount does not appear in it.
        return "GetWorkReportMessageEntity{" +
                "mCode=" + code +
                ", data=" + data +
                '}';
    }

    /**
     * Parcelable
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeInt(code);
        parcel.writeInt(totalCount);
        parcel.writeList(data);
    }

    public GetWorkReportMessageEntity(Parcel parcel) {
        super(parcel);
        code = parcel.readInt();
        totalCount = parcel.readInt();
        // WorkReportMessageBean's loader is required to rebuild each element of data.
        data = parcel.readArrayList(WorkReportMessageBean.class.getClassLoader());
    }

    public GetWorkReportMessageEntity() {

    }

    public static final Parcelable.Creator<GetWorkReportMessageEntity> CREATOR = new Parcelable.Creator<GetWorkReportMessageEntity>() {
        @Override
        public GetWorkReportMessageEntity createFromParcel(Parcel parcel) {
            return new GetWorkReportMessageEntity(parcel);
        }

        @Override
        public GetWorkReportMessageEntity[] newArray(int size) {
            return new GetWorkReportMessageEntity[size];
        }
    };
}
