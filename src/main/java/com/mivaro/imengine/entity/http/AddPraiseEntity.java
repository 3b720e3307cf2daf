/*
 * Carries the result code of a like request. code starts at Integer.MIN_VALUE rather than 0, so a
 * code that was never set stays distinct from small codes such as 0 or 1. Parcel support writes
 * the base data and then code.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 添加点赞请求返回实体
 */

public class AddPraiseEntity extends HttpEntity {
    public static final Parcelable.Creator<AddPraiseEntity> CREATOR = new Parcelable.Creator<AddPraiseEntity>() {
        @Override
        public AddPraiseEntity createFromParcel(Parcel source) {
            return new AddPraiseEntity(source);
        }

        @Override
        public AddPraiseEntity[] newArray(int size) {
            return new AddPraiseEntity[size];
        }
    };
    /**
     * 应答码
     */
    public int code = Integer.MIN_VALUE;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "AddPraiseEntity{" +
                "mCode=" + code +
                '}';
    }

    /**
     * Keeps code at Integer.MIN_VALUE; writeToParcel and the Parcel constructor carry that value
     * through unchanged.
     */
    public AddPraiseEntity() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
    }

    public AddPraiseEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
    }
}
