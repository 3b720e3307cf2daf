/*
 * Holds the receipt state of a ding session: the creator and creator nickname, the creation time,
 * a confirm flag, a sequence number, and two int codes for status and category. status starts at
 * STATUS_INVALID and category at CATEGORY_INVALID, so a receipt built with the no-argument
 * constructor reads as unset until a caller assigns them. Parcel round trips go through
 * writeToParcel and the Parcel constructor in one fixed order, with the boolean carried as an int.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

public class DingReceiptEntity extends ProtocolEntity {

    public static final String TAG = DingReceiptEntity.class.getSimpleName();

    /**
     * Status codes, where -1 marks a receipt whose status has not been set. Nothing here checks
     * that status holds one of these values.
     */
    public static final int STATUS_INVALID = -1;

    public static final int STATUS_RECEIVE = 0;

    public static final int STATUS_READ = 1;

    public static final int STATUS_CONFIRM = 2;

    public static final int STATUS_CATEGORY = 3;

    /**
     * Category codes, where -1 means not set. Like status, category is stored and parcelled
     * without any check.
     */
    public static final int CATEGORY_INVALID = -1;

    public static final int CATEGORY_ONGOING = 0;

    public static final int CATEGORY_ARCHIVE = 1;

    public String sessionId;

    public String creator;

    public String creatorNickname;

    public long createTime;

    public boolean confirm;

    public long seq;

    /**
     * The default is -1 rather than Java's 0 because 0 is STATUS_RECEIVE. Without it, a fresh
     * object would look like a received receipt.
     */
    public int status = STATUS_INVALID;

    /**
     * The same reasoning applies: 0 is CATEGORY_ONGOING, so -1 marks a category that has not been
     * assigned.
     */
    public int category = CATEGORY_INVALID;

    public int getCategory() {
        return category;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getCreator() {
        return creator;
    }

    public String getCreatorNickname() {
        return creatorNickname;
    }

    public long getSeq() {
        return seq;
    }

    public String getSessionId() {
        return sessionId;
    }

    public int getStatus() {
        return status;
    }

    public boolean isConfirm() {
        return confirm;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setConfirm(boolean confirm) {
        this.confirm = confirm;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setCreatorNickname(String creatorNickname) {
        this.creatorNickname = creatorNickname;
    }

    public void setSeq(long seq) {
        this.seq = seq;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "DingReceiptEntity{" +
                "mSessionId='" + sessionId + '\'' +
                ", mCreator='" + creator + '\'' +
                ", mCreatorNickname='" + creatorNickname + '\'' +
                ", mCreateTime=" + createTime +
                ", mConfirm=" + confirm +
                ", mSeq=" + seq +
                ", mStatus=" + status +
                ", mCategory=" + category +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sessionId);
        dest.writeString(creator);
        dest.writeString(creatorNickname);
        dest.writeLong(createTime);
        // confirm is encoded as the int 1 for true and 0 for false. The constructor decodes it by
        // comparing with 1.
        dest.writeInt((confirm ? 1 : 0));
        dest.writeLong(seq);
        dest.writeInt(status);
        // The full order is sessionId, creator, creatorNickname, createTime, confirm, seq, status,
        // category. The two trailing ints must be read in this order, or status and category swap.
        dest.writeInt(category);
    }

    public DingReceiptEntity() {}

    public static final Parcelable.Creator<DingReceiptEntity> CREATOR = new Parcelable.Creator<DingReceiptEntity>() {
        @Override
        public DingReceiptEntity createFromParcel(Parcel source) {
            return new DingReceiptEntity(source);
        }

        @Override
        public DingReceiptEntity[] newArray(int size) {
            return new DingReceiptEntity[size];
        }
    };

    public DingReceiptEntity(Parcel in) {
        sessionId = in.readString();
        creator = in.readString();
        creatorNickname = in.readString();
        createTime = in.readLong();
        // Only the exact value 1 gives true; any other int gives false.
        confirm = in.readInt() == 1;
        seq = in.readLong();
        // The values read here replace the field initializers. A receipt whose status or category
        // was never set is written as -1 and still arrives as -1.
        status = in.readInt();
        category = in.readInt();
    }
}
