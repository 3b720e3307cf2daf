/*
 * Holds one page of Q&A results: a response code, a list of QaMessageEntity items and the seq
 * value used to request the next page. All three cross a Parcel after the base-class data, in the
 * order code, seq, list. The Parcel constructor must read them in that same order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;

import java.util.List;

/**
 * 问吧 - 请求响应实体
 */
public class QueryQaEntity extends HttpEntity {

    public int code;
    public long seq; // 记录loadQaList中最大的seq，为了使用此seq继续请求下一页数据
    public List<QaMessageEntity> qaMessages;

    public int getCode() {
        return code;
    }

    public List<QaMessageEntity> getQaMessages() {
        return qaMessages;
    }

    public long getSeq() {
        return seq;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setQaMessages(List<QaMessageEntity> qaMessages) {
        this.qaMessages = qaMessages;
    }

    public void setSeq(long seq) {
        this.seq = seq;
    }

    @Override
    public String toString() {
        return "QueryQaEntity{" +
                "mCode=" + code +
                ", mSeq=" + seq +
                ", mQaMessages=" + qaMessages +
                '}';
    }


    // START - 实现序列化

    @Override
    public int describeContents() {
        // Returning 0 reports that the flattened data holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
        // seq goes in as a long between code and the list. The reader must call readLong at the
        // same spot, or every later value shifts.
        dest.writeLong(this.seq);
        dest.writeList(this.qaMessages);
    }

    public QueryQaEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
        this.seq = in.readLong();
        // readArrayList yields an ArrayList, which fits the List-typed field. A list written as
        // null comes back null.
        this.qaMessages = in.readArrayList(QaMessageEntity.class.getClassLoader());
    }

    /**
     * Android uses this static CREATOR to rebuild instances; newArray returns an array of nulls of
     * the requested size.
     */
    public static final Creator<QueryQaEntity> CREATOR = new Creator<QueryQaEntity>() {
        @Override
        public QueryQaEntity createFromParcel(Parcel source) {
            return new QueryQaEntity(source);
        }

        @Override
        public QueryQaEntity[] newArray(int size) {
            return new QueryQaEntity[size];
        }
    };

    /**
     * Starts with code 0, seq 0 and a null list until it is filled.
     */
    public QueryQaEntity() {
    }

    // END - 实现序列化
}
