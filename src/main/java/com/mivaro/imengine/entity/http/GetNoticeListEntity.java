/*
 * Wraps a notification list reply: a response code and a list of NotificationBean items. It is
 * Parcelable on top of HttpEntity, and writes and reads follow the same order: parent fields, then
 * code, then the list.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.NotificationBean;

import java.util.List;

/**
 * 获得通知列表请求
 *
 */
public class GetNoticeListEntity extends HttpEntity {
    /**
     * 响应码
     */
    public int code;
    /**
     * 通知信息列表
     */
    public List<NotificationBean> notificationList;

    public GetNoticeListEntity() {
    }

    public int getCode() {
        return code;
    }

    public List<NotificationBean> getNotificationList() {
        return notificationList;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setNotificationList(List<NotificationBean> notificationList) {
        this.notificationList = notificationList;
    }

    @Override
    public String toString() {
        return "GetNoticeListEntity{"
                + "mCode="
                + code
                + ", mNotificationList="
                + notificationList
                + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
        // Each element is written with its class name, and a null list is read back as null.
        dest.writeList(this.notificationList);
    }

    public GetNoticeListEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
        // The NotificationBean class loader lets the stored class names resolve. The result is
        // always an ArrayList, whatever List type was set before writing.
        this.notificationList =
                in.readArrayList(NotificationBean.class.getClassLoader());
    }

    /**
     * Parcel uses this to rebuild instances through the Parcel constructor.
     */
    public static final Parcelable.Creator<GetNoticeListEntity> CREATOR = new Parcelable.Creator<GetNoticeListEntity>() {
        @Override
        public GetNoticeListEntity createFromParcel(Parcel source) {
            return new GetNoticeListEntity(source);
        }

        @Override
        public GetNoticeListEntity[] newArray(int size) {
            return new GetNoticeListEntity[size];
        }
    };
}
