/*
 * Holds one session's entry in a group as read from storage and kept in SessionGroupCache's
 * per-group lists. Its natural order sorts those lists by ascending compare key, then by display
 * name.
 */
package com.mivaro.logic.cache;

/** 分组会话基本信息实体。 */
public class SessionGroupSessionItem implements Comparable<SessionGroupSessionItem> {
    /** 会话ID。 */
    public String sessionId;

    /** 会话分组ID。 */
    public String sessionGroupId;

    /** 会话名称（显示昵称）。 */
    public String sessionName;

    /** 头像ID。 */
    public String portraitId;

    /** 比较键，用于分组会话排序。 */
    public String compareKey;

    /** 会话类型。 */
    public int sessionType;

    /** 是否置顶。 */
    public boolean setTop;

    public String getCompareKey() {
        return compareKey;
    }

    public String getPortraitId() {
        return portraitId;
    }

    public String getSessionGroupId() {
        return sessionGroupId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getSessionName() {
        return sessionName;
    }

    public int getSessionType() {
        return sessionType;
    }

    public boolean isSetTop() {
        return setTop;
    }

    public void setCompareKey(String compareKey) {
        this.compareKey = compareKey;
    }

    public void setPortraitId(String portraitId) {
        this.portraitId = portraitId;
    }

    /**
     * SessionGroupCache calls this when it moves an item between groups.
     */
    public void setSessionGroupId(String sessionGroupId) {
        this.sessionGroupId = sessionGroupId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setSessionName(String sessionName) {
        this.sessionName = sessionName;
    }

    public void setSessionType(int sessionType) {
        this.sessionType = sessionType;
    }

    public void setSetTop(boolean setTop) {
        this.setTop = setTop;
    }

    @Override
    public int compareTo(SessionGroupSessionItem other) {
        // A null argument counts as smaller, so this item sorts after it.
        if (other == null) {
            return 1;
        }
        if (this == other) {
            return 0;
        }
        // 按比较键升序
        int compareValue = compareKey.compareTo(other.getCompareKey());
        if (compareValue != 0) {
            return compareValue;
        }
        // 比较键相同时，按显示昵称升序
        return sessionName.compareTo(other.getSessionName());
    }
}
