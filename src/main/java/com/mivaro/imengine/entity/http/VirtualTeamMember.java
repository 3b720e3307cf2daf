/*
 * Extends a staff record with a team role and a list of presence entries, and carries both through
 * an Android Parcel. writeToParcel and the Parcel constructor must keep the same order: the
 * superclass's staff fields first, then role, then the presence list. A Parcel holds no field
 * names, so any change on one side must be made on the other too.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.entity.Presence;
import com.mivaro.imengine.model.StaffBean;

import java.util.ArrayList;

/**
 * 虚拟组员
 */

public class VirtualTeamMember extends StaffBean implements Cloneable {

    /**
     * 普通成员
     */
    public static final int ROLE_NORMAL = 0;
    /**
     * 副管理员
     */
    public static final int ROLE_SUB_ADMIN = 1;
    /**
     * 管理员
     */
    public static final int ROLE_ADMIN = 2;

    /**
     * 角色: {@link #ROLE_NORMAL} ... {@link #ROLE_ADMIN}
     */
    public int role;

    /**
     * 一个人对应的非离线状态
     */
    public ArrayList<Presence> presenceList;

    public ArrayList<Presence> getPresenceList() {
        return presenceList;
    }

    public int getRole() {
        return role;
    }

    public void setPresenceList(ArrayList<Presence> presenceList) {
        this.presenceList = presenceList;
    }

    public void setRole(int role) {
        this.role = role;
    }

    @Override
    public String toString() {
        return "VirtualTeamMember{" +
                "mRole=" + role +
                ", mPresenceList=" + presenceList +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.role);
        // writeList stores each Presence through Parcel.writeValue, and a null list is written as
        // a marker that reads back as null.
        dest.writeList(this.presenceList);
    }

    /**
     * A member built without a Parcel starts as an ordinary member, and presenceList stays null
     * until it is set.
     */
    public VirtualTeamMember() {
        this.role = ROLE_NORMAL;
    }

    public VirtualTeamMember(Parcel in) {
        super(in);
        this.role = in.readInt();
        // The Presence class loader lets the Parcel rebuild each list element as a Presence.
        this.presenceList = in.readArrayList(Presence.class.getClassLoader());
    }

    /**
     * Rebuilds members only through the Parcel constructor, so a member always comes back with its
     * role and presence list as written.
     */
    public static final Parcelable.Creator<VirtualTeamMember> CREATOR = new Parcelable.Creator<VirtualTeamMember>() {
        public VirtualTeamMember createFromParcel(Parcel source) {
            return new VirtualTeamMember(source);
        }

        public VirtualTeamMember[] newArray(int size) {
            return new VirtualTeamMember[size];
        }
    };

    @Override
    public VirtualTeamMember clone() {
        return (VirtualTeamMember) super.clone();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
