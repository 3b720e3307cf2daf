/*
 * Carries the push-URL response, a response code and the room's live stream push address, and
 * flattens it into a Parcel. The parent's state is written first and then code and pushUrl; the
 * Parcel constructor reads them back in that same order, so reordering either side would shift
 * every later value.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 获取推流URL接口返回实体
 */
public class GetPushUrlEntity extends HttpEntity {
    // 响应码
    public int code;

    // 房间直播流推送地址
    public String pushUrl;

    public int getCode() {
        return code;
    }

    public String getPushUrl() {
        return pushUrl;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setPushUrl(String pushUrl) {
        this.pushUrl = pushUrl;
    }

    @Override
    public String toString() {
        return "GetPushUrlEntity{"
                + "mCode=" + code
                + ", mPushUrl='" + pushUrl + '\'' + '}';
    }

    public GetPushUrlEntity() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(code);
        // writeString accepts null, so a missing pushUrl survives the round trip as null rather
        // than an empty string.
        dest.writeString(pushUrl);
    }

    public GetPushUrlEntity(Parcel in) {
        super(in);
        code = in.readInt();
        pushUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<GetPushUrlEntity> CREATOR = new Creator<GetPushUrlEntity>() {
        @Override
        public GetPushUrlEntity createFromParcel(Parcel source) {
            return new GetPushUrlEntity(source);
        }

        @Override
        public GetPushUrlEntity[] newArray(int size) {
            return new GetPushUrlEntity[size];
        }
    };

}
