/*
 * Extends SmallStaffBean with no new fields, adding only a wrapping toString and a clone typed to
 * this class.
 */
package com.mivaro.imengine.model;

/**
 * 用户小名片实体类
 */
public class LargeRoomSmallStaffBean extends SmallStaffBean implements Cloneable{

    public LargeRoomSmallStaffBean() {
        super();
    }

    @Override
    public String toString() {
        return "LargeRoomSmallStaffBean{" + super.toString() + "}";
    }

    @Override
    public LargeRoomSmallStaffBean clone() {
        // Casts the inherited clone result to this class.
        return (LargeRoomSmallStaffBean)super.clone();
    }
}
