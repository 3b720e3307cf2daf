/*
 * Holds the outcome of a create-live-room response: a result code, a nested room entity, a push
 * URL string and a long timestamp, plus named result codes to compare mCode against. writeToParcel
 * writes the base fields, code, room, URL and timestamp in that order. The Parcel constructor
 * reads them back in the same order, so a new field must be added at the same position in both.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;

/**
 * Create live room entity. It`s used for saving http response entity.
 */
public class CreateLiveRoomEntity extends HttpEntity {
    // 版本低，请升级
    public static final int HTTP_RESULT_VERSION_IS_TOO_LOW = 1;
    // 已在其他直播会中
    public static final int HTTP_RESULT_IN_OTHER_LIVE_MEETING = 605;
    // 已达到群组最大成员数
    public static final int HTTP_RESULT_MAX_MEMBERS_REACHED = 615;
    // 已在其他视频会或会话中
    public static final int HTTP_RESULT_IN_OTHER_VIDEO_MEETING_OR_P2P = 1005;

    /**
     * Holds 0 on a fresh instance, and 0 matches none of the named codes above.
     */
    public int mCode;
    /**
     * Null until it is set; a null room is written and read back as null.
     */
    public LiveRoomEntity mRoomInfo;
    public String mPushUrl;
    public long mTimestamp;

    public CreateLiveRoomEntity() {

    }

    public int getCode() {
        return mCode;
    }

    public LiveRoomEntity getRoomInfo() {
        return mRoomInfo;
    }

    public String getPushUrl() {
        return mPushUrl;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public void setCode(int code) {
        mCode = code;
    }

    public void setRoomInfo(LiveRoomEntity roomInfo) {
        mRoomInfo = roomInfo;
    }

    public void setPushUrl(String pushUrl) {
        mPushUrl = pushUrl;
    }

    public void setTimestamp(long timestamp) {
        mTimestamp = timestamp;
    }

    @Override
    public String toString() {
        return "CreateLiveRoomEntity{" +
                "mCode=" + mCode +
                ", mRoomInfo=" + mRoomInfo +
                ", mPushUrl='" + mPushUrl + '\'' +
                ", mTimestamp=" + mTimestamp +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.mCode);
        // The room is written with its class marker, and the constructor rebuilds it with
        // LiveRoomEntity's class loader.
        dest.writeParcelable(this.mRoomInfo, flags);
        dest.writeString(this.mPushUrl);
        // writeLong keeps all 64 bits, so the reader must use readLong at the same position.
        dest.writeLong(this.mTimestamp);
    }

    /**
     * Reads the base fields via super(in), then the code, room, URL and timestamp, mirroring
     * writeToParcel.
     */
    public CreateLiveRoomEntity(Parcel in) {
        super(in);
        this.mCode = in.readInt();
        this.mRoomInfo = in.readParcelable(LiveRoomEntity.class.getClassLoader());
        this.mPushUrl = in.readString();
        this.mTimestamp = in.readLong();
    }

    public static final Creator<CreateLiveRoomEntity> CREATOR = new Creator<CreateLiveRoomEntity>() {
        @Override
        public CreateLiveRoomEntity createFromParcel(Parcel source) {
            return new CreateLiveRoomEntity(source);
        }

        @Override
        public CreateLiveRoomEntity[] newArray(int size) {
            return new CreateLiveRoomEntity[size];
        }
    };

    /**
     * A result of 0 declares that no file descriptors or other special objects are in the
     * flattened form.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
