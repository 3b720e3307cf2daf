/*
 * Holds the one-to-one chat blacklist response: a code, a message string, a long version and a
 * list of SmallStaffBean entries. It serializes through a Parcel after the parent's state, in the
 * order code, msg, version, list, and the Parcel constructor reads them back in exactly that
 * order. The version is a long and the list goes through writeList, so each side must use the
 * matching Parcel method, or every following value is misread. toString builds its text with a
 * StringBuffer and prints all four fields.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.SmallStaffBean;

import java.util.ArrayList;

/**
 * 拉取单聊黑名单接口返回实体
 */
public class GetSessionBlackListEntity extends HttpEntity {
    // 请求失败返回码
    public static final int HTTP_RESULT_ERR = -1;

    // 响应码
    public int code;

    // 响应消息
    public String msg;

    // 黑名单版本
    public long version;

    // 黑名单列表
    public ArrayList<SmallStaffBean> blackList;

    public ArrayList<SmallStaffBean> getBlackList() {
        return blackList;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public long getVersion() {
        return version;
    }

    public void setBlackList(ArrayList<SmallStaffBean> blackList) {
        this.blackList = blackList;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // The chained appends produce the same shape as the other entities' toString, with msg
        // wrapped in single quotes.
        return new StringBuffer("GetSessionBlackListEntity{")
                .append("mCode=")
                .append(code)
                .append(", mMsg='")
                .append(msg)
                .append('\'')
                .append(", mVersion=")
                .append(version)
                .append(", mBlackList=")
                .append(blackList)
                .append('}')
                .toString();
    }

    public GetSessionBlackListEntity() {

    }

    /**
     * The write order here must mirror the reads in the Parcel constructor below.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(code);
        dest.writeString(msg);
        dest.writeLong(version);
        // Each SmallStaffBean is written with writeValue, so it must be a type Parcel can
        // serialize; a null list becomes -1.
        dest.writeList(blackList);
    }

    public GetSessionBlackListEntity(Parcel in) {
        super(in);
        code = in.readInt();
        msg = in.readString();
        version = in.readLong();
        // readArrayList returns null for a list written as null; otherwise it returns an ArrayList
        // whose elements are rebuilt with SmallStaffBean's class loader.
        blackList = in.readArrayList(SmallStaffBean.class.getClassLoader());
    }

    public static final Creator<GetSessionBlackListEntity> CREATOR = new Creator<GetSessionBlackListEntity>() {
        @Override
        public GetSessionBlackListEntity createFromParcel(Parcel source) {
            return new GetSessionBlackListEntity(source);
        }

        @Override
        public GetSessionBlackListEntity[] newArray(int size) {
            return new GetSessionBlackListEntity[size];
        }
    };
}
