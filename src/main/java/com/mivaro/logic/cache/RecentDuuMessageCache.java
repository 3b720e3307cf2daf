package com.mivaro.logic.cache;

import android.text.TextUtils;

import com.mivaro.imengine.model.DuuSessionBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.ext.DuuMessageBx;
import com.mivaro.logic.db.manager.storage.DuuMessageStorage;
import com.mivaro.logic.events.CacheEvents;
import com.mivaro.logic.manager.EventManager;
import com.mivaro.logic.util.HashList;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The recent duu messages, newest session first, and the summary shown for them. Loaded from
 * storage on first use; each update reads the changed sessions back from storage and posts
 * UpdateDuuMessageCacheEvent.
 */
public final class RecentDuuMessageCache {

    public static HashList<String, DuuMessageBx> allDuuMessages;

    public static DuuMessageCacheItem cacheItem;

    private static final Comparator<DuuMessageBx> NEWEST_FIRST = new Comparator<DuuMessageBx>() {
        @Override
        public int compare(DuuMessageBx l, DuuMessageBx r) {
            long lt = l.getSession() != null ? l.getSession().getUpdateTime() : 0;
            long rt = r.getSession() != null ? r.getSession().getUpdateTime() : 0;
            return lt == rt ? 0 : (lt > rt ? -1 : 1);
        }
    };

    /** Lets go of the list and its summary; the next use loads them from the signed-in account's storage. */
    public static synchronized void clear() {
        allDuuMessages = null;
        cacheItem = null;
    }

    public static synchronized HashList<String, DuuMessageBx> getAllDuuMessages() {
        if (allDuuMessages == null) {
            allDuuMessages = new HashList<String, DuuMessageBx>();
            ArrayList<DuuMessageBx> messages = DuuMessageStorage.getRecentDuuMessages();
            if (messages != null) {
                for (DuuMessageBx message : messages) {
                    if (message.getSession() != null) {
                        allDuuMessages.add(message.getSession().getSessionId(), message);
                    }
                }
            }
            allDuuMessages.sort(NEWEST_FIRST);
            cacheItem = null;
        }
        return allDuuMessages;
    }

    /**
     * The summary: the newest duu, its display text, how many duus the user has not confirmed
     * and how many replies are unread.
     */
    public static synchronized DuuMessageCacheItem getDuuMessageCacheItem() {
        if (cacheItem == null) {
            DuuMessageCacheItem item = new DuuMessageCacheItem();
            HashList<String, DuuMessageBx> list = getAllDuuMessages();
            long unConfirmed = 0;
            long unReadReply = 0;
            for (DuuMessageBx message : list) {
                DuuSessionBean session = message.getSession();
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
                DuuMessageBx last = list.get(0);
                item.setLastDuu(last);
                item.setDisplayMessage(DuuMessageCacheItem.generateDisplayMessage(last.getSession()));
            }
            item.setUnConfirmedCount(unConfirmed);
            item.setUnReadReplyCount(unReadReply);
            cacheItem = item;
        }
        return cacheItem;
    }

    private static void changed() {
        synchronized (RecentDuuMessageCache.class) {
            if (allDuuMessages != null) {
                allDuuMessages.sort(NEWEST_FIRST);
            }
            cacheItem = null;
        }
        EventManager.postDbEvent(new CacheEvents.UpdateDuuMessageCacheEvent());
    }

    private static synchronized void reload(String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            return;
        }
        HashList<String, DuuMessageBx> list = getAllDuuMessages();
        DuuMessageBx message = DuuMessageStorage.getDuuMessage(sessionId);
        list.remove(sessionId);
        if (message != null) {
            list.add(sessionId, message);
        }
    }

    public static void updateDuuMessageCacheItemByAddOrUpdateDuuMessage(DuuMessageBx message) {
        if (message == null || message.getSession() == null) {
            return;
        }
        reload(message.getSession().getSessionId());
        changed();
    }

    public static void updateDuuMessageCacheItemByAddOrUpdateDuuMessages(List<DuuMessageBx> messages) {
        if (messages == null) {
            return;
        }
        for (DuuMessageBx message : messages) {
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

    public static void updateByDelSeqRegion(String sessionId, String delSeqRegion) {
        reload(sessionId);
        changed();
    }

    public static void updateMyDuuRepliedState(String sessionId) {
        reload(sessionId);
        changed();
    }

    /**
     * The display text names the creator, so it is worked out again when the creator's card
     * changes.
     */
    public static void updateDuuMessageCacheItemByStaffChanged(String jid) {
        DuuMessageCacheItem item = cacheItem;
        if (item != null && item.getLastDuu() != null && item.getLastDuu().getSession() != null
                && TextUtils.equals(jid, item.getLastDuu().getSession().getCreator())) {
            changed();
        }
    }

    public static void updateDuuMessageCacheItemByStaffsChanged(List<SmallStaffBean> staffs) {
        if (staffs == null) {
            return;
        }
        for (SmallStaffBean staff : staffs) {
            updateDuuMessageCacheItemByStaffChanged(staff.getJid());
        }
    }
}
