/*
 * Holds one emoji record (an id string, a file name and an update timestamp) and moves it across
 * Android Parcels. writeToParcel writes the three fields as string, string, long, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same order. Any added field must
 * be written and read at the same position on both sides.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

public class EmojiMessageEntity extends ProtocolEntity {
    // 表情Id
    public String requestId;
    // 表情名
    public String fileName;
    // 更新时间
    public long updateTime;

    public EmojiMessageEntity() {
    }

    public String getFileName() {
        return fileName;
    }

    public String getRequestId() {
        return requestId;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public String toString() {
        return "EmojiMessageEntity{" +
                "mRequestId='" + requestId + '\'' +
                ", mFileName='" + fileName + '\'' +
                ", mUpdateTime=" + updateTime +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.requestId);
        dest.writeString(this.fileName);
        dest.writeLong(this.updateTime);
    }

    /**
     * Reads the fields strictly in the order writeToParcel wrote them; swapping two reads would
     * mix up the two strings or misread the long. A null string survives the round trip, because
     * readString returns null where writeString wrote null.
     */
    public EmojiMessageEntity(Parcel in) {
        this.requestId = in.readString();
        this.fileName = in.readString();
        this.updateTime = in.readLong();
    }

    public static final Parcelable.Creator<EmojiMessageEntity> CREATOR = new Parcelable.Creator<EmojiMessageEntity>() {
        @Override
        public EmojiMessageEntity createFromParcel(Parcel source) {
            return new EmojiMessageEntity(source);
        }

        @Override
        public EmojiMessageEntity[] newArray(int size) {
            return new EmojiMessageEntity[size];
        }
    };
}
