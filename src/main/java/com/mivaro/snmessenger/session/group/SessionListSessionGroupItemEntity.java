package com.mivaro.snmessenger.session.group;

import com.mivaro.imengine.model.SessionGroupBean;
import com.mivaro.logic.cache.SessionListCacheItem;
import com.mivaro.snmessenger.session.SessionListDataItem;

import java.util.ArrayList;

/**
 * 会话分组实体
 *
 */

public class SessionListSessionGroupItemEntity implements SessionListDataItem {

    /**
     * Kept in insertion order; the first item added becomes the group's head.
     */
    private ArrayList<SessionListCacheItem> mSessionItems = new ArrayList<>();

    private SessionGroupBean mSessionGroup;

    private long mNotRemindUnreadCount;

    private long mUnreadCount;

    public SessionListSessionGroupItemEntity(SessionGroupBean group) {
        mSessionGroup = group;
    }

    @Override
    public int getType() {
        // 会话分组类型
        return 3;
    }

    /**
     * 添加会话数据
     *
     * @param item 会话数据Item
     */
    public void addSessionListCacheItem(SessionListCacheItem item) {
        if (item == null) {
            return;
        }

        mSessionItems.add(item);

        // Each item's unread count is added once, at insertion, and the totals are never reduced.
        // Notifying items count toward mUnreadCount, muted ones toward mNotRemindUnreadCount.
        if (item.isNotify()) {
            mUnreadCount += item.getUnreadCount();
        } else {
            mNotRemindUnreadCount += item.getUnreadCount();
        }
    }

    /**
     * 获取头部会话缓存项
     *
     * @return
     */
    public SessionListCacheItem getHeadSessionListCacheItem() {
        return mSessionItems.isEmpty() ? null : mSessionItems.get(0);
    }

    /**
     * 获取分组免打扰未读会话数
     *
     * @return
     */
    public long getNotRemindUnreadCount() {
        return mNotRemindUnreadCount;
    }

    /**
     * 获取会话分组
     *
     * @return
     */
    public SessionGroupBean getSessionGroup() {
        return mSessionGroup;
    }

    /**
     * 获取会话数据
     *
     * @return
     */
    public ArrayList<SessionListCacheItem> getSessionItems() {
        // Returns the live list; items added through it directly are left out of the unread
        // totals.
        return mSessionItems;
    }

    /**
     * 获取分组未读会话数
     *
     * @return
     */
    public long getUnreadCount() {
        return mUnreadCount;
    }
}
