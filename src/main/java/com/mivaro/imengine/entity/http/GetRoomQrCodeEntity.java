/*
 * Holds the room QR-code response: a code, an image URL string, an expiry value and a time stamp,
 * serialized through a Parcel. Fields are written after the parent's state in the order code,
 * qrCode, expire, time, and read back in that order. The time field is a long while expire is an
 * int, so each side must use the matching width.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 生成房间二维码接口返回实体
 */
public class GetRoomQrCodeEntity extends HttpEntity {

    // 禁用房间二维码返回码
    public static final int HTTP_RESULT_ROOM_QR_DISABLED = 10002;

    // 响应码
    public int code;

    // 房间二维码图片url
    public String qrCode;

    // 房间二维码有效期
    public int expire;

    // 时间
    public long time;

    public int getCode() {
        return code;
    }

    public int getExpire() {
        return expire;
    }

    public String getQrCode() {
        return qrCode;
    }

    public long getTime() {
        return time;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setExpire(int expire) {
        this.expire = expire;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "GetRoomQrCodeEntity{"
                + "mCode=" + code
                + ", mQrCode='" + qrCode + '\''
                + ", mExpire=" + expire + '\''
                + ", mTime='" + time + '}';
    }

    public GetRoomQrCodeEntity() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(code);
        dest.writeString(qrCode);
        dest.writeInt(expire);
        // time needs writeLong to match readLong; using writeInt on one side would misalign every
        // value read after it.
        dest.writeLong(time);
    }

    public GetRoomQrCodeEntity(Parcel in) {
        super(in);
        code = in.readInt();
        qrCode = in.readString();
        expire = in.readInt();
        // Reads the eight-byte value written by writeLong.
        time = in.readLong();
    }

    public static final Parcelable.Creator<GetRoomQrCodeEntity> CREATOR = new Creator<GetRoomQrCodeEntity>() {
        @Override
        public GetRoomQrCodeEntity createFromParcel(Parcel source) {
            return new GetRoomQrCodeEntity(source);
        }

        @Override
        public GetRoomQrCodeEntity[] newArray(int size) {
            return new GetRoomQrCodeEntity[size];
        }
    };
}
