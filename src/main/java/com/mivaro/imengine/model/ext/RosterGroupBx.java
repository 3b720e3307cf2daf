/*
 * Bundles a roster group with the staff entries in it and moves both across a Parcel. The group is
 * written as a single Parcelable, followed by the member list written element by element.
 */
package com.mivaro.imengine.model.ext;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.RosterGroupBean;
import com.mivaro.imengine.model.SmallStaffBean;

import java.util.ArrayList;

/**
 * <pre>
 *     desc    : 好友分组bx
 * </pre>
 */
public class RosterGroupBx implements Parcelable {

    public RosterGroupBean rosterGroup;
    public ArrayList<SmallStaffBean> groupMembers;

    public RosterGroupBx() {
        // nothing
    }

    /**
     * The class loader lets each list element be rebuilt as a SmallStaffBean. The read order
     * (group, then list) must match writeToParcel.
     */
    public RosterGroupBx(Parcel in) {
        rosterGroup = in.readParcelable(RosterGroupBean.class.getClassLoader());
        groupMembers = in.readArrayList(SmallStaffBean.class.getClassLoader());
    }

    /**
     * getter方法
     */
    public ArrayList<SmallStaffBean> getGroupMembers() {
        return groupMembers;
    }

    public RosterGroupBean getRosterGroup() {
        return rosterGroup;
    }

    /**
     * setter方法
     */
    public void setGroupMembers(ArrayList<SmallStaffBean> groupMembers) {
        this.groupMembers = groupMembers;
    }

    public void setRosterGroup(RosterGroupBean rosterGroup) {
        this.rosterGroup = rosterGroup;
    }

    /**
     * 覆写方法
     */
    @Override
    public String toString() {
        return "RosterGroupBx{" +
                "mRosterGroup=" + rosterGroup +
                ", mGroupMembers=" + groupMembers +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(rosterGroup, flags);
        // writeList records each element's own type, so reading it back depends on the class
        // loader passed in the Parcel constructor.
        dest.writeList(groupMembers);
    }

    public static final Parcelable.Creator<RosterGroupBx> CREATOR = new Parcelable.Creator<RosterGroupBx>() {
        @Override
        public RosterGroupBx createFromParcel(Parcel source) {
            return new RosterGroupBx(source);
        }

        @Override
        public RosterGroupBx[] newArray(int size) {
            return new RosterGroupBx[size];
        }
    };
}
