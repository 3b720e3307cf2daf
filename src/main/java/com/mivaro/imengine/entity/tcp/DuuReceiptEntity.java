/*
 * Holds a receipt for a session from one creator, with a timestamp, a confirm flag, a sequence
 * number, a status and a category, and passes it through a Parcel. status and category begin at
 * their INVALID constants, so an instance whose values were never set is not mistaken for one set
 * to 0. writeToParcel and the Parcel constructor, reached through CREATOR, handle the eight fields
 * in the same order.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;

public class DuuReceiptEntity extends ProtocolEntity {

    /**
     * These are the status codes kept in status. STATUS_RECEIVE shares the value 0 with the int
     * default, so without the initialiser below a fresh object would read as STATUS_RECEIVE.
     */
    public static final int STATUS_RECEIVE = 0;

    public static final int STATUS_READ = 1;

    public static final int STATUS_CONFIRM = 2;

    public static final int STATUS_CATEGORY = 3;

    public static final int STATUS_INVALID = -1;

    /**
     * These are the category codes kept in category. CATEGORY_ONGOING is 0, so the field starts at
     * CATEGORY_INVALID to keep an unset object from reading as ongoing.
     */
    public static final int CATEGORY_ARCHIVE = 1;

    public static final int CATEGORY_ONGOING = 0;

    public static final int CATEGORY_INVALID = -1;

    public static final String TAG = DuuReceiptEntity.class.getSimpleName();

    public static final Creator<DuuReceiptEntity> CREATOR = new Creator<DuuReceiptEntity>() {

        @Override
        public DuuReceiptEntity createFromParcel(Parcel source) {
            return new DuuReceiptEntity(source);
        }

        @Override
        public DuuReceiptEntity[] newArray(int size) {
            return new DuuReceiptEntity[size];
        }
    };

    public String sessionId;

    public String creator;

    public String creatorNickname;

    public long createTime;

    public boolean confirm;

    public long seq;

    /**
     * These initialisers run for every constructor, but the Parcel constructor then overwrites
     * both fields with the written values, so an unset -1 round-trips as -1.
     */
    public int status = STATUS_INVALID;

    public int category = CATEGORY_INVALID;

    public DuuReceiptEntity() {
        super();
    }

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
        return "DuuReceiptEntity{"
                + "mSessionId='"
                + sessionId
                + '\''
                + ", mCreator='"
                + creator
                + '\''
                + ", mCreatorNickname='"
                + creatorNickname
                + '\''
                + ", mCreateTime="
                + createTime
                + ", mConfirm="
                + confirm
                + ", mSeq="
                + seq
                + ", mStatus="
                + status
                + ", mCategory="
                + category
                + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sessionId);
        dest.writeString(this.creator);
        dest.writeString(this.creatorNickname);
        dest.writeLong(this.createTime);
        // confirm is stored as an int, 1 for true and 0 for false.
        dest.writeInt(this.confirm ? 1 : 0);
        dest.writeLong(this.seq);
        dest.writeInt(this.status);
        dest.writeInt(this.category);
    }

    public DuuReceiptEntity(Parcel in) {
        this.sessionId = in.readString();
        this.creator = in.readString();
        this.creatorNickname = in.readString();
        this.createTime = in.readLong();
        // Only an exact 1 reads back as true; 0 or any other int reads as false.
        this.confirm = in.readInt() == 1;
        this.seq = in.readLong();
        this.status = in.readInt();
        this.category = in.readInt();
    }
}
