/*
 * Holds the result of fetching a meeting room's message history: a status code, a seq value and a
 * list of chat message objects. It extends HttpEntity and writes its own fields to the Parcel
 * after whatever the base class writes. The Parcel constructor reads them back in the same order
 * once super(in) has run.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.entity.tcp.ext.passthrough.MeetingRoomChatMessagePtex;

import java.util.List;

/**
 * 类功能描述：获取会议房间历史消息的实体
 */
public class MeetingGetHistoryMessageEntity extends HttpEntity {

    // 状态码
    public int code;

    /**
     * Parceled as a long right after code and read back with readLong.
     */
    public long seq;

    // 消息列表
    public List<MeetingRoomChatMessagePtex> messages = null;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public long getSeq() {
        return seq;
    }

    public void setSeq(long seq) {
        this.seq = seq;
    }

    public List<MeetingRoomChatMessagePtex> getMessages() {
        return messages;
    }

    public void setMessages(List<MeetingRoomChatMessagePtex> messages) {
        this.messages = messages;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("MeetingGetHistoryMessageEntity{");
        sb.append("mCode=").append(code);
        sb.append(", mSeq=").append(seq);
        sb.append(", mMessages=").append(messages);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base class data goes first, so the constructor's super(in) must consume exactly that
        // much before code is read.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
        dest.writeLong(this.seq);
        // writeList writes each element through Parcel's generic value writing, so every element
        // must be a type Parcel can write. A null list is written as a marker and comes back as
        // null.
        dest.writeList(this.messages);
    }

    public MeetingGetHistoryMessageEntity() {
    }

    public MeetingGetHistoryMessageEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
        this.seq = in.readLong();
        // Passes the element class's loader so that Parcel can find and recreate each message
        // object. A list written as null reads back as null, not as an empty list.
        this.messages =
                in.readArrayList(MeetingRoomChatMessagePtex.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<MeetingGetHistoryMessageEntity> CREATOR =
            new Parcelable.Creator<MeetingGetHistoryMessageEntity>() {
                @Override
                public MeetingGetHistoryMessageEntity createFromParcel(Parcel source) {
                    return new MeetingGetHistoryMessageEntity(source);
                }

                @Override
                public MeetingGetHistoryMessageEntity[] newArray(int size) {
                    return new MeetingGetHistoryMessageEntity[size];
                }
            };
}
