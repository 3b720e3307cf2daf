/*
 * Holds one group app entry: its kind from the nested RoomAppType enum, a display name, and two
 * int values for the icon and its text colour, filled by either constructor or the setters.
 */
package com.mivaro.snmessenger.entity;

/**
 * 群APP实体类
 */

public class RoomAppEntity {
    private RoomAppType mRoomType;
    private String mName;
    private int mIconRes;
    private int mIconTextColor;

    /**
     * Leaves the kind and name null and both ints 0 until the setters fill them.
     */
    public RoomAppEntity() {
    }

    public int getIconRes() {
        return mIconRes;
    }

    public int getIconTextColor() {
        return mIconTextColor;
    }

    public String getName() {
        return mName;
    }

    public RoomAppType getRoomType() {
        return mRoomType;
    }

    public void setIconRes(int iconRes) {
        mIconRes = iconRes;
    }

    public void setIconTextColor(int iconTextColor) {
        mIconTextColor = iconTextColor;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setRoomType(RoomAppType roomType) {
        mRoomType = roomType;
    }

    public RoomAppEntity(RoomAppType roomType, String name, int iconRes, int iconTextColor) {
        mRoomType = roomType;
        mName = name;
        mIconRes = iconRes;
        mIconTextColor = iconTextColor;
    }

    /**
     * Eight fixed kinds; getRoomType returns one of these, or null if no kind was ever set.
     */
    public enum RoomAppType {
        ANNOUNCEMENT, TO_DO, TOPICS, VOTE, SCHEDULE, EMAIL, ONLINE_FILE, SHARED_FILE
    }
}
