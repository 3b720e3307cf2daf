/*
 * Represents one member of a chat room with a jid, display name, remote avatar path, signature and
 * an administrator flag, and makes it Parcelable. Equality and hashing look only at the jid, so
 * hash-based collections of members deduplicate by jid. isEmpty and clear treat name, jid and
 * avatar path as the member's content.
 */
package com.mivaro.imengine.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class RoomMember implements Parcelable {

    /**
     * The administrator flag travels as an int: 1 means true and any other value false, matching
     * the 1 or 0 written by writeToParcel.
     */
    public RoomMember(Parcel source){
        this.mName = source.readString();
        this.mJId = source.readString();
        this.mRPath = source.readString();
        this.mSystem = source.readInt() == 1 ? true : false ;
        this.mSign = source.readString();
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flag) {
        dest.writeString(mName);
        dest.writeString(mJId);
        dest.writeString(mRPath);
        dest.writeInt(mSystem ? 1 : 0);
        dest.writeString(mSign);
    }
    
    public static final Creator<RoomMember> CREATOR = new Creator<RoomMember>() {

        @Override
        public RoomMember createFromParcel(Parcel source) {
            return new RoomMember(source);
        }

        @Override
        public RoomMember[] newArray(int size) {
            return new RoomMember[size];
        }
    };

    public static Creator<RoomMember> getCreator() {
        return CREATOR;
    }
    
    private static final String TAG = RoomMember.class.getSimpleName();

    /** User name /Own Remarks */
    private String mName;

    /** User id */
    private String mJId;

    /** Network avatar address */
    private String mRPath;

    /** System Administrator */
    private boolean mSystem;

    /** User signature */
    private String mSign;

    /**
     * All strings start as empty text, so isEmpty returns true for a member built this way.
     */
    public RoomMember() {
        this("", "", false, "", "");
    }

    public RoomMember(String name, String jid, String remotePhotoPath) {
        this(name, jid, false, "", remotePhotoPath);
    }

    public RoomMember(String name, String jid, boolean isSys, String remotePhotoPath) {
        this(name, jid, isSys, "", remotePhotoPath);
    }

    /**
     * Signature comes before the avatar path here, while the shorter constructors take the path
     * last and fill the signature with empty text; both are strings, so swapped arguments still
     * compile.
     */
    public RoomMember(String name, String jid, boolean isSys, String signature, String remotePhotoPath) {
        mName = name;
        mJId = jid;
        mRPath = remotePhotoPath;
        mSystem = isSys;
        mSign = signature;
    }

    /** Gets the user name */
    public String getName() {
        return mName;
    }

    /** Set the user name */
    public void setName(String name) {
        mName = name;
    }

    /** Get user Id */
    public String getJid() {
        return mJId;
    }

    /** Set the user id */
    public void setJid(String jid) {
        mJId = jid;
    }

    /** Get the user avatar address */
    public String getRemotePhotoPath() {
        return mRPath;
    }

    /** Set the user avatar address */
    public void setRemotePhotoPath(String remotePhotoPath) {
        mRPath = remotePhotoPath;

    }

    /** Whether the user is a system administrator */
    public boolean isSystem() {
        return mSystem;
    }

    /** Get the user signature */
    public String getSignature() {
        return mSign;
    }

    /** Set user signature */
    public void setSignature(String signature) {
        mSign = signature;
    }

    /**
     * Returns the constant "A" whatever the name is.
     */
    public String getLetter() {
        return "A";
    }

    /**
     * Two members are equal when their jids match, regardless of name, avatar or flags;
     * TextUtils.equals also counts two null jids as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof RoomMember) {
            return TextUtils.equals(((RoomMember) o).getJid(), mJId);
        }
        return false;
    }

    /**
     * Hashes the jid alone to stay consistent with equals; a null jid hashes to 0.
     */
    @Override
    public int hashCode() {
        return mJId == null ? 0 : mJId.hashCode();
    }

    /**
     * Requires name and jid to be non-null, since length() is called on them, while the avatar
     * path may be null or empty.
     */
    public boolean isEmpty() {
        return mName.length() == 0 && mJId.length() == 0 && TextUtils.isEmpty(mRPath);
    }

    /**
     * Leaves the administrator flag and signature unchanged; afterwards isEmpty returns true.
     */
    public void clear() {
        mName = "";
        mJId = "";
        mRPath = "";
    }

    @Override
    public String toString() {
        return "RoomMember [mName=" + mName + ", mJId=" + mJId + ", mRPath=" + mRPath + ", mSystem=" + mSystem
                + ", mSign=" + mSign + "]";
    }
}
