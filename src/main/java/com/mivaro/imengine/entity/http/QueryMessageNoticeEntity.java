/*
 * Holds a response code and a message-notice flag for a notification-setting query, and carries
 * them across a Parcel after the base-class data. The flag is stored as an int.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;

/**
 * 消息免打扰 - http请求对应的实体
 */

public class QueryMessageNoticeEntity extends HttpEntity {

    public int code ;
    public boolean messageNotice;

    public int getCode() {
        return code;
    }

    public boolean isMessageNotice() {
        return messageNotice;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessageNotice(boolean messageNotice) {
        this.messageNotice = messageNotice;
    }

    @Override
    public String toString() {
        return "QueryMessageNoticeEntity{" +
                "mCode=" + code +
                ", mMessageNotice=" + messageNotice +
                '}';
    }

    // START - 实现序列化

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
        // The boolean is written as an int: true becomes 1, false becomes 0.
        dest.writeInt(this.messageNotice ? 1 : 0);
    }

    public QueryMessageNoticeEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
        // Only 1 maps back to true. Any other int, such as 0 or 2, reads as false.
        this.messageNotice = in.readInt() == 1;
    }

    /**
     * The static CREATOR lets the framework rebuild instances through the Parcel constructor.
     */
    public static final Creator<QueryMessageNoticeEntity> CREATOR = new Creator<QueryMessageNoticeEntity>() {
        @Override
        public QueryMessageNoticeEntity createFromParcel(Parcel source) {
            return new QueryMessageNoticeEntity(source);
        }

        @Override
        public QueryMessageNoticeEntity[] newArray(int size) {
            return new QueryMessageNoticeEntity[size];
        }
    };

    /**
     * Defaults are code 0 and messageNotice false.
     */
    public QueryMessageNoticeEntity() {
    }

    // END - 实现序列化
}
