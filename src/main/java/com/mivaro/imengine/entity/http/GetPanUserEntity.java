/*
 * Holds the reply for a network-drive user: a code, a message, and three long IDs for the IM
 * folder, the root folder and the user. It is Parcelable. writeToParcel emits the parent fields,
 * then code, msg and the three longs, and the Parcel constructor reads them in the same order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 获取网盘用户请求实体
 *
 */
public class GetPanUserEntity extends HttpEntity {
    public int code;

    public String msg;

    public long imFolderId;

    public long rootId;

    public long userId;


    public int getCode() {
        return code;
    }

    public long getImFolderId() {
        return imFolderId;
    }

    public String getMsg() {
        return msg;
    }

    public long getRootId() {
        return rootId;
    }

    public long getUserId() {
        return userId;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setImFolderId(long imFolderId) {
        this.imFolderId = imFolderId;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRootId(long rootId) {
        this.rootId = rootId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // Prints all five fields in bracket form.
        return "GetPanUserEntity [mCode=" + code + ", mMsg=" + msg + ", mImFolderId=" + imFolderId + ", mRootId="
                + rootId + ", mUserId=" + userId + "]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
        // msg may be null, and readString returns it as null.
        dest.writeString(this.msg);
        // The three IDs are longs, written in the order imFolderId, rootId, userId. Because they
        // share a type, any reorder on one side swaps the IDs silently.
        dest.writeLong(this.imFolderId);
        dest.writeLong(this.rootId);
        dest.writeLong(this.userId);
    }

    /**
     * Builds an empty instance, with all numbers at 0 and msg null, for filling through setters.
     */
    public GetPanUserEntity() {
        // 空构造方法
    }

    public GetPanUserEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
        this.msg = in.readString();
        this.imFolderId = in.readLong();
        this.rootId = in.readLong();
        this.userId = in.readLong();
    }

    /**
     * Parcel uses this to rebuild instances through the Parcel constructor.
     */
    public static final Parcelable.Creator<GetPanUserEntity> CREATOR = new Parcelable.Creator<GetPanUserEntity>() {
        @Override
        public GetPanUserEntity createFromParcel(Parcel source) {
            return new GetPanUserEntity(source);
        }

        @Override
        public GetPanUserEntity[] newArray(int size) {
            return new GetPanUserEntity[size];
        }
    };
}
