/*
 * Carries a push about emoji changes (an operation name, the list of affected emoji records and a
 * version number) and passes it through Android Parcels. Serialization writes the operation
 * string, then the list as a typed list of EmojiMessageEntity, then the version. The Parcel
 * constructor reads the same three items in the same order and uses EmojiMessageEntity.CREATOR to
 * rebuild each list element.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class EmojiPushMessageEntity extends ProtocolEntity {
    // 操作类型
    // 添加表情
    public static final String ADD_EMOJI = "addEmoji";
    // 修改表情
    public static final String CHANGE_EMOJI = "changeEmojiOrder";
    // 删除表情
    public static final String DELETE_EMOJI = "deleteEmoji";
    /**
     * Plain String; the constants above give the operation names, but nothing in this class checks
     * the field against them.
     */
    public String operationType;
    // 表情列表
    public ArrayList<EmojiMessageEntity> emojis;
    // 表情版本号
    public long version;

    public String getOperationType() {
        return operationType;
    }

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }

    public ArrayList<EmojiMessageEntity> getEmojis() {
        return emojis;
    }

    public void setEmojis(ArrayList<EmojiMessageEntity> emojis) {
        this.emojis = emojis;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "EmojiPushMessageEntity{" +
                "mOperationType='" + operationType + '\'' +
                ", mEmojis=" + emojis +
                ", mVersion=" + version +
                '}';
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.operationType);
        // A null list is written as a marker, so createTypedArrayList in the constructor gives
        // back null rather than an empty list; an empty list comes back empty.
        dest.writeTypedList(this.emojis);
        dest.writeLong(this.version);
    }

    public EmojiPushMessageEntity() {
    }

    public EmojiPushMessageEntity(Parcel in) {
        this.operationType = in.readString();
        this.emojis = in.createTypedArrayList(EmojiMessageEntity.CREATOR);
        this.version = in.readLong();
    }

    public static final Parcelable.Creator<EmojiPushMessageEntity> CREATOR = new Parcelable.Creator<EmojiPushMessageEntity>() {
        @Override
        public EmojiPushMessageEntity createFromParcel(Parcel source) {
            return new EmojiPushMessageEntity(source);
        }

        @Override
        public EmojiPushMessageEntity[] newArray(int size) {
            return new EmojiPushMessageEntity[size];
        }
    };
}
