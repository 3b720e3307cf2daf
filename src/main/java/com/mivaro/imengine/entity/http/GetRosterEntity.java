/*
 * Holds the address-book fetch response: a code, a long version number and a list of RosterGroupBx
 * groups. It round-trips through a Parcel after the parent's state, in the order code, version,
 * groups. The list is kept as an ArrayList so that the value read from the Parcel can be assigned
 * to it directly.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.ext.RosterGroupBx;

import java.util.ArrayList;

/**
 * 拉取通讯录接口返回实体
 */
public class GetRosterEntity extends HttpEntity {
    // 响应码
    public int code;

    // 通讯录版本
    public long version;

    // 分组及联系人列表
    public ArrayList<RosterGroupBx> rosterGroups;

    public int getCode() {
        return code;
    }

    public ArrayList<RosterGroupBx> getRosterGroups() {
        return rosterGroups;
    }

    public long getVersion() {
        return version;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setRosterGroups(ArrayList<RosterGroupBx> rosterGroups) {
        this.rosterGroups = rosterGroups;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "GetRosterEntity{"
                + "mCode=" + code
                + ", mVersion=" + version
                + ", mRosterGroups=" + rosterGroups + '}';
    }

    public GetRosterEntity() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(code);
        // version is a long, so it must be written with writeLong and read with readLong to keep
        // later values aligned.
        dest.writeLong(version);
        // Each group is written with writeValue, so RosterGroupBx must be parcel-writable; a null
        // list is encoded as -1.
        dest.writeList(rosterGroups);
    }

    public GetRosterEntity(Parcel in) {
        super(in);
        code = in.readInt();
        version = in.readLong();
        // readArrayList uses RosterGroupBx's class loader to rebuild each group and returns null
        // if the list was written as null.
        rosterGroups = in.readArrayList(RosterGroupBx.class.getClassLoader());
    }

    public static final Creator<GetRosterEntity> CREATOR = new Creator<GetRosterEntity>() {
        @Override
        public GetRosterEntity createFromParcel(Parcel source) {
            return new GetRosterEntity(source);
        }

        @Override
        public GetRosterEntity[] newArray(int size) {
            return new GetRosterEntity[size];
        }
    };
}
