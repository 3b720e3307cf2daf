/*
 * Carries the reminder-list response, a code plus a list of ReminderEntity items, and serializes
 * it through a Parcel. The parent writes first, then code and the list. The Parcel constructor
 * reads in the same order, so the two methods must change together.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 获取提醒事项接口返回实体
 */
public class GetReminderEntity extends HttpEntity {
    // 响应码
    public int code;

    // 提醒项列表
    public List<ReminderEntity> reminderList;

    public int getCode() {
        return code;
    }

    public List<ReminderEntity> getReminderList() {
        return reminderList;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setReminderList(List<ReminderEntity> reminderList) {
        this.reminderList = reminderList;
    }

    @Override
    public String toString() {
        return "GetReminderEntity{"
                + "mCode=" + code
                + ", mReminderList=" + reminderList + '}';
    }

    public GetReminderEntity() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(code);
        // Elements go through writeValue, so each ReminderEntity must be parcel-writable; a null
        // list is encoded as -1 and stays null.
        dest.writeList(reminderList);
    }

    public GetReminderEntity(Parcel in) {
        super(in);
        code = in.readInt();
        // The ReminderEntity class loader lets readArrayList instantiate the stored element
        // classes; the result is an ArrayList even though the field is declared as List.
        reminderList = in.readArrayList(ReminderEntity.class.getClassLoader());
    }

    public static final Parcelable.Creator<GetReminderEntity> CREATOR = new Creator<GetReminderEntity>() {
        @Override
        public GetReminderEntity createFromParcel(Parcel source) {
            return new GetReminderEntity(source);
        }

        @Override
        public GetReminderEntity[] newArray(int size) {
            return new GetReminderEntity[size];
        }
    };
}
