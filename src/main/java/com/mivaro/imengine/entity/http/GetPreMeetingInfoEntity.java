/*
 * Holds the response to a pre-meeting room query: a response code plus a nested
 * PreMeetingInfoEntity. It is a Parcelable, so it can be passed between components. writeToParcel
 * and the Parcel constructor must stay in step: the parent's state comes first, then code, then
 * preMeetingInfo, and they are read back in exactly that order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 预会议房间信息查询接口返回实体
 */
public class GetPreMeetingInfoEntity extends HttpEntity {
    // 响应码
    public int code;

    // 预会议信息
    public PreMeetingInfoEntity preMeetingInfo;

    public int getCode() {
        return code;
    }

    public PreMeetingInfoEntity getPreMeetingInfo() {
        return preMeetingInfo;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setPreMeetingInfo(PreMeetingInfoEntity preMeetingInfo) {
        this.preMeetingInfo = preMeetingInfo;
    }

    @Override
    public String toString() {
        return "GetPreMeetingInfoEntity{"
                + "mCode=" + code
                + ", mPreMeetingInfo=" + preMeetingInfo + '}';
    }

    public GetPreMeetingInfoEntity() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(code);
        // writeParcelable records the nested object's class name before its data, so a null
        // preMeetingInfo is accepted and reads back as null.
        dest.writeParcelable(preMeetingInfo, flags);
    }

    public GetPreMeetingInfoEntity(Parcel in) {
        super(in);
        code = in.readInt();
        // The class loader passed here resolves the class name written by writeParcelable; it must
        // be able to load PreMeetingInfoEntity.
        preMeetingInfo = in.readParcelable(PreMeetingInfoEntity.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel consumers find this static field by the name CREATOR to rebuild instances; newArray
     * only allocates an empty typed array of the given size.
     */
    public static final Parcelable.Creator<GetPreMeetingInfoEntity> CREATOR = new Creator<GetPreMeetingInfoEntity>() {
        @Override
        public GetPreMeetingInfoEntity createFromParcel(Parcel source) {
            return new GetPreMeetingInfoEntity(source);
        }

        @Override
        public GetPreMeetingInfoEntity[] newArray(int size) {
            return new GetPreMeetingInfoEntity[size];
        }
    };
}
