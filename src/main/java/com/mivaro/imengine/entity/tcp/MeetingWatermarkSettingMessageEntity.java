/*
 * Holds a meeting watermark setting (session, creator JID and name, timestamp and a show-watermark
 * flag) and carries it through an Android Parcel. writeToParcel fixes the field order, and the
 * Parcel constructor, reached through CREATOR, reads that same order back. The flag needs its own
 * encoding because it travels as a single byte rather than as a boolean.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 会议水印设置消息
 */
public class MeetingWatermarkSettingMessageEntity extends ProtocolEntity {
    /**
     * Resolved from the class itself, so it follows any rename of the class.
     */
    public static final String SIMPLE_NAME = MeetingWatermarkSettingMessageEntity.class
            .getSimpleName();

    /** 会议号 */
    public String sessionId;
    /** 创建者JID */
    public String creator;
    /** 创建者昵称 */
    public String creatorName;
    /** 时间戳 */
    public long timeStamp;
    /** 是否显示水印 */
    public boolean watermark;

    public MeetingWatermarkSettingMessageEntity() {
    }

    public String getCreator() {
        return creator;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public String getSessionId() {
        return sessionId;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public boolean isWatermark() {
        return watermark;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setWatermark(boolean watermark) {
        this.watermark = watermark;
    }

    @Override
    public String toString() {
        // Builds a log string listing the fields in declaration order. A null string field prints
        // as null inside the quotes.
        final StringBuffer sb = new StringBuffer("MeetingWatermarkSettingMessageEntity{");
        sb.append("mSessionId='").append(sessionId).append('\'');
        sb.append(", mCreator='").append(creator).append('\'');
        sb.append(", mCreatorName='").append(creatorName).append('\'');
        sb.append(", mTimeStamp=").append(timeStamp);
        sb.append(", mWatermark=").append(watermark);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Layout: three strings, a long, then one byte for the flag. The constructor below must
        // read in this same order.
        dest.writeString(sessionId);
        dest.writeString(creator);
        dest.writeString(creatorName);
        dest.writeLong(timeStamp);
        // The flag goes out as one byte: 1 for true and 0 for false.
        dest.writeByte(watermark ? (byte) 1 : (byte) 0);
    }

    public MeetingWatermarkSettingMessageEntity(Parcel in) {
        this.sessionId = in.readString();
        this.creator = in.readString();
        this.creatorName = in.readString();
        this.timeStamp = in.readLong();
        // Any nonzero byte reads as true. The 1 written above gives true and the 0 gives false.
        this.watermark = in.readByte() != 0;
    }

    /**
     * Parcelable requires this static field to rebuild instances and typed arrays.
     */
    public static final Parcelable.Creator<MeetingWatermarkSettingMessageEntity> CREATOR = new Parcelable.Creator<MeetingWatermarkSettingMessageEntity>() {
        @Override
        public MeetingWatermarkSettingMessageEntity createFromParcel(Parcel source) {
            return new MeetingWatermarkSettingMessageEntity(source);
        }

        @Override
        public MeetingWatermarkSettingMessageEntity[] newArray(int size) {
            return new MeetingWatermarkSettingMessageEntity[size];
        }
    };
}
