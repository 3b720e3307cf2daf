/*
 * Parcelable response entity whose only own field is an integer code, written after the parent
 * HttpEntity's data. It also declares a result constant and a pair of join/leave flags that are
 * kept here as shared values. Writing and reading follow the same order: parent state, then code.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 云信加入、退出直播间发言名单实体
 */
public class ApplyLiveRoomSpeakerEntity extends HttpEntity{

    /**
     * A constant for callers to compare with code. No method in this class uses it.
     */
    public static final int HTTP_RESULT_APPLY_SPEAK_REACHED_UPPER = 614;

    /**
     * These two flags are not result codes, and no field in this class holds them.
     */
    public static final int APPLY_TO_BE_SPEAKER_CANCEL = 0; //退出发言名单
    public static final int APPLY_TO_BE_SPEAKER = 1; //加入发言名单

    /**
     *{"code":0}
     */
    public int code;

    public int getCode() {
        return code;
    }

    /**
     * The parameter is named mCode, but it lands in the public code field, which callers can also
     * assign directly.
     */
    public void setCode(int mCode) {
        this.code = mCode;
    }

    @Override
    public String toString() {
        return "ApplyLiveRoomSpeakerEntity{" +
                "mCode=" + code +
                '}';
    }

    public ApplyLiveRoomSpeakerEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The parent's data precedes code here, as in the Parcel constructor.
        dest.writeInt(this.code);
    }

    public ApplyLiveRoomSpeakerEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
    }

    public static final Parcelable.Creator<ApplyLiveRoomSpeakerEntity> CREATOR = new Parcelable.Creator<ApplyLiveRoomSpeakerEntity>() {
        @Override
        public ApplyLiveRoomSpeakerEntity createFromParcel(Parcel source) {
            return new ApplyLiveRoomSpeakerEntity(source);
        }

        @Override
        public ApplyLiveRoomSpeakerEntity[] newArray(int size) {
            return new ApplyLiveRoomSpeakerEntity[size];
        }
    };
}
