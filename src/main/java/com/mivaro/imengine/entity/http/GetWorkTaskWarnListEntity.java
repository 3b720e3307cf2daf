/*
 * Holds a list of WorkTaskNotifyEntity items, a result code and a count, and moves them through
 * Android Parcels. Here the list is written before the two ints, right after HttpEntity's part.
 * The Parcel constructor reads list, code and warnCount in that same order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.entity.tcp.WorkTaskNotifyEntity;

import java.util.ArrayList;

/**
 * 工作提醒列表列表
 */

public class GetWorkTaskWarnListEntity extends HttpEntity {

    public ArrayList<WorkTaskNotifyEntity> warnList;
    public int code;
    /**
     * Carried separately from warnList; the code here does not derive it from the list size.
     */
    public int warnCount;

    public int getCode() {
        return code;
    }

    public int getWarnCount() {
        return warnCount;
    }

    public ArrayList<WorkTaskNotifyEntity> getWarnList() {
        return warnList;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setWarnCount(int warnCount) {
        this.warnCount = warnCount;
    }

    public void setWarnList(ArrayList<WorkTaskNotifyEntity> warnList) {
        this.warnList = warnList;
    }

    @Override
    public String toString() {
        return "GetWorkTaskWarnListEntity{" +
                "warnList=" + warnList +
                ", mCode=" + code +
                ", warnCount=" + warnCount +
                '}';
    }


    // Parcelable

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        // The list leads in this class, so readArrayList must also run first in the constructor.
        // Moving either side alone would make the ints read from list data.
        parcel.writeList(warnList);
        parcel.writeInt(code);
        parcel.writeInt(warnCount);
    }

    public GetWorkTaskWarnListEntity(Parcel parcel) {
        super(parcel);
        // WorkTaskNotifyEntity's class loader resolves the stored elements, and a null list comes
        // back as null.
        warnList = parcel.readArrayList(WorkTaskNotifyEntity.class.getClassLoader());
        code = parcel.readInt();
        warnCount = parcel.readInt();
    }

    public GetWorkTaskWarnListEntity() {

    }

    public static final Parcelable.Creator<GetWorkTaskWarnListEntity> CREATOR = new Parcelable.Creator<GetWorkTaskWarnListEntity>() {
        @Override
        public GetWorkTaskWarnListEntity createFromParcel(Parcel parcel) {
            return new GetWorkTaskWarnListEntity(parcel);
        }

        @Override
        public GetWorkTaskWarnListEntity[] newArray(int size) {
            return new GetWorkTaskWarnListEntity[size];
        }
    };
}
