package com.mivaro.snmessenger.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 移除群成员等待事件
 */

public class RemoveMemberPendingEntity implements IPendingEntity, Parcelable {
    /**
     * The only state carried by this pending event, and the only value parcelled.
     */
    private String mOuterJid;

    public String getOuterJid() {
        return mOuterJid;
    }

    public void setOuterJid(String outerJid) {
        mOuterJid = outerJid;
    }

    @Override
    public String toString() {
        return new StringBuffer("RemoveMemberPendingEntity{")
                .append(", mOuterJid='").append(mOuterJid).append('\'')
                .append("}")
                .toString();
    }

    /**
     * Leaves the jid null until setOuterJid is called.
     */
    public RemoveMemberPendingEntity() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Flatten this object in to a Parcel.
     *
     * @param dest  The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     *              May be 0 or {@link Parcelable#PARCELABLE_WRITE_RETURN_VALUE}.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A single string. The Parcel constructor reads exactly one string back, so any new field
        // must be added to both, in the same position.
        dest.writeString(mOuterJid);
    }

    public RemoveMemberPendingEntity(Parcel src) {
        // A null written by writeString reads back as null.
        mOuterJid = src.readString();
    }

    /**
     * Rebuilds instances from a parcel through the public constructor.
     */
    public static final Parcelable.Creator<RemoveMemberPendingEntity> CREATOR
            = new Parcelable.Creator<RemoveMemberPendingEntity>() {
        /**
         * Create a new instance of the Parcelable class, instantiating it
         * from the given Parcel whose data had previously been written by
         * {@link Parcelable#writeToParcel Parcelable.writeToParcel()}.
         *
         * @param source The Parcel to read the object's data from.
         * @return Returns a new instance of the Parcelable class.
         */
        @Override
        public RemoveMemberPendingEntity createFromParcel(Parcel source) {
            return new RemoveMemberPendingEntity(source);
        }

        /**
         * Create a new array of the Parcelable class.
         *
         * @param size Size of the array.
         * @return Returns an array of the Parcelable class, with every entry
         * initialized to null.
         */
        @Override
        public RemoveMemberPendingEntity[] newArray(int size) {
            return new RemoveMemberPendingEntity[size];
        }
    };
}
