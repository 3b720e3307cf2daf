/*
 * Holds the content of a card fetched by its ID, a result code plus the content as a string, made
 * Parcelable so it can pass between components.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 根据卡片ID获取卡片内容接口响应实体
 *
 */

public class GetCardContentRspEntity extends HttpEntity {

    public int code;// 请求处理结果编号 0 请求处理成功 其他 请求处理失败
    /**
     * Kept as raw text; nothing here parses it.
     */
    public String data;

    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Only data is printed; code is left out of this text.
        return "GetCardContentRspEntity{" +
            "data='" + data + '\'' +
            '}';
    }

    /**
     * The Parcel constructor reads back in the same order: superclass fields, then code, then data.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
        dest.writeString(this.data);
    }

    public static final Parcelable.Creator<GetCardContentRspEntity> CREATOR = new Parcelable
        .Creator<GetCardContentRspEntity>() {
        @Override
        public GetCardContentRspEntity createFromParcel(Parcel source) {
            return new GetCardContentRspEntity(source);
        }

        @Override
        public GetCardContentRspEntity[] newArray(int size) {
            return new GetCardContentRspEntity[size];
        }
    };

    public GetCardContentRspEntity() {
    }

    /**
     * super(in) must run first because the superclass state sits at the start of the parcel. A
     * data string written as null is restored as null.
     */
    public GetCardContentRspEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
        this.data = in.readString();
    }
}
