/*
 * Holds the list of meetings linked to a screen, with a response code, and moves it through a
 * Parcel. Unlike the other list responses, the list is written as a typed list. The elements are
 * therefore rebuilt through ScreenMeetingEntity.CREATOR rather than by class name, so every
 * element must be exactly a ScreenMeetingEntity. The read and write sides must keep the order
 * parent, code, list.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 查询屏幕关联会议列表接口返回实体
 */
public class GetScreenMeetingListEntity extends HttpEntity {
    // 响应码
    public int code;

    // 屏幕关联会议列表
    public ArrayList<ScreenMeetingEntity> screenMeetingList;

    public int getCode() {
        return code;
    }

    /**
     * The accessor name differs from the field name screenMeetingList; both refer to the same
     * list.
     */
    public ArrayList<ScreenMeetingEntity> getScreenMeetingEntityList() {
        return screenMeetingList;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setScreenMeetingEntityList(ArrayList<ScreenMeetingEntity> screenMeetingList) {
        this.screenMeetingList = screenMeetingList;
    }

    @Override
    public String toString() {
        return "GetScreenMeetingListEntity{"
                + "mCode=" + code
                + ", mScreenMeetingEntityList=" + screenMeetingList + '}';
    }

    public GetScreenMeetingListEntity() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(code);
        // writeTypedList writes the element count and then each element without its class name; a
        // null list is written as -1, and null elements are marked individually.
        dest.writeTypedList(screenMeetingList);
    }

    public GetScreenMeetingListEntity(Parcel in) {
        super(in);
        code = in.readInt();
        // createTypedArrayList reverses writeTypedList: it returns null for -1 and otherwise calls
        // the CREATOR once per non-null element.
        screenMeetingList = in.createTypedArrayList(ScreenMeetingEntity.CREATOR);
    }

    public static final Creator<GetScreenMeetingListEntity> CREATOR = new Creator<GetScreenMeetingListEntity>() {
        @Override
        public GetScreenMeetingListEntity createFromParcel(Parcel source) {
            return new GetScreenMeetingListEntity(source);
        }

        @Override
        public GetScreenMeetingListEntity[] newArray(int size) {
            return new GetScreenMeetingListEntity[size];
        }
    };

    /**
     * Zero means no file descriptors are among the written contents.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
