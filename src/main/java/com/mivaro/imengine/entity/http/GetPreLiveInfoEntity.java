/*
 * Wraps a reply about a live room, a response code and a nested PreLiveInfoEntity. It is
 * Parcelable on top of HttpEntity. It writes the parent fields, code and the nested object, then
 * reads them back in the same order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 获取直播间信息请求
 *
 */
public class GetPreLiveInfoEntity extends HttpEntity {
    /**
     * 响应码
     */
    public int code;
    /**
     * 直播间信息
     */
    public PreLiveInfoEntity preLiveInfo;

    public GetPreLiveInfoEntity() {
    }

    public int getCode() {
        return code;
    }

    public PreLiveInfoEntity getPreLiveInfo() {
        return preLiveInfo;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setPreLiveInfo(PreLiveInfoEntity preLiveInfo) {
        this.preLiveInfo = preLiveInfo;
    }

    @Override
    public String toString() {
        return "GetPreLiveInfoEntity{"
                + "mCode="
                + code
                + ", mPreLiveInfo="
                + preLiveInfo
                + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
        // writeParcelable stores the nested object's class name before its data and passes the
        // flags on to it. A null object is stored as a marker and read back as null.
        dest.writeParcelable(this.preLiveInfo, flags);
    }

    public GetPreLiveInfoEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
        // The PreLiveInfoEntity class loader lets the stored class name resolve when the nested
        // object is rebuilt.
        this.preLiveInfo =
                in.readParcelable(PreLiveInfoEntity.class.getClassLoader());
    }

    /**
     * Parcel uses this to rebuild instances through the Parcel constructor.
     */
    public static final Parcelable.Creator<GetPreLiveInfoEntity> CREATOR = new Parcelable.Creator<GetPreLiveInfoEntity>() {
        @Override
        public GetPreLiveInfoEntity createFromParcel(Parcel source) {
            return new GetPreLiveInfoEntity(source);
        }

        @Override
        public GetPreLiveInfoEntity[] newArray(int size) {
            return new GetPreLiveInfoEntity[size];
        }
    };
}
