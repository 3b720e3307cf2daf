/*
 * Holds a result code, a total, four per-category card counts and a list of CardNotifyEntity
 * items, and passes them through Android Parcels. The counts sit beside the list rather than being
 * computed from it, so nothing here keeps total equal to their sum or to the list size.
 * writeToParcel writes HttpEntity's part, six ints and the list, and the Parcel constructor reads
 * that exact sequence back. A new field must therefore be added at the same position in both.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.entity.tcp.CardNotifyEntity;

import java.util.List;

public class GetWorkCardRspEntity extends HttpEntity {

    public int code;
    public int total;
    //待处理卡片数量
    public int processingCount;
    //已处理卡片数量
    public int processedCount;
    //我发起的卡片数量
    public int initiatedCount;
    //我参与的卡片数量
    public int participatedCount;
    public List<CardNotifyEntity> workCardList;

    public int getCode() {
        return code;
    }

    public int getInitiatedCount() {
        return initiatedCount;
    }

    public int getParticipatedCount() {
        return participatedCount;
    }

    public int getProcessedCount() {
        return processedCount;
    }

    public int getProcessingCount() {
        return processingCount;
    }

    public int getTotal() {
        return total;
    }

    public List<CardNotifyEntity> getWorkCardList() {
        return workCardList;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setInitiatedCount(int initiatedCount) {
        this.initiatedCount = initiatedCount;
    }

    public void setParticipatedCount(int participatedCount) {
        this.participatedCount = participatedCount;
    }

    public void setProcessedCount(int processedCount) {
        this.processedCount = processedCount;
    }

    public void setProcessingCount(int processingCount) {
        this.processingCount = processingCount;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setWorkCardList(List<CardNotifyEntity> workCardList) {
        this.workCardList = workCardList;
    }

    @Override
    public String toString() {
        // code and total are joined without a separator, so code 0 and total 5 print as
        // mCode=0total=5.
        return "GetWorkCardEntity{" +
                "mCode=" + code + "total=" + total +
                ", processingCount=" + processingCount +
                ", processedCount=" + processedCount +
                ", initiatedCount=" + initiatedCount +
                ", participatedCount=" + participatedCount +
                ", mWorkCardList=" + workCardList +
                '}';
    }

    /**
     * Parcelable
     */

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeInt(code);
        parcel.writeInt(total);
        parcel.writeInt(processingCount);
        parcel.writeInt(processedCount);
        parcel.writeInt(initiatedCount);
        parcel.writeInt(participatedCount);
        parcel.writeList(workCardList);
    }

    public GetWorkCardRspEntity(Parcel parcel) {
        super(parcel);
        code = parcel.readInt();
        // The six ints are read in write order: code, total, then the processing, processed,
        // initiated and participated counts. Swapping any two would exchange their values without
        // error.
        total = parcel.readInt();
        processingCount = parcel.readInt();
        processedCount = parcel.readInt();
        initiatedCount = parcel.readInt();
        participatedCount = parcel.readInt();
        // CardNotifyEntity comes from the tcp entity package; its class loader is passed on read
        // so the Parcel can locate that class.
        workCardList = parcel.readArrayList(CardNotifyEntity.class.getClassLoader());
    }

    public GetWorkCardRspEntity() {

    }

    /**
     * Android uses this CREATOR to recreate the response from a Parcel and to allocate typed
     * arrays.
     */
    public static final Parcelable.Creator<GetWorkCardRspEntity> CREATOR = new Parcelable.Creator<GetWorkCardRspEntity>() {
        @Override
        public GetWorkCardRspEntity createFromParcel(Parcel parcel) {
            return new GetWorkCardRspEntity(parcel);
        }

        @Override
        public GetWorkCardRspEntity[] newArray(int size) {
            return new GetWorkCardRspEntity[size];
        }
    };
}
