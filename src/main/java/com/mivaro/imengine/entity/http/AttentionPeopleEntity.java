/*
 * Parcelable response entity carrying one integer code after the parent HttpEntity's data. The
 * writer and the Parcel constructor use the same order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 关注人实体
 */
public class AttentionPeopleEntity extends HttpEntity{
    /**
     * Starts at 0 until setCode or a direct assignment changes it, so 0 is also what an unset
     * instance reports.
     */
    public int code;

    public int getCode() {
        return code;
    }

    public void setCode(int mCode) {
        this.code = mCode;
    }

    @Override
    public String toString() {
        return "AttentionPeopleEntity{" +
                "mCode=" + code +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The position of this write must match the single readInt in the Parcel constructor,
        // which follows super(in).
        dest.writeInt(this.code);
    }

    public AttentionPeopleEntity() {
    }

    public AttentionPeopleEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
    }

    /**
     * Android looks up this static field to turn a Parcel or array size back into instances of
     * this type.
     */
    public static final Parcelable.Creator<AttentionPeopleEntity> CREATOR = new Parcelable.Creator<AttentionPeopleEntity>() {
        @Override
        public AttentionPeopleEntity createFromParcel(Parcel source) {
            return new AttentionPeopleEntity(source);
        }

        @Override
        public AttentionPeopleEntity[] newArray(int size) {
            return new AttentionPeopleEntity[size];
        }
    };
}
