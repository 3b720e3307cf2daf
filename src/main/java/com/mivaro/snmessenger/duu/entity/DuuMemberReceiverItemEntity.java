/*
 * Holds one member together with a confirm time, a method code, a status code and two flags,
 * checked and confirmed. All of these are set by callers. Entries are ordered by confirm time in
 * descending order, so sorting a list puts the latest confirmation first.
 */
package com.mivaro.snmessenger.duu.entity;

import com.mivaro.imengine.model.SmallStaffBean;

/**
 * @see 回执修改-成员信息
 */

public class DuuMemberReceiverItemEntity implements Comparable<DuuMemberReceiverItemEntity> {
    /**
     * 成员信息
     */
    private SmallStaffBean mStaff;
    private long mConfirmTime;
    private int mMethod;
    private int mStatus;

    private boolean mChecked;
    private boolean mConfirmed;

    public long getConfirmTime() {
        return mConfirmTime;
    }

    public int getMethod() {
        return mMethod;
    }

    public SmallStaffBean getStaff() {
        return mStaff;
    }

    public int getStatus() {
        return mStatus;
    }

    public boolean isChecked() {
        return mChecked;
    }

    public boolean isConfirmed() {
        return mConfirmed;
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
    }

    public void setConfirmTime(long confirmTime) {
        mConfirmTime = confirmTime;
    }

    public void setConfirmed(boolean confirmed) {
        mConfirmed = confirmed;
    }

    public void setMethod(int method) {
        mMethod = method;
    }

    public void setStaff(SmallStaffBean staff) {
        mStaff = staff;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    @Override
    public int compareTo(DuuMemberReceiverItemEntity o) {
        if (this == o) return 0;
        if (o == null) return 1;
        // The comparison is reversed on purpose. For example, 200 compared with 100 returns -1, so
        // the entry confirmed at 200 sorts before the one confirmed at 100. A null argument still
        // returns 1 and sorts first, and equal times keep their existing order when sorted.
        if (this.mConfirmTime == o.mConfirmTime) {
            return 0;
        } else if (this.mConfirmTime < o.mConfirmTime) {
            return 1;
        } else {
            return -1;
        }
    }
}
