/*
 * Holds the reply to adding a session blacklist entry: a result code, a message about it, and
 * named values for codes -1, 1 and 2. Parcelling writes the HttpEntity data, then code, then msg.
 * The Parcel constructor reads them in that order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 添加会话黑名单 返回实体
 */
public class AddSessionBlackListEntity extends HttpEntity {
    /**
     * -1 is named here alongside the positive codes 1 and 2, which mean a duplicate add and a
     * reached limit.
     */
    public static final int HTTP_RESULT_ERR = -1; // 错误

    /**
     * code==1 重复添加
     */
    public static final int HTTP_RESULT_ADD_REPEAT = 1;

    /**
     * code==2 黑名单数量超过上限
     */
    public static final int HTTP_RESULT_ADD_LIMIT = 2;

    public static final Parcelable.Creator<AddSessionBlackListEntity> CREATOR = new Parcelable.Creator<AddSessionBlackListEntity>() {
        @Override
        public AddSessionBlackListEntity createFromParcel(Parcel in) {
            return new AddSessionBlackListEntity(in);
        }

        @Override
        public AddSessionBlackListEntity[] newArray(int size) {
            return new AddSessionBlackListEntity[size];
        }
    };

    /**
     * 应答码
     */

    public int code;

    /**
     * code字段说明
     */
    public String msg;

    public AddSessionBlackListEntity() {

    }


    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }


    @Override
    public String toString() {
        // code is wrapped in single quotes like msg, so a code of 2 prints as mCode='2'.
        return "AddSessionBlackListEntity{" +
                "mCode='" + code + '\'' +
                ", mMsg='" + msg + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
        dest.writeString(this.msg);
    }

    /**
     * Reads code and then msg to mirror writeToParcel. A null msg comes back as null.
     */
    public AddSessionBlackListEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
        this.msg = in.readString();
    }
}
