/*
 * Holds the descriptive data of a group chat room as mutable fields and makes it Parcelable so it
 * can be passed between Android components. The Parcel constructor and writeToParcel mirror each
 * other value by value. Apart from that parcel code, the methods are plain accessors and a debug
 * string.
 */
package com.mivaro.imengine.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class RoomInfo implements Parcelable {

    private String mRoomJid;
    private String mSubject;
    private int mSum;
    private String mCreateTime;
    private String mRoomOwners;
    private String mRoomCreator;
    /**
     * Only the no-argument constructor keeps -100, and only until setType is called; a parcelled
     * instance always takes whatever type was written.
     */
    private int mType = -100;
    private String mName;
    private String mImg;

    public RoomInfo(){}

    /**
     * Reads in the order writeToParcel writes, which differs from the field declaration order:
     * creation time comes before sum, so reordering the reads to match the declarations would read
     * the int slot as a string.
     */
    public RoomInfo(Parcel source){
        mRoomJid = source.readString();
        mSubject = source.readString();
        mCreateTime = source.readString();
        mSum = source.readInt();
        mRoomOwners = source.readString();
        mRoomCreator = source.readString();
        mType = source.readInt();
        mName = source.readString();
        mImg = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flag argument is ignored; each value is a string or int, written in the same sequence
     * the Parcel constructor reads.
     */
    @Override
    public void writeToParcel(Parcel dest, int flag) {
        dest.writeString(mRoomJid);
        dest.writeString(mSubject);
        dest.writeString(mCreateTime);
        dest.writeInt(mSum);
        dest.writeString(mRoomOwners);
        dest.writeString(mRoomCreator);
        dest.writeInt(mType);
        dest.writeString(mName);
        dest.writeString(mImg);
    }

    /**
     * Android uses this creator to rebuild a RoomInfo from a parcel; newArray returns an array of
     * nulls of the requested size.
     */
    public static final Creator<RoomInfo > CREATOR = new Creator<RoomInfo >(){

        @Override
        public RoomInfo  createFromParcel(Parcel source) {
            return new RoomInfo (source);
        }

        @Override
        public RoomInfo [] newArray(int size) {
            return new RoomInfo[size];
        }
    };

    /**
     * 群聊唯一标识
     *
     * @return mRoomJid
     */
    public String getRoomJid() {
        return mRoomJid;
    }

    /**
     * 群jid
     *
     * @param mRoomJid
     */
    public void setRoomJid(String mRoomJid) {
        this.mRoomJid = mRoomJid;
    }

    /**
     * @return mSubject
     */
    public String getSubject() {
        return mSubject;
    }

    public void setSubject(String s) {
        this.mSubject = s;
    }

    /**
     * @return mSum
     */
    public int getSum() {
        return mSum;
    }

    public void setSum(int s) {
        this.mSum = s;
    }

    /**
     * group create time (string)
     *
     * @return mCreateTime
     */
    public String getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(String mCreateTime) {
        this.mCreateTime = mCreateTime;
    }

    /**
     * room administrators (String)
     *
     * @return mRoomOwners
     */
    public String getOwner() {
        // Owners are held as one string and returned unchanged, so any splitting into several
        // owners is left to the caller.
        return mRoomOwners;
    }

    public void setOwner(String o) {
        this.mRoomOwners = o;
    }

    /**
     * room creator
     *
     * @return mRoomCreator
     */
    public String getCreator() {
        return mRoomCreator;
    }

    public void setCreator(String c) {
        this.mRoomCreator = c;
    }

    /**
     * the type of the chat room
     *
     * @return mType
     */
    public int getType() {
        return mType;
    }

    public void setType(int t) {
        this.mType = t;
    }

    /**
     * @return mName
     */
    public String getName() {
        return mName;
    }

    public void setName(String n) {
        this.mName = n;
    }

    /**
     * @return mImg
     */
    public String getImg() {
        return mImg;
    }

    public void setImg(String img) {
        this.mImg = img;
    }

    @Override
    public String toString() {
        return "RoomInfo [Jid=" + mRoomJid + ", subject=" + mSubject + ", sum=" + mSum + ", owners=" + mRoomOwners
                + ", creator=" + mRoomCreator + ", createTime=" + mCreateTime + ", type=" + mType + ", img=" + mImg + "]";
    }
}
