/*
 * Wraps one MessageBean so that a parsed meeting message can be shown and passed between
 * components as a Parcelable. The bean is its only state, and it is written and read back as a
 * nested parcelable.
 */
package com.mivaro.snmessenger.meetingcall;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.MessageBean;

/**
 *  会议消息对象，用于在解析会议消息之后供显示
 */
public class MeetingChatItemEntity implements Parcelable{

    /**
     * Android looks up this field to rebuild instances, and it delegates to the Parcel
     * constructor.
     */
    public static final Creator<MeetingChatItemEntity> CREATOR = new Creator<MeetingChatItemEntity>() {
        @Override
        public MeetingChatItemEntity createFromParcel(Parcel in) {
            return new MeetingChatItemEntity(in);
        }

        @Override
        public MeetingChatItemEntity[] newArray(int size) {
            return new MeetingChatItemEntity[size];
        }
    };

    /**
     * 原始消息对象
     */
    private MessageBean mMessageBean;

    public MeetingChatItemEntity() {
    }

    public MeetingChatItemEntity(Parcel in) {
        // Must read in the same order that writeToParcel writes. MessageBean's class loader is
        // passed so the nested type can be resolved, and a bean written as null comes back as
        // null.
        mMessageBean = in.readParcelable(MessageBean.class.getClassLoader());
    }

    public MessageBean getMessageBean() {
        return mMessageBean;
    }

    /**
     * 设置对应的消息对象
     * @param messageBean 消息对象
     */
    public void setMessageBean(MessageBean messageBean) {
        mMessageBean = messageBean;
    }

    @Override
    public String toString() {
        return "MeetingChatItemEntity{" +
                "mMessageBean=" + mMessageBean +
                '}';
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mMessageBean, flags);
    }
}
