/*
 * Describes one room as a plain Parcelable data holder: owner and creator ids with their
 * VcardEntity objects, room number and key, timing, channel id and status flags. The Parcel
 * constructor and writeToParcel list the twenty fields in the same order, and that shared order is
 * the only thing that matches values to fields. CREATOR connects both methods to the framework.
 * The getters and setters only expose the public fields.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

public class LivingRoomEntity implements Parcelable {

    /**
     * owner and creator are separate ids, each paired with its own VcardEntity (ownerVcard and
     * creatorVcard). Nothing in this class links an id to its vcard, so setting one does not
     * update the other.
     */
    public String owner;
    public String creator;
    /**
     * 主持人vcard对象
     */
    public VcardEntity ownerVcard;
    /**
     * 房间号
     */
    public String roomNumber;
    /**
     * 房间内是否禁止移动端（IOS,android）登陆。
     * true：禁止；false：不禁止。
     */
    public boolean forbidMobile;
    /**
     * 标识设定房间人数上限  true的情况下为人数限制。
     */
    public boolean limited;
    /**
     * 结束时间
     */
    public long endDate;
    /**
     * 标题（主题）
     */
    public String subject;
    /**
     * 房间是否解散 true 为解散 false为未解散
     */
    public boolean dismissed;
    /**
     * Parceled as a plain int between dismissed and roomId; this class puts no limit on its
     * values.
     */
    public int type;
    /**
     * 房间Id
     */
    public String roomId;
    /**
     * 时长
     */
    public int duration;
    /**
     * 开始时间
     */
    public long beginDate;
    /**
     * 发言人
     */
    public String speaker;
    /**
     * 房间密钥
     */
    public String roomKey;
    /**
     * 群主vcard对象
     */
    public VcardEntity creatorVcard;
    /**
     * 房间是否锁定
     */
    public boolean locked;
    /**
     * 最后修改时间
     */
    public long lastModifyDate;
    /**
     * 房间的channelId
     */
    public String channelId;
    /**
     * 创建时间
     */
    public long createDate;

    /**
     * Leaves every reference field null, every boolean false and every number zero until set.
     */
    public LivingRoomEntity() {
    }


    /**
     * Reads fields in the order writeToParcel writes them. The two vcards are read with
     * VcardEntity's class loader so the Parcel can instantiate that class, and a vcard written as
     * null comes back as null.
     */
    public LivingRoomEntity(Parcel in) {
        this.owner = in.readString();
        this.creator = in.readString();
        this.ownerVcard = in.readParcelable(VcardEntity.class.getClassLoader());
        this.roomNumber = in.readString();
        // Booleans are stored as ints, and only the value 1 reads back as true.
        this.forbidMobile = in.readInt() == 1;
        this.limited = in.readInt() == 1;
        this.endDate = in.readLong();
        this.subject = in.readString();
        this.dismissed = in.readInt() == 1;
        this.type = in.readInt();
        this.roomId = in.readString();
        // duration is an int while the three dates are longs, so readInt must be used here and
        // readLong for the dates; otherwise every following read shifts.
        this.duration = in.readInt();
        this.beginDate = in.readLong();
        this.speaker = in.readString();
        this.roomKey = in.readString();
        this.creatorVcard = in.readParcelable(VcardEntity.class.getClassLoader());
        this.locked = in.readInt() == 1;
        this.lastModifyDate = in.readLong();
        this.channelId = in.readString();
        // createDate is the last value. A new field belongs after this read and after the matching
        // write, so both methods stay aligned.
        this.createDate = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.owner);
        dest.writeString(this.creator);
        // writeParcelable records the vcard's class name before its contents, which lets
        // readParcelable rebuild the right type. The caller's flags are passed on to the nested
        // write.
        dest.writeParcelable(this.ownerVcard, flags);
        dest.writeString(this.roomNumber);
        dest.writeInt(this.forbidMobile ? 1 : 0);
        dest.writeInt(this.limited ? 1 : 0);
        dest.writeLong(this.endDate);
        dest.writeString(this.subject);
        dest.writeInt(this.dismissed ? 1 : 0);
        dest.writeInt(this.type);
        dest.writeString(this.roomId);
        dest.writeInt(this.duration);
        dest.writeLong(this.beginDate);
        dest.writeString(this.speaker);
        dest.writeString(this.roomKey);
        dest.writeParcelable(this.creatorVcard, flags);
        dest.writeInt(this.locked ? 1 : 0);
        dest.writeLong(this.lastModifyDate);
        dest.writeString(this.channelId);
        dest.writeLong(this.createDate);
    }

    @Override
    public int describeContents() {
        // Zero: no file descriptors are carried.
        return 0;
    }

    /**
     * Used by the Parcelable framework to rebuild instances through the Parcel constructor and to
     * allocate typed arrays.
     */
    public static final Creator<LivingRoomEntity> CREATOR = new Creator<LivingRoomEntity>() {
        @Override
        public LivingRoomEntity createFromParcel(Parcel source) {
            return new LivingRoomEntity(source);
        }

        @Override
        public LivingRoomEntity[] newArray(int size) {
            return new LivingRoomEntity[size];
        }
    };

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public VcardEntity getOwnerVcard() {
        return ownerVcard;
    }

    public void setOwnerVcard(VcardEntity ownerVcard) {
        this.ownerVcard = ownerVcard;
    }

    public String getRoomNumber() {
        return roomNumber;
    }

    public void setRoomNumber(String roomNumber) {
        this.roomNumber = roomNumber;
    }

    public boolean isForbidMobile() {
        return forbidMobile;
    }

    public void setForbidMobile(boolean forbidMobile) {
        this.forbidMobile = forbidMobile;
    }

    public boolean isLimited() {
        return limited;
    }

    public void setLimited(boolean limited) {
        this.limited = limited;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public boolean isDismissed() {
        return dismissed;
    }

    public void setDismissed(boolean dismissed) {
        this.dismissed = dismissed;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(long beginDate) {
        this.beginDate = beginDate;
    }

    public String getSpeaker() {
        return speaker;
    }

    public void setSpeaker(String speaker) {
        this.speaker = speaker;
    }

    public String getRoomKey() {
        return roomKey;
    }

    public void setRoomKey(String roomKey) {
        this.roomKey = roomKey;
    }

    public VcardEntity getCreatorVcard() {
        return creatorVcard;
    }

    public void setCreatorVcard(VcardEntity creatorVcard) {
        this.creatorVcard = creatorVcard;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public long getLastModifyDate() {
        return lastModifyDate;
    }

    public void setLastModifyDate(long lastModifyDate) {
        this.lastModifyDate = lastModifyDate;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    @Override
    public String toString() {
        // Nested vcards are appended through string concatenation, which prints "null" for a
        // missing vcard and otherwise whatever VcardEntity's toString returns. The labels use an
        // "m" prefix that the field names lack.
        return "LivingRoomEntity{" +
                "mOwner='" + owner + '\'' +
                ", mCreator='" + creator + '\'' +
                ", mOwnerVcard=" + ownerVcard +
                ", mRoomNumber='" + roomNumber + '\'' +
                ", mForbidMobile=" + forbidMobile +
                ", mLimited=" + limited +
                ", mEndDate=" + endDate +
                ", mSubject='" + subject + '\'' +
                ", mDismissed=" + dismissed +
                ", mType=" + type +
                ", mRoomId='" + roomId + '\'' +
                ", mDuration=" + duration +
                ", mBeginDate=" + beginDate +
                ", mSpeaker='" + speaker + '\'' +
                ", mRoomKey='" + roomKey + '\'' +
                ", mCreatorVcard=" + creatorVcard +
                ", mLocked=" + locked +
                ", mLastModifyDate=" + lastModifyDate +
                ", mChannelId='" + channelId + '\'' +
                ", mCreateDate=" + createDate +
                '}';
    }
}
