/*
 * Holds one member who was @-mentioned, together with a creation time. Entries are ordered by that
 * time in ascending order, so sorting a list puts the earliest entry first.
 */
package com.mivaro.snmessenger.duu.entity;

import com.mivaro.imengine.model.SmallStaffBean;

/**
 * @see 回执修改-被@成员信息
 */

public class DuuMemberAtItemEntity implements Comparable<DuuMemberAtItemEntity>{
    /**
     * 被@成员信息
     */
    private SmallStaffBean mStaff;
    private long mCreateTime;

    public long getCreateTime() {
        return mCreateTime;
    }

    public SmallStaffBean getStaff() {
        return mStaff;
    }

    public void setCreateTime(long createTime) {
        mCreateTime = createTime;
    }

    public void setStaff(SmallStaffBean staff) {
        mStaff = staff;
    }

    @Override
    public int compareTo(DuuMemberAtItemEntity o) {
        if (this == o)
            return 0;
        // A null argument sorts below any entry. Equal times return 0, so sorting keeps two
        // entries with the same time in their existing order.
        if (o == null)
            return 1;
        if (this.mCreateTime == o.mCreateTime) {
            return 0;
        } else if (this.mCreateTime > o.mCreateTime) {
            return 1;
        } else {
            return -1;
        }
    }
}
