/*
 * Holds a server result code and a group id, and carries them across Android Parcel boundaries.
 * The Parcel constructor and writeToParcel must keep the same field order: the parent's fields
 * first, then code, then groupId.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 创建群组的http响应实体
 */
public class CreateRosterItemEntity extends HttpEntity {
    /**
     * http请求响应码
     */
    public int code;
    /**
     * 群组id
     */
    public String groupId;

    public CreateRosterItemEntity() {
        super();
    }

    /**
     * Rebuilds an instance from a Parcel written by writeToParcel. super(parcel) must run first so
     * the parent's fields are consumed before code and groupId are read.
     */
    public CreateRosterItemEntity(Parcel parcel) {
        super(parcel);
        code = parcel.readInt();
        groupId = parcel.readString();
    }

    /**
     * Android looks up this static field by name to unparcel the type; newArray only allocates,
     * returning an array of nulls.
     */
    public static final Parcelable.Creator<CreateRosterItemEntity> CREATOR = new Parcelable.Creator<CreateRosterItemEntity>() {
        @Override
        public CreateRosterItemEntity createFromParcel(final Parcel source) {
            return new CreateRosterItemEntity(source);
        }

        @Override
        public CreateRosterItemEntity[] newArray(final int size) {
            return new CreateRosterItemEntity[size];
        }
    };


    public int getCode() {
        return code;
    }

    public String getGroupId() {
        return groupId;
    }


    public void setCode(int code) {
        this.code = code;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public String toString() {
        return "CreateRosterItemEntity [mCode=" + code + ", mGroupId="
                + groupId + "]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(code);
        dest.writeString(groupId);
    }
}
