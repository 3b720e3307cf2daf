/*
 * Carries only a status code on top of the parent HttpEntity. The code is written to a Parcel
 * after the parent's data and read back in the same order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

public class SortEmojiPacketListEntity extends HttpEntity {
    /**
     * Starts at Integer.MIN_VALUE rather than 0, so a code that was never assigned stays distinct
     * from a zero code. That value also survives a Parcel round trip unchanged.
     */
    public int code = Integer.MIN_VALUE;

    public SortEmojiPacketListEntity() {
        super();
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "SortEmojiPacketListEntity{" +
                "mCode=" + code +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(code);
    }
    
    public SortEmojiPacketListEntity(Parcel in) {
        // super(in) must run first because the parent's fields come first in the Parcel; only then
        // is the code read.
        super(in);
        code = in.readInt();
    }
    
    public static final Parcelable.Creator<SortEmojiPacketListEntity> CREATOR = new Parcelable.Creator<SortEmojiPacketListEntity>() {
        
        @Override
        public SortEmojiPacketListEntity createFromParcel(Parcel source) {
            return new SortEmojiPacketListEntity(source);
        }

        @Override
        public SortEmojiPacketListEntity[] newArray(int size) {
            return new SortEmojiPacketListEntity[size];
        }
        
    };
}
