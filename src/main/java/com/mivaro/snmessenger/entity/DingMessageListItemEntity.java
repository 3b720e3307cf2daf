/*
 * Wraps a DingMessageCacheItem so it can be placed among other SessionListDataItem entries.
 */
package com.mivaro.snmessenger.entity;

import com.mivaro.logic.cache.DingMessageCacheItem;
import com.mivaro.snmessenger.session.SessionListDataItem;

/**
 * 消息列表 - 叮信实体
 */
public class DingMessageListItemEntity implements SessionListDataItem {
    private DingMessageCacheItem mDingMessageCacheItem;

    public DingMessageListItemEntity(DingMessageCacheItem dingMessageCacheItem) {
        mDingMessageCacheItem = dingMessageCacheItem;
    }

    public DingMessageCacheItem getDingMessageCacheItem() {
        return mDingMessageCacheItem;
    }

    @Override
    public int getType() {
        // Always returns 1 for every instance; the readers of getType decide what this code means.
        return 1;
    }
}
