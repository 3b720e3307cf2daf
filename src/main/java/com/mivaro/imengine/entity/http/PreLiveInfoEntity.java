/*
 * Extends the preview details with live-room data: a room id and room number, plus six flags for
 * lock, sending messages, video recording, rewards, replay and Q&A. Its parcel is the
 * PreInfoEntity block, then the two room strings, then the six flags in declaration order. The
 * Parcel constructor used by CREATOR calls super(in) first, so the base block is read before any
 * room field. toString wraps the base class's output inside its own braces.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 直播预览实体
 */
public class PreLiveInfoEntity extends PreInfoEntity {
    /** 直播房间ID **/
    public String roomId;
    /** 直播房间号 **/
    public String roomNumber;
    /** 房间是否上锁 **/
    public boolean lock;
    /** 是否可发言 **/
    public boolean sendMsgEnable;
    /** 是否录制视频 **/
    public boolean videoRecord;
    /** 是否启用打赏 **/
    public boolean rewardEnable;
    /** 是否可回放 **/
    public boolean replayEnable;
    /** 是否启用问答 **/
    public boolean qaEnable;

    /**
     * Calls the base no-arg constructor implicitly. All six flags start false and both room
     * strings start null.
     */
    public PreLiveInfoEntity() {
    }

    public String getRoomId() {
        return roomId;
    }

    public String getRoomNumber() {
        return roomNumber;
    }

    public boolean isLock() {
        return lock;
    }

    public boolean isQaEnable() {
        return qaEnable;
    }

    public boolean isReplayEnable() {
        return replayEnable;
    }

    public boolean isRewardEnable() {
        return rewardEnable;
    }

    public boolean isSendMsgEnable() {
        return sendMsgEnable;
    }

    public boolean isVideoRecord() {
        return videoRecord;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    public void setQaEnable(boolean qaEnable) {
        this.qaEnable = qaEnable;
    }

    public void setReplayEnable(boolean replayEnable) {
        this.replayEnable = replayEnable;
    }

    public void setRewardEnable(boolean rewardEnable) {
        this.rewardEnable = rewardEnable;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setRoomNumber(String roomNumber) {
        this.roomNumber = roomNumber;
    }

    public void setSendMsgEnable(boolean sendMsgEnable) {
        this.sendMsgEnable = sendMsgEnable;
    }

    public void setVideoRecord(boolean videoRecord) {
        this.videoRecord = videoRecord;
    }

    @Override
    public String toString() {
        // Nests the base output, giving text such as PreLiveInfoEntity{PreInfoEntity{...},
        // mRoomId='r1', ...}.
        return "PreLiveInfoEntity{"
                + super.toString()
                + ", mRoomId='"
                + roomId
                + '\''
                + ", mRoomNumber='"
                + roomNumber
                + '\''
                + ", mLock="
                + lock
                + ", mSendMsgEnable="
                + sendMsgEnable
                + ", mVideoRecord="
                + videoRecord
                + ", mRewardEnable="
                + rewardEnable
                + ", mReplayEnable="
                + replayEnable
                + ", mQaEnable="
                + qaEnable
                + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields go first because the Parcel constructor reads them through super(in)
        // before the room id and number.
        super.writeToParcel(dest, flags);
        dest.writeString(this.roomId);
        dest.writeString(this.roomNumber);
        // Each flag is written as int 1 for true or 0 for false, in the order lock, sendMsgEnable,
        // videoRecord, rewardEnable, replayEnable, qaEnable.
        dest.writeInt(this.lock ? 1 : 0);
        dest.writeInt(this.sendMsgEnable ? 1 : 0);
        dest.writeInt(this.videoRecord ? 1 : 0);
        dest.writeInt(this.rewardEnable ? 1 : 0);
        dest.writeInt(this.replayEnable ? 1 : 0);
        dest.writeInt(this.qaEnable ? 1 : 0);
    }

    public PreLiveInfoEntity(Parcel in) {
        // super(in) has to run first; it reads every PreInfoEntity field, guestList included,
        // before this constructor reads the room strings.
        super(in);
        this.roomId = in.readString();
        this.roomNumber = in.readString();
        // The flags are read in the same sequence they are written, and a nonzero value gives
        // true.
        this.lock = in.readByte() != 0;
        this.sendMsgEnable = in.readByte() != 0;
        this.videoRecord = in.readByte() != 0;
        this.rewardEnable = in.readByte() != 0;
        this.replayEnable = in.readByte() != 0;
        this.qaEnable = in.readByte() != 0;
    }

    /**
     * Android finds this field by name for the subclass. createFromParcel calls the Parcel
     * constructor above rather than the base CREATOR.
     */
    public static final Parcelable.Creator<PreLiveInfoEntity> CREATOR = new Parcelable.Creator<PreLiveInfoEntity>() {
        @Override
        public PreLiveInfoEntity createFromParcel(Parcel source) {
            return new PreLiveInfoEntity(source);
        }
        
        @Override
        public PreLiveInfoEntity[] newArray(int size) {
            return new PreLiveInfoEntity[size];
        }
    };
}
