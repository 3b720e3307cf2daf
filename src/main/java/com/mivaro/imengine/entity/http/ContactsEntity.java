/*
 * Describes one contact: a staff record, an online status, whether the contact is a group member,
 * and whether a partnership exists. Two entities are equal when their staff records carry the same
 * non-null jid, and hashCode hashes that same jid. As a result, instances can serve as set or map
 * keys per contact regardless of their status and flags. All four fields go through a Parcel after
 * the base fields, with the booleans written as ints.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.text.TextUtils;

import com.mivaro.imengine.model.SmallStaffBean;

/**
 * Contacts entity. It`s used for saving http response entity.
 */
public class ContactsEntity extends HttpEntity {
    public final String simpleName = ContactsEntity.class.getSimpleName();
    public SmallStaffBean mStaff;
    /**
     * Starts at 8 until setOnline or a Parcel read replaces it.
     */
    public int mOnlineStatus = 8;
    public boolean mIsGroupMember = false;
    public boolean mHasPartnership;

    public ContactsEntity() {
    }

    public SmallStaffBean getStaff() {
        return mStaff;
    }

    public int getOnline() {
        return mOnlineStatus;
    }

    public boolean hasPartnership() {
        return mHasPartnership;
    }

    public void setStaff(SmallStaffBean staff) {
        mStaff = staff;
    }

    public void setOnline(int onlineStatus) {
        mOnlineStatus = onlineStatus;
    }

    public boolean isGroupMember() {
        return mIsGroupMember;
    }

    public void setGroupMember(boolean groupMember) {
        mIsGroupMember = groupMember;
    }

    public void setHasPartnership(boolean hasPartnership) {
        this.mHasPartnership = hasPartnership;
    }

    /**
     * An instance is equal to itself. Otherwise the other object must be a ContactsEntity, this
     * staff must be non-null, and both jids must match. Status and flags are ignored, so two
     * entities with jid "a" and online values 1 and 8 are equal. Two distinct entities with null
     * staff or a null jid on this side are never equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ContactsEntity)) {
            return false;
        }
        if (null == mStaff || null == obj) {
            return false;
        }
        ContactsEntity bean = (ContactsEntity) obj;
        if (bean.mStaff != null && mStaff.getJid() != null
                && mStaff.getJid().equals(bean.mStaff.getJid())) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Returns 0 for null staff or for a null or empty jid; otherwise it returns the jid's
        // hash. Equal entities share a non-null jid, so they always hash alike.
        if (null == mStaff) {
            return 0;
        }
        int result = 0;
        String slideName = mStaff.getJid();
        if (!TextUtils.isEmpty(slideName)) {
            result = slideName.hashCode();
        }
        return result;
    }

    @Override
    public String toString() {
        return "ContactsEntity{" +
                "mStaff=" + mStaff +
                ", mOnlineStatus=" + mOnlineStatus +
                ", mIsGroupMember=" + mIsGroupMember +
                ", mHasPartnership=" + mHasPartnership +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // A null staff is written as null, and readParcelable in the constructor returns it as
        // null.
        dest.writeParcelable(this.mStaff, flags);
        dest.writeInt(this.mOnlineStatus);
        // Each boolean is written as 1 or 0, and the constructor treats only 1 as true.
        dest.writeInt(this.mIsGroupMember ? 1 : 0);
        dest.writeInt(this.mHasPartnership ? 1 : 0);
    }

    /**
     * The fields are read in the exact order writeToParcel wrote them, after super(in) has taken
     * the base fields.
     */
    public ContactsEntity(Parcel in) {
        super(in);
        this.mStaff = in.readParcelable(SmallStaffBean.class.getClassLoader());
        this.mOnlineStatus = in.readInt();
        this.mIsGroupMember = in.readInt() == 1;
        this.mHasPartnership = in.readInt() == 1;
    }

    public static final Creator<ContactsEntity> CREATOR = new Creator<ContactsEntity>() {
        @Override
        public ContactsEntity createFromParcel(Parcel source) {
            return new ContactsEntity(source);
        }

        @Override
        public ContactsEntity[] newArray(int size) {
            return new ContactsEntity[size];
        }
    };
}
