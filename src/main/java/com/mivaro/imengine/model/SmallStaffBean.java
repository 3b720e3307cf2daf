/*
 * Holds a staff member's profile (ids, names, portrait, signature, employment status, version,
 * sort keys and a few extension fields), picks which name to show, orders staff for sorted lists
 * and carries them across Android Parcels. getDisplayName picks nick, then name, then jid, and
 * compareTo uses compareKey first and that display name when the keys match. clone() returns a
 * field-by-field copy, while clone(SmallStaffBean) overwrites this object's fields from another
 * instance. writeToParcel and the Parcel constructor share one order of sixteen values.
 */
package com.mivaro.imengine.model;

import android.os.Parcel;
import android.text.TextUtils;

/**
 * 小员工
 */

public class SmallStaffBean extends BaseBean implements Comparable<SmallStaffBean>, Cloneable {

    /**
     * 在职
     */
    public static final int EMPLOYEE_STATUS_NORMAL = 0;

    /**
     * 离职
     */
    public static final int EMPLOYEE_STATUS_DIMISSION = -1;

    // 基本信息
    public String jid;
    public String employeeCode;
    public String groupId;
    public String signature;
    public String portraitId;

    // 扩展信息
    public String friendGroupId;
    public String name;
    public String nick;
    /**
     * Starts at EMPLOYEE_STATUS_NORMAL (0). isDismissed checks only for -1, so any other value,
     * named or not, reads as not dismissed.
     */
    public int employeeStatus = EMPLOYEE_STATUS_NORMAL;
    /**
     * Stays -1 until set, which keeps it apart from any version value of 0 or more.
     */
    public long version = -1L;
    public String companyCode;
    public String compareKey;
    public String compareGroupKey;

    // 注改动扩展
    public String labelObjectId;
    public String firstChars;

    // 内部扩展
    public int honorLevel;

