/*
 * Holds the details of a booked meeting, added to the fields inherited from PreInfoEntity, and
 * lets an instance travel between Android components as a Parcelable. Callers fill it through the
 * public fields or the setters. writeToParcel and the Parcel constructor must handle the parent's
 * fields first and then the same own fields in the same order, or the values come back shifted.
 * CREATOR is the static hook Android uses to rebuild instances from a Parcel.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 预约会议相关信息.
 */
public class PreMeetingInfoEntity extends PreInfoEntity {
    
    // 预约会议号
    public String meetingNumber;
    // 预约会议唯一id
    public String meetingId;
    // 预约会议类型
    public int type;
    // 预约会议房间类型
    public int roomType;
    // 预约会议布局模式
    public int mode;
    // 预约会议密码
    public String password;
    // 预约会议是否打开全屏水印
    public boolean watermark = true;
    // 预约会议是否自由发言
    public boolean freeTalk = true;
    
    public String getMeetingId() {
        return meetingId;
    }
    
    public String getMeetingNumber() {
        return meetingNumber;
    }
    
    public int getMode() {
        return mode;
    }
    
    public String getPassword() {
        return password;
    }
    
    public int getRoomType() {
        return roomType;
    }
    
    public int getType() {
        return type;
    }
    
    public boolean isFreeTalk() {
        return freeTalk;
    }
    
    public boolean isWatermark() {
        return watermark;
    }
    
    public void setFreeTalk(boolean freeTalk) {
        this.freeTalk = freeTalk;
    }
    
    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }
    
    public void setMeetingNumber(String meetingNumber) {
        this.meetingNumber = meetingNumber;
    }
    
    public void setMode(int mode) {
        this.mode = mode;
    }
    
    public void setPassword(String password) {
        this.password = password;
    }
    
    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }
    
    public void setType(int type) {
        this.type = type;
    }
    
    public void setWatermark(boolean watermark) {
        this.watermark = watermark;
    }
    
    @Override
    public String toString() {
        // The parent's toString is nested under "super=" before this class's own fields. String
        // fields are wrapped in quotes, so a null prints as 'null'.
        final StringBuffer sb = new StringBuffer("PreMeetingInfoEntity{");
        sb.append("super=").append(super.toString());
        sb.append(", mMeetingNumber='")
            .append(meetingNumber)
            .append('\'');
        sb.append(", mMeetingId='").append(meetingId).append('\'');
        sb.append(", mType=").append(type);
        sb.append(", mRoomType=").append(roomType);
        sb.append(", mMode=").append(mode);
        sb.append(", mPassword='").append(password).append('\'');
        sb.append(", mWatermark=").append(watermark);
        sb.append(", mFreeTalk=").append(freeTalk);
        sb.append('}');
        return sb.toString();
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent fields go first because the Parcel constructor calls super(in) before its own
        // reads.
        super.writeToParcel(dest, flags);
        dest.writeString(this.meetingNumber);
        dest.writeString(this.meetingId);
        dest.writeInt(this.type);
        dest.writeInt(this.roomType);
        dest.writeInt(this.mode);
        dest.writeString(this.password);
        // Each boolean is stored as a single byte, 1 for true and 0 for false.
        dest.writeByte(watermark ? (byte) 1 : (byte) 0);
        dest.writeByte(freeTalk ? (byte) 1 : (byte) 0);
    }
    
    /**
     * A fresh instance keeps watermark and freeTalk at their declared default of true. The other
     * fields start as null or 0.
     */
    public PreMeetingInfoEntity() {
    }
    
    /**
     * Reads in exactly the order writeToParcel wrote: parent fields, then meeting number, id,
     * type, room type, mode, password, watermark and freeTalk. Swapping any two reads would hand
     * every later field the wrong value.
     */
    public PreMeetingInfoEntity(Parcel in) {
        super(in);
        this.meetingNumber = in.readString();
        this.meetingId = in.readString();
        this.type = in.readInt();
        this.roomType = in.readInt();
        this.mode = in.readInt();
        this.password = in.readString();
        // Any nonzero byte reads back as true, so the 1/0 bytes written above round-trip. For
        // example, watermark=false is written as 0, and 0 != 0 is false.
        this.watermark = in.readByte() != 0;
        this.freeTalk = in.readByte() != 0;
    }
    
    @Override
    public int describeContents() {
        // 0 means the flattened form holds no special objects such as file descriptors.
        return 0;
    }
    
    /**
     * createFromParcel delegates to the Parcel constructor. Android finds this field by its name,
     * CREATOR.
     */
    public static final Parcelable.Creator<PreMeetingInfoEntity> CREATOR = new Parcelable.Creator<PreMeetingInfoEntity>() {
        @Override
        public PreMeetingInfoEntity createFromParcel(Parcel source) {
            return new PreMeetingInfoEntity(source);
        }
        
        @Override
        public PreMeetingInfoEntity[] newArray(int size) {
            // Only the array is sized here, and its elements start as null.
            return new PreMeetingInfoEntity[size];
        }
    };
}
