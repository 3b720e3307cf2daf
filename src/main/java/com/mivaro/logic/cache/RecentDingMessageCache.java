package com.mivaro.logic.cache;

import android.text.TextUtils;

import com.mivaro.imengine.model.DingSessionBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.ext.DingMessageBx;
import com.mivaro.logic.db.manager.storage.DingMessageStorage;
import com.mivaro.logic.events.CacheEvents;
import com.mivaro.logic.manager.EventManager;
import com.mivaro.logic.util.HashList;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The recent ding messages, newest session first, and the summary shown for them. Loaded from
 * storage on first use; each update reads the changed sessions back from storage and posts
 * UpdateDingMessageCacheEvent.
 */
public final class RecentDingMessageCache {

    public static HashList<String, DingMessageBx> allDingMessages;

    public static DingMessageCacheItem cacheItem;

    private static final Comparator<DingMessageBx> NEWEST_FIRST = new Comparator<DingMessageBx>() {
        @Override
        public int compare(DingMessageBx l, DingMessageBx r) {
            long lt = l.getSession() != null ? l.getSession().getUpdateTime() : 0;
            long rt = r.getSession() != null ? r.getSession().getUpdateTime() : 0;
            return lt == rt ? 0 : (lt > rt ? -1 : 1);
        }
    };

    /** Lets go of the list and its summary; the next use loads them from the signed-in account's storage. */
    public static synchronized void clear() {
        allDingMessages = null;
        cacheItem = null;
    }

    public static synchronized HashList<String, DingMessageBx> getAllDingMessages() {
        if (allDingMessages == null) {
            allDingMessages = new HashList<String, DingMessageBx>();
            ArrayList<DingMessageBx> messages = DingMessageStorage.getRecentDingMessages();
            if (messages != null) {
                for (DingMessageBx message : messages) {
                    if (message.getSession() != null) {
                        allDingMessages.add(message.getSession().getSessionId(), message);
                    }
                }
            }
            allDingMessages.sort(NEWEST_FIRST);
            cacheItem = null;
        }
        return allDingMessages;
    }

    /**
     * The summary: the newest ding, its display text, how many dings the user has not confirmed
     * and how many replies are unread.
     */
    public static synchronized DingMessageCacheItem getDingMessageCacheItem() {
        if (cacheItem == null) {
            DingMessageCacheItem item = new DingMessageCacheItem();
            HashList<String, DingMessageBx> list = getAllDingMessages();
            long unConfirmed = 0;
            long unReadReply = 0;
            for (DingMessageBx message : list) {
                DingSessionBean session = message.getSession();
                if (session == null) {
                    continue;
                }
                if (!session.isConfirm()) {
                    unConfirmed++;
                }
                if (session.getMaxSeq() > session.getReadSeq()) {
                    unReadReply += session.getMaxSeq() - session.getReadSeq();
                }
            }
            if (!list.isEmpty()) {
                DingMessageBx last = list.get(0);
                item.setLastDing(last);
                item.setDisplayMessage(DingMessageCacheItem.generateDisplayMessage(last.getSession()));
            }
            item.setUnConfirmedCount(unConfirmed);
            item.setUnReadReplyCount(unReadReply);
            cacheItem = item;
        }
        return cacheItem;
    }

    private static void changed() {
        synchronized (RecentDingMessageCache.class) {
            if (allDingMessages != null) {
                allDingMessages.sort(NEWEST_FIRST);
            }
            cacheItem = null;
        }
        EventManager.postDbEvent(new CacheEvents.UpdateDingMessageCacheEvent());
    }

    private static synchronized void reload(String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            return;
        }
        HashList<String, DingMessageBx> list = getAllDingMessages();
        DingMessageBx message = DingMessageStorage.getDingMessage(sessionId);
        list.remove(sessionId);
        if (message != null) {
            list.add(sessionId, message);
        }
    }

    public static void updateDingMessageCacheItemByAddOrUpdateDingMessage(DingMessageBx message) {
        if (message == null || message.getSession() == null) {
            return;
        }
        reload(message.getSession().getSessionId());
        changed();
    }

    public static void updateDingMessageCacheItemByAddOrUpdateDingMessages(List<DingMessageBx> messages) {
        if (messages == null) {
            return;
        }
        for (DingMessageBx message : messages) {
            if (message.getSession() != null) {
                reload(message.getSession().getSessionId());
            }
        }
        changed();
    }

    public static void updateByReadSeq(String sessionId, long readSeq, long maxSeq, long updateTime) {
        reload(sessionId);
        changed();
    }

    public static void updateByMaxSeq(String sessionId, long maxSeq, long updateTime) {
        reload(sessionId);
        changed();
    }

    public static void updateByCategory(String sessionId, int category) {
        reload(sessionId);
        changed();
    }

    public static void updateByConfirm(String sessionId, boolean isMyself, String jid, long confirmTime) {
        reload(sessionId);
        changed();
    }

    public static void updateMyDingRepliedState(String sessionId) {
        reload(sessionId);
        changed();
    }

    /**
     * The display text names the creator, so it is worked out again when the creator's card
     * changes.
     */
    public static void updateDingMessageCacheItemByStaffChanged(String jid) {
        DingMessageCacheItem item = cacheItem;
        if (item != null && item.getLastDing() != null && item.getLastDing().getSession() != null
                && TextUtils.equals(jid, item.getLastDing().getSession().getCreator())) {
            changed();
        }
    }

    public static void updateDingMessageCacheItemByStaffsChanged(List<SmallStaffBean> staffs) {
        if (staffs == null) {
            return;
        }
        for (SmallStaffBean staff : staffs) {
            updateDingMessageCacheItemByStaffChanged(staff.getJid());
        }
    }
}
