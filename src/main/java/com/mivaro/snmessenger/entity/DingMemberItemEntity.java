/*
 * Pairs a SmallStaffBean with a creation time and orders instances by that time, ascending,
 * through compareTo.
 */
package com.mivaro.snmessenger.entity;

import com.mivaro.imengine.model.SmallStaffBean;

/**
 * 叮信接收成员ItemView实体
 */
public class DingMemberItemEntity implements Comparable<DingMemberItemEntity> {
    private long mCreateTime;
    private SmallStaffBean mStaff;

    public long getCreateTime() {
        return mCreateTime;
    }

    public SmallStaffBean getStaff() {
        return mStaff;
    }

    public void setCreateTime(long createTime) {
        mCreateTime = createTime;
    }

    public void setStaff(SmallStaffBean staffb) {
        mStaff = staffb;
    }

    @Override
    public int compareTo(DingMemberItemEntity item) {
        if (this == item) return 0;
        // A null argument counts as smaller, so this entity sorts after it (returns 1).
        if (item == null) return 1;

        long targetTime = item.mCreateTime;
        // Equal times return 0 whatever the staff; two entries both at 1000 compare equal.
        // Explicit comparison avoids the overflow of casting a long difference to int.
        if (this.mCreateTime == targetTime) {
            return 0;
        } else if (this.mCreateTime > targetTime) {
            return 1;
        } else {
            return -1;
        }
    }
}
