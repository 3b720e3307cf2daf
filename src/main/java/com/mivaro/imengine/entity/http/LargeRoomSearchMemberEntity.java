/*
 * Holds a member search result for a large room: a result code, a total count and a list of
 * LargeRoomMemberBx entries, copied through a Parcel after HttpEntity's own data. The total is
 * stored on its own and is never computed from the list size.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.ext.LargeRoomMemberBx;

import java.util.ArrayList;

public class LargeRoomSearchMemberEntity extends HttpEntity {

    public int mCode;
    public int mTotalNumber;
    public ArrayList<LargeRoomMemberBx> members;

    public LargeRoomSearchMemberEntity() {
    }

    public int getCode() {
        return mCode;
    }

    public ArrayList<LargeRoomMemberBx> getMembers() {
        return members;
    }

    public int getTotalNumber() {
        return mTotalNumber;
    }

    public void setCode(final int code) {
        mCode = code;
    }

    public void setMembers(ArrayList<LargeRoomMemberBx> list) {
        this.members = list;
    }

    public void setTotalNumber(final int totalNumber) {
        mTotalNumber = totalNumber;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return "LargeRoomSearchMemberEntity{" +
                "mCode=" + mCode +
                ", mTotalNumber=" + mTotalNumber +
                ", mMembers=" + members +
                '}';
    }

    public static final Parcelable.Creator<LargeRoomSearchMemberEntity> CREATOR = new Parcelable.Creator<LargeRoomSearchMemberEntity>() {
        @Override
        public LargeRoomSearchMemberEntity createFromParcel(Parcel source) {
            return new LargeRoomSearchMemberEntity(source);
        }

        @Override
        public LargeRoomSearchMemberEntity[] newArray(int size) {
            return new LargeRoomSearchMemberEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.mCode);
        dest.writeInt(this.mTotalNumber);
        // writeList tags each element with its type and writes a null list as a length of -1.
        // readArrayList turns that back into null and uses LargeRoomMemberBx's class loader to
        // rebuild the elements, so the list has to stay at the same position on both sides.
        dest.writeList(this.members);
    }

    public LargeRoomSearchMemberEntity(Parcel in) {
        super(in);
        this.mCode = in.readInt();
        this.mTotalNumber = in.readInt();
        this.members = in.readArrayList(LargeRoomMemberBx.class.getClassLoader());
    }

}
