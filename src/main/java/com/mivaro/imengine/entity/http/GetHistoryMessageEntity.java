/*
 * Carries a history message response: a status code, a sequence id and a list of MessageBean
 * entries. Access is through public fields or getters and setters. The class is Parcelable.
 * writeToParcel writes superclass state, then code, seq and messages. The Parcel constructor reads
 * them back in exactly that order, and CREATOR relies on that constructor when rebuilding an
 * instance.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.MessageBean;

import java.util.List;

public class GetHistoryMessageEntity extends HttpEntity
{

    /** 状态码 */
	public int code;

    /** 序列id */
    public long seq;

    /** 消息列表 */
    public List<MessageBean> messages;

    /** 构造函数 */
    public GetHistoryMessageEntity()
    {
        super();
    }

    public int getCode()
    {
        return code;
    }

    public List<MessageBean> getMessages()
    {
        return messages;
    }

    public long getSeq()
    {
        return seq;
    }

    public void setCode(int code)
    {
        this.code = code;
    }

    public void setMessages(List<MessageBean> messages)
    {
        this.messages = messages;
    }

    public void setSeq(long seq)
    {
        this.seq = seq;
    }

    @Override
    public String toString()
    {
        return "GetHistoryMessageEntity{" +
                "mCode=" + code +
                ", mSeq=" + seq +
                ", mMessages=" + messages +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        // The int, long and list must stay in this sequence; reordering them here without changing
        // the Parcel constructor would make each read pick up bytes meant for another field.
        dest.writeInt(this.code);
        dest.writeLong(this.seq);
        dest.writeList(this.messages);
    }

    public GetHistoryMessageEntity(Parcel in)
    {
        super(in);
        this.code = in.readInt();
        this.seq = in.readLong();
        // readArrayList returns an ArrayList, or null when a null list was written, and the
        // MessageBean class loader lets the list elements be recreated.
        this.messages = in.readArrayList(MessageBean.class.getClassLoader());
    }

    @Override
    public int describeContents()
    {
        // Returns 0, so no file descriptors are flagged among the parceled contents.
        return 0;
    }

    public static final Parcelable.Creator<GetHistoryMessageEntity> CREATOR = new Parcelable.Creator<GetHistoryMessageEntity>()
    {
        @Override
        public GetHistoryMessageEntity createFromParcel(Parcel source)
        {
            return new GetHistoryMessageEntity(source);
        }

        @Override
        public GetHistoryMessageEntity[] newArray(int size)
        {
            return new GetHistoryMessageEntity[size];
        }
    };

}
