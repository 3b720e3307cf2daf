/*
 * Holds the reminder-card fetch response: a code, a total count and a list of CardNotifyEntity
 * items, and moves it through a Parcel. Values are written as parent state, code, total, then the
 * list, and the Parcel constructor reads them in that order. total is stored as it arrives and is
 * never compared with the list's size, so it can count more cards than the list holds.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.entity.tcp.CardNotifyEntity;

import java.util.List;

/**
 * 提醒卡片拉取接口返回实体
 */
public class GetRemindCardRspEntity extends HttpEntity {
    // 响应码
    public int code;

    // 提醒卡片总数
    public int total;

    // 提醒卡片列表
    public List<CardNotifyEntity> workCardList;

    public int getCode() {
        return code;
    }

    /**
     * 获取提醒卡片总数
     *
     * @return total 提醒卡片总数
     */
    public int getTotal() {
        return total;
    }

    public List<CardNotifyEntity> getWorkCardList() {
        return workCardList;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * 设置提醒卡片总数
     *
     * @param total 提醒卡片总数
     */
    public void setTotal(int total) {
        this.total = total;
    }

    public void setWorkCardList(List<CardNotifyEntity> workCardList) {
        this.workCardList = workCardList;
    }

    @Override
    public String toString() {
        // The log label differs from the class name, so search logs for this label rather than for
        // GetRemindCardRspEntity.
        return "GetWorkCardEntity{"
                + "mCode=" + code
                + "total=" + total
                + ", mWorkCardList=" + workCardList + '}';
    }

    public GetRemindCardRspEntity() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(code);
        dest.writeInt(total);
        // writeList writes each element with writeValue, so every CardNotifyEntity must be a type
        // Parcel can serialize; a null list is written as length -1.
        dest.writeList(workCardList);
    }

    public GetRemindCardRspEntity(Parcel in) {
        super(in);
        code = in.readInt();
        total = in.readInt();
        // readArrayList returns null for a list written as null; otherwise it rebuilds each
        // element with the given class loader and returns an ArrayList.
        workCardList = in.readArrayList(CardNotifyEntity.class.getClassLoader());
    }

    public static final Creator<GetRemindCardRspEntity> CREATOR = new Creator<GetRemindCardRspEntity>() {
        @Override
        public GetRemindCardRspEntity createFromParcel(Parcel source) {
            return new GetRemindCardRspEntity(source);
        }

        @Override
        public GetRemindCardRspEntity[] newArray(int size) {
            return new GetRemindCardRspEntity[size];
        }
    };
}