    public SmallStaffBean() {
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public String getCompareGroupKey() {
        return compareGroupKey;
    }

    public String getCompareKey() {
        return compareKey;
    }

    /**
     * TextUtils.isEmpty skips both null and "". Example: nick "" and name "n1" return "n1". If
     * nick and name are both empty, jid is returned as stored, even when it is null or "".
     */
    public String getDisplayName() {
        if (!TextUtils.isEmpty(nick)) {
            return nick;
        } else if (!TextUtils.isEmpty(name)) {
            return name;
        } else {
            return jid;
        }
    }

    public String getEmployeeCode() {
        return employeeCode;
    }

    public int getEmployeeStatus() {
        return employeeStatus;
    }

    public String getFirstChars() {
        return firstChars;
    }

    public String getFriendGroupId() {
        return friendGroupId;
    }

    public String getGroupId() {
        return groupId;
    }

    public int getHonorLevel() {
        return honorLevel;
    }

    public String getJid() {
        return jid;
    }

    public String getLabelObjectId() {
        return labelObjectId;
    }

    public String getName() {
        return name;
    }

    public String getNick() {
        return nick;
    }

    public String getPortraitId() {
        return portraitId;
    }

    public String getSignature() {
        return signature;
    }

    public long getVersion() {
        return version;
    }

    public boolean isDismissed() {
        return this.employeeStatus == EMPLOYEE_STATUS_DIMISSION;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public void setCompareGroupKey(String compareGroupKey) {
        this.compareGroupKey = compareGroupKey;
    }

    public void setCompareKey(String compareKey) {
        this.compareKey = compareKey;
    }

    public void setEmployeeCode(String employeeCode) {
        this.employeeCode = employeeCode;
    }

    public void setEmployeeStatus(int employeeStatus) {
        this.employeeStatus = employeeStatus;
    }

    public void setFirstChars(String firstChars) {
        this.firstChars = firstChars;
    }

    public void setFriendGroupId(String friendGroupId) {
        this.friendGroupId = friendGroupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setHonorLevel(int honorLevel) {
        this.honorLevel = honorLevel;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public void setLabelObjectId(String labelObjectId) {
        this.labelObjectId = labelObjectId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setPortraitId(String portraitId) {
        this.portraitId = portraitId;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "SmallStaffBean{" +
                "mJid='" + jid + '\'' +
                ", mEmployeeCode='" + employeeCode + '\'' +
                ", mGroupId='" + groupId + '\'' +
                ", mFriendGroupId='" + friendGroupId + '\'' +
                ", mName='" + name + '\'' +
                ", mNick='" + nick + '\'' +
                ", mPortraitId='" + portraitId + '\'' +
                ", mSignature='" + signature + '\'' +
                ", mEmployeeStatus=" + employeeStatus +
                ", mVersion=" + version +
                ", mCompanyCode='" + companyCode + '\'' +
                ", mCompareKey='" + compareKey + '\'' +
                ", mCompareGroupKey='" + compareGroupKey + '\'' +
                ", mLabelObjectId='" + labelObjectId + '\'' +
                ", mFirstChars='" + firstChars + '\'' +
                ", mHonorLevel=" + honorLevel +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order differs from the declaration order: friendGroupId comes before portraitId and
        // signature. The Parcel constructor must mirror this order, not the declarations.
        dest.writeString(this.jid);
        dest.writeString(this.employeeCode);
        dest.writeString(this.groupId);
        dest.writeString(this.friendGroupId);
        dest.writeString(this.portraitId);
        dest.writeString(this.signature);
        dest.writeString(this.name);
        dest.writeString(this.nick);
        dest.writeInt(this.employeeStatus);
        dest.writeLong(this.version);
        dest.writeString(this.companyCode);
        dest.writeString(this.compareKey);
        dest.writeString(this.compareGroupKey);
        dest.writeString(this.labelObjectId);
        dest.writeString(this.firstChars);
        dest.writeInt(this.honorLevel);
    }

    @Override
    public SmallStaffBean clone() {
        SmallStaffBean user = null;

        try {
            // Object.clone copies all sixteen fields into a new instance; the String fields are
            // shared, not duplicated.
            user = (SmallStaffBean) super.clone();

        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return user;
    }

    /**
     * 排序规则：
     * 1. compareKey相同：比较显示名
     * 2. 不同：比较compareKey（空的排在前面）
     */
    @Override
    public int compareTo(SmallStaffBean another) {
        if (this == another) {
            return 0;
        }

        // The identity check runs first. After it, a null argument returns 1, so this staff member
        // ranks after null.
        if (another == null) {
            return 1;
        }

        // Keys count as equal when TextUtils.equals holds or when both are empty, so null and ""
        // tie. Example: keys null and "" fall through to a display-name comparison.
        if (TextUtils.equals(another.compareKey, this.compareKey)
                || (TextUtils.isEmpty(another.compareKey) && TextUtils.isEmpty(this.compareKey))) {
            // this needs a non-null display name, or String.compareTo throws. getDisplayName
            // returns null only when nick and name are empty and jid is null.
            return this.getDisplayName().compareTo(another.getDisplayName());
        } else {
            // An empty key ranks before any non-empty key. Example: this "" against another "b"
            // gives -1.
            if (TextUtils.isEmpty(this.compareKey)) {
                return -1;
            }

            if (TextUtils.isEmpty(another.compareKey)) {
                return 1;
            }

            // Both keys are non-empty and different at this point, so plain String order applies.
            // Example: "a" against "b" gives a negative result.
            return this.compareKey.compareTo(another.compareKey);
        }
    }

    /**
     * Reads the sixteen values in the order writeToParcel wrote them, not in the order the fields
     * are declared.
     */
    public SmallStaffBean(Parcel in) {
        this.jid = in.readString();
        this.employeeCode = in.readString();
        this.groupId = in.readString();
        this.friendGroupId = in.readString();
        this.portraitId = in.readString();
        this.signature = in.readString();
        this.name = in.readString();
        this.nick = in.readString();
        this.employeeStatus = in.readInt();
        this.version = in.readLong();
        this.companyCode = in.readString();
        this.compareKey = in.readString();
        this.compareGroupKey = in.readString();
        this.labelObjectId = in.readString();
        this.firstChars = in.readString();
        this.honorLevel = in.readInt();
    }

    /**
     * Copies all sixteen fields from user into this object through its getters, overwriting the
     * current values. A null user returns early and leaves this object unchanged. Unlike clone(),
     * this changes an existing instance in place, so every other reference to it sees the new
     * values.
     */
    public void clone(SmallStaffBean user) {
        if (user == null) {
            return;
        }

        this.jid = user.getJid();
        this.employeeCode = user.getEmployeeCode();
        this.groupId = user.getGroupId();
        this.friendGroupId = user.getFriendGroupId();
        this.name = user.getName();
        this.nick = user.getNick();
        this.portraitId = user.getPortraitId();
        this.signature = user.getSignature();
        this.employeeStatus = user.getEmployeeStatus();
        this.version = user.getVersion();
        this.compareKey = user.getCompareKey();
        this.compareGroupKey = user.getCompareGroupKey();
        this.companyCode = user.getCompanyCode();
        this.labelObjectId = user.getLabelObjectId();
        this.firstChars = user.getFirstChars();
        this.honorLevel = user.getHonorLevel();
    }

    public static final Creator<SmallStaffBean> CREATOR = new Creator<SmallStaffBean>() {
        @Override
        public SmallStaffBean createFromParcel(Parcel source) {
            return new SmallStaffBean(source);
        }

        @Override
        public SmallStaffBean[] newArray(int size) {
            return new SmallStaffBean[size];
        }
    };
}
