/*
 * Pairs a directory staff entry with a room member record and derives the name and sort keys shown
 * for the member, preferring the staff nick, then the member nick, then the staff's own name or
 * key. The object crosses process boundaries as a Parcel, with staff written before member.
 */
package com.mivaro.imengine.model.ext;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mivaro.imengine.model.RoomMemberBean;
import com.mivaro.imengine.model.SmallStaffBean;

/**
 * <pre>
 *     desc    : 群成员业务类
 * </pre>
 */
public class RoomMemberBx implements Parcelable {

    public SmallStaffBean staff;/* 通讯录里对应的职员*/
    public RoomMemberBean member;/* room member*/

    public RoomMemberBx() {
        // nothing
    }

    /**
     * Reads staff first and member second, matching the order writeToParcel writes them;
     * reordering either side would hand each field the other's data.
     */
    public RoomMemberBx(Parcel in) {
        staff = in.readParcelable(SmallStaffBean.class.getClassLoader());
        member = in.readParcelable(RoomMemberBean.class.getClassLoader());
    }

    /**
     * getter方法
     */
    public RoomMemberBean getMember() {
        return member;
    }

    public SmallStaffBean getStaff() {
        return staff;
    }

    /**
     * setter方法
     */
    public void setMember(RoomMemberBean member) {
        this.member = member;
    }

    public void setStaff(SmallStaffBean staff) {
        this.staff = staff;
    }

    /**
     * If staff is null, the member's nick group key is used, or null when member is also null. If
     * the staff nick is empty and the member nick is not, the member's key is used; otherwise the
     * staff's key is used. For example, staff nick "" with member nick "Li" gives the member's
     * nick group key. A non-empty member nick implies member is non-null, so the member call
     * cannot hit a null member.
     */
    public String getDisplayCompareGroupKey() {
        if (staff == null) {
            return member == null ? null : member.getNickCompareGroupKey();
        }
        String memberNick = member != null ? member.getNick() : null;
        if (TextUtils.isEmpty(staff.getNick())) {
            return TextUtils.isEmpty(memberNick) ? staff.getCompareGroupKey() : member.getNickCompareGroupKey();
        }
        return staff.getCompareGroupKey();
    }

    /**
     * Uses the same fallback order as getDisplayCompareGroupKey, but returns the finer compare key
     * instead of the group key.
     */
    public String getDisplayCompareKey() {
        if (staff == null) {
            return member == null ? null : member.getNickCompareKey();
        }
        String memberNick = member != null ? member.getNick() : null;
        if (TextUtils.isEmpty(staff.getNick()) && !TextUtils.isEmpty(memberNick)) {
            return member.getNickCompareKey();
        }
        return staff.getCompareKey();
    }

    /**
     * A non-empty staff nick is returned unchanged. If the staff nick is empty, the member nick is
     * used instead, and the staff name only when both nicks are empty. For example, staff nick ""
     * with member nick "" gives staff.getName().
     */
    public String getDisplayName() {
        if (staff == null) {
            return member == null ? null : member.getNick();
        }
        String staffNick = staff.getNick();
        String memberNick = member != null ? member.getNick() : null;
        if (TextUtils.isEmpty(staffNick)) {
            staffNick = TextUtils.isEmpty(memberNick) ? staff.getName() : memberNick;
        }
        return staffNick;
    }

    @Override
    public String toString() {
        return "RoomMemberBx [mStaff=" + staff + ", mMember=" + member + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must stay in step with the Parcel constructor above.
        dest.writeParcelable(staff, flags);
        dest.writeParcelable(member, flags);
    }

    public static final Parcelable.Creator<RoomMemberBx> CREATOR = new Parcelable.Creator<RoomMemberBx>() {
        @Override
        public RoomMemberBx createFromParcel(Parcel source) {
            return new RoomMemberBx(source);
        }

        @Override
        public RoomMemberBx[] newArray(int size) {
            return new RoomMemberBx[size];
        }
    };
}
