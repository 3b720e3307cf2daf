/*
 * Wraps the screen-casting code response, a code and a string, and passes it through a Parcel. The
 * parent's state is written and read first, then code, then screenCode.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 获取投屏码接口返回实体
 */
public class GetScreenCodeEntity extends HttpEntity {
    // 响应码
    public int code;

    // 投屏码
    public String screenCode;

    public int getCode() {
        return code;
    }

    public String getScreenCode() {
        return screenCode;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setScreenCode(String screenCode) {
        this.screenCode = screenCode;
    }

    @Override
    public String toString() {
        return "GetScreenCodeEntity{"
                + "mCode=" + code
                + ", mScreenCode=" + screenCode + '}';
    }

    public GetScreenCodeEntity() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(code);
        // A null screenCode is written as a null string and restored as null.
        dest.writeString(screenCode);
    }

    public GetScreenCodeEntity(Parcel in) {
        super(in);
        code = in.readInt();
        screenCode = in.readString();
    }

    /**
     * Rebuilds instances through the Parcel constructor; newArray only allocates the array.
     */
    public static final Parcelable.Creator<GetScreenCodeEntity> CREATOR = new Creator<GetScreenCodeEntity>() {
        @Override
        public GetScreenCodeEntity createFromParcel(Parcel source) {
            return new GetScreenCodeEntity(source);
        }

        @Override
        public GetScreenCodeEntity[] newArray(int size) {
            return new GetScreenCodeEntity[size];
        }
    };
}
