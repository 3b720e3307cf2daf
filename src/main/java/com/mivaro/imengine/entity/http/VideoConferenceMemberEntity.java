/*
 * Holds one conference member's id, nickname, avatar and compare key, and passes it through a
 * Parcel as four strings in a fixed order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;

/**
 * @Desc : 会议成员实体类
 */
public class VideoConferenceMemberEntity extends HttpEntity {
    public String mUserId;//会议成员ID
    public String mNickName;//会议成员昵称
    public String mHeadImage;//会议成员头像
    public String mCompareKey;//会议成员拼音首字母

    /**
     * Leaves all four strings null, which toString prints as null.
     */
    public VideoConferenceMemberEntity() {
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public String getNickName() {
        return mNickName;
    }

    public void setNickName(String nickName) {
        mNickName = nickName;
    }

    public String getHeadImage() {
        return mHeadImage;
    }

    public void setHeadImage(String headImage) {
        mHeadImage = headImage;
    }

    public String getCompareKey() {
        return mCompareKey;
    }

    public void setCompareKey(String compareKey) {
        mCompareKey = compareKey;
    }

    @Override
    public String toString() {
        return "VideoConferenceMemberEntity{" +
                "mUserId='" + mUserId + '\'' +
                ", mNickName='" + mNickName + '\'' +
                ", mHeadImage='" + mHeadImage + '\'' +
                ", mCompareKey='" + mCompareKey + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Must keep the same order the Parcel constructor reads. All four fields are strings, so
        // swapping two lines would silently swap the values on the receiving side instead of
        // failing.
        parcel.writeString(mUserId);
        parcel.writeString(mNickName);
        parcel.writeString(mHeadImage);
        parcel.writeString(mCompareKey);
    }

    /**
     * Mirrors writeToParcel line for line; a string written as null reads back as null.
     */
    public VideoConferenceMemberEntity(Parcel parcel) {
        mUserId = parcel.readString();
        mNickName = parcel.readString();
        mHeadImage = parcel.readString();
        mCompareKey = parcel.readString();
    }

    /**
     * Android looks up this static field by name to unparcel members.
     */
    public static final Creator<VideoConferenceMemberEntity> CREATOR = new Creator<VideoConferenceMemberEntity>() {
        @Override
        public VideoConferenceMemberEntity createFromParcel(Parcel in) {
            return new VideoConferenceMemberEntity(in);
        }

        @Override
        public VideoConferenceMemberEntity[] newArray(int size) {
            return new VideoConferenceMemberEntity[size];
        }
    };
}
