/*
 * Carries the reply to a max sequence list request: a result code and a list of MaxSequenceEntity
 * items, with getters and setters. The parent HttpEntity state is parcelled first, then code and
 * the list, and the Parcel constructor reads them in that order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.entity.tcp.MaxSequenceEntity;

import java.util.List;

/**
 * 最大序列号列表响应实体
 */
public class GetMaxSequenceListRspEntity extends HttpEntity implements Parcelable {

    public int code;
    public List<MaxSequenceEntity> list;

    public GetMaxSequenceListRspEntity() {

    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<MaxSequenceEntity> getList() {
        return list;
    }

    public void setList(List<MaxSequenceEntity> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "MaxSequenceEntity{" +
                "mCode=" + code +
                ", mList=" + list +
                '}';
    }

    ///////////////////////////////////////////////////////////////////////////
    // Parcelable's method(s)
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(code);
        // Each item is written with a type tag; a null list is sent as -1 and comes back null.
        dest.writeList(list);
    }

    public static final Creator<GetMaxSequenceListRspEntity> CREATOR = new Creator<GetMaxSequenceListRspEntity>() {
        @Override
        public GetMaxSequenceListRspEntity createFromParcel(Parcel in) {
            return new GetMaxSequenceListRspEntity(in);
        }

        @Override
        public GetMaxSequenceListRspEntity[] newArray(int size) {
            return new GetMaxSequenceListRspEntity[size];
        }
    };

    public GetMaxSequenceListRspEntity(Parcel in) {
        super(in);
        code = in.readInt();
        // Whatever List type was set, the reader rebuilds an ArrayList, using MaxSequenceEntity's
        // class loader to resolve the tagged items.
        list = in.readArrayList(MaxSequenceEntity.class.getClassLoader());
    }
}
