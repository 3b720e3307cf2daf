/*
 * Records one praise on a status: the status id and the praising user's jid and nick. It is sent
 * across Android components as a Parcelable whose constructor reads the three values in the order
 * writeToParcel writes them.
 */
package com.mivaro.imengine.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 说说点赞实体类
 */
public class DynamicStatePraiseBean extends BaseBean {

    public long stateId;//所属说说ID
    public String jid;//点赞用户的jid
    public String nick;//点赞用户的nick

    public long getStateId() {
        return stateId;
    }

    public String getJid() {
        return jid;
    }

    public String getNick() {
        return nick;
    }

    public void setStateId(long stateId) {
        this.stateId = stateId;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    /**
     * Android calls createFromParcel to rebuild a praise bean and newArray to allocate a typed
     * array of them.
     */
    public static final Parcelable.Creator<DynamicStatePraiseBean> CREATOR = new Parcelable.Creator<DynamicStatePraiseBean>() {
        /**
         * 从Parcel中读取数据，生成DynamicStatePraiseBean对象
         */
        @Override
        public DynamicStatePraiseBean createFromParcel(Parcel in) {
            return new DynamicStatePraiseBean(in);
        }

        //供外部类反序列化本类数组使用
        @Override
        public DynamicStatePraiseBean[] newArray(int size) {
            return new DynamicStatePraiseBean[size];
        }
    };

    public DynamicStatePraiseBean() {
        super();
    }

    /**
     * 在这个构造器中读取Parcel中的数据，然后给对象的属性赋值
     */
    public DynamicStatePraiseBean(Parcel in) {
        super();
        // The read order is long, string, string, which mirrors writeToParcel exactly.
        stateId = in.readLong();
        jid = in.readString();
        nick = in.readString();
    }

    /**
     * 描述当前对象的类型，如果含有文件描述符，返回1，否则返回0，几乎所有情况都返回0
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 这个方法中将对象的属性写入到Parcel中，这里必须考虑的是读和写的顺序
     * 在反序列化的构造器中要按照顺序读取。
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        //writeToParcel方法中我们需要将类的数据写入外部提供的Parcel中。
        out.writeLong(stateId);
        out.writeString(jid);
        out.writeString(nick);
    }

    @Override
    public String toString() {
        // %d formats the long stateId, and %s prints a null jid or nick as null.
        return String.format("StateId=%d Jid=%s Nick=%s", stateId, jid, nick);
    }
}
