package com.mivaro.logic.cache;

import android.text.TextUtils;

import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.RoomBean;
import com.mivaro.imengine.model.RoomMemberBean;
import com.mivaro.imengine.model.SessionBean;
import com.mivaro.imengine.model.SessionGroupSessionBean;
import com.mivaro.imengine.model.SessionReadRegionBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.ext.RoomMemberBx;
import com.mivaro.imengine.model.ext.ServiceBx;
import com.mivaro.imengine.model.ext.SessionGroupBx;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.db.manager.storage.LastMessageStorage;
import com.mivaro.logic.db.manager.storage.RoomStorage;
import com.mivaro.logic.events.CacheEvents;
import com.mivaro.logic.manager.EventManager;
import com.mivaro.logic.util.HashList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * The data cache of the session list: one SessionListCacheItem per session with a last message,
 * loaded from storage on first use and kept in step by the update calls that CacheManager makes
 * on its cache thread. Every change re-sorts the list and posts UpdateSessionListCacheEvent.
 * It also keeps the room member cards (nicks) that the list and the chat screens show.
 */
public final class SessionCache {

    public static HashList<String, SessionListCacheItem> sessionList;

    /**
     * roomJid -> member jid -> member card.
     */
    public static final HashMap<String, HashMap<String, RoomMemberBean>> roomVcards = new HashMap<String, HashMap<String, RoomMemberBean>>();

    public static synchronized HashList<String, SessionListCacheItem> getSessionList() {
        if (sessionList == null) {
            sessionList = LastMessageStorage.getSessionList();
        }
        return sessionList;
    }

    /** A copy of the session list, taken under the cache's lock, for a reader on another thread than the cache's. */
    public static synchronized ArrayList<SessionListCacheItem> copyOfSessionList() {
        return new ArrayList<>(getSessionList().list);
    }

    public static synchronized void clearLastUser() {
        sessionList = null;
        synchronized (roomVcards) {
            roomVcards.clear();
        }
    }

    public static int getTotalUnreadCount() {
        long total = 0;
        HashList<String, SessionListCacheItem> list = getSessionList();
        // the cache changes the list (and re-sorts it) under the class's lock, not the list's
        synchronized (SessionCache.class) {
            for (SessionListCacheItem item : list) {
                if (item.isNotify()) {
                    total += item.getUnreadCount();
                }
            }
        }
        return (int) total;
    }

    private static void postChanged() {
        EventManager.postDbEvent(new CacheEvents.UpdateSessionListCacheEvent());
    }

    private static synchronized void sortList() {
        getSessionList().sort(new SessionListCacheItem.SessionListCacheItemComparator());
    }

    /**
     * Reads the session's last message again: the item is added, refreshed or, when the session
     * has no last message any more, removed.
     */
    public static void updateSessionListCache(String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            return;
        }
        refreshSession(sessionId, true);
        sortList();
        postChanged();
    }

    private static synchronized void refreshSession(String sessionId, boolean reloadMessage) {
        HashList<String, SessionListCacheItem> list = getSessionList();
        SessionListCacheItem item = list.get(sessionId);
        if (reloadMessage || item == null) {
            MessageBean last = LastMessageStorage.getLastMessage(sessionId);
            if (last == null) {
                list.remove(sessionId);
                return;
            }
            if (item == null) {
                list.add(sessionId, SessionListCacheItem.getSessionListCacheItem(sessionId, last));
                return;
            }
            item.setLastBean(last);
        }
        item.refresh();
    }

    /** Refreshes the items of the sessions, each named by its id or by whom it is with (a user, room or service's code). */
    private static synchronized void refreshItems(Iterable<String> ids) {
        HashSet<String> wanted = new HashSet<String>();
        for (String id : ids) {
            wanted.add(id);
        }
        for (SessionListCacheItem item : getSessionList()) {
            if (wanted.contains(item.getSessionId()) || wanted.contains(ProtocolUtils.getJidBySessionId(item.getSessionId()))) {
                item.refresh();
            }
        }
        sortList();
        postChanged();
    }

    private static void refreshItem(String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            return;
        }
        ArrayList<String> ids = new ArrayList<String>();
        ids.add(sessionId);
        refreshItems(ids);
    }

    /**
     * Rebuilds every item from storage.
     */
    private static void refreshAll() {
        synchronized (SessionCache.class) {
            sessionList = LastMessageStorage.getSessionList();
        }
        postChanged();
    }

    public static void updateSessionListCacheByUpdateMessage(String sessionId, MessageBean message) {
        updateSessionListCache(sessionId);
    }

    public static void updateSessionListCacheByUpdateMessages(String sessionId, List<MessageBean> messages) {
        updateSessionListCache(sessionId);
    }

    public static void updateSessionListCacheItemDigest(String sessionId) {
        refreshItem(sessionId);
    }

    public static void updateSessionListCacheByDeleteSession(String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            return;
        }
        synchronized (SessionCache.class) {
            getSessionList().remove(sessionId);
        }
        postChanged();
    }

    public static void updateSessionListCacheByDeleteAllSessions() {
        synchronized (SessionCache.class) {
            getSessionList().clear();
        }
        postChanged();
    }

    public static void updateSessionListCacheBySetTop(String sessionId, boolean setTop) {
        refreshItem(sessionId);
    }

    public static void updateSessionListCacheByUpdateSessionNotify(String sessionId, boolean isNotify) {
        refreshItem(sessionId);
    }

    public static void updateSessionListCacheByUpdateSessionSetting(String sessionId, boolean isNotDisturb, boolean setTop) {
        refreshItem(sessionId);
    }

    public static void updateSessionListCacheByUpdateSessions(List<SessionBean> sessions) {
        if (sessions == null) {
            return;
        }
        ArrayList<String> ids = new ArrayList<String>();
        for (SessionBean session : sessions) {
            ids.add(session.getSessionId());
        }
        refreshItems(ids);
    }

    public static void updateSessionListCacheByUpdateAllSessionSettings(ArrayList<SessionBean> sessions) {
        refreshAll();
    }

    public static void updateSessionListCacheByUpdateReadRegion(String sessionId, String readRegion) {
        refreshItem(sessionId);
    }

    public static void updateSessionListCacheByUpdateReadRegions(List<SessionReadRegionBean> readRegions) {
        if (readRegions == null) {
            return;
        }
        ArrayList<String> ids = new ArrayList<String>();
        for (SessionReadRegionBean bean : readRegions) {
            ids.add(bean.getSessionId());
        }
        refreshItems(ids);
    }

    public static void updateSessionListCacheByUpdateVcard(SmallStaffBean staff) {
        if (staff != null) {
            refreshItem(staff.getJid());
        }
    }

    public static void updateSessionListCacheByUpdateVcards(List<? extends SmallStaffBean> staffs) {
        if (staffs == null) {
            return;
        }
        ArrayList<String> ids = new ArrayList<String>();
        for (SmallStaffBean staff : staffs) {
            ids.add(staff.getJid());
        }
        refreshItems(ids);
    }

    public static void updateSessionListCacheByRemoveContact(SmallStaffBean staff) {
        updateSessionListCacheByUpdateVcard(staff);
    }

    public static void updateSessionListCacheByRemoveFriend(SmallStaffBean staff) {
        updateSessionListCacheByUpdateVcard(staff);
    }

    public static void updateSessionListCacheByUpdatePortraitOrName(String sessionId) {
        refreshItem(sessionId);
    }

    public static void updateSessionListCacheByUpdateRoom(RoomBean room) {
        if (room != null) {
            refreshItem(room.getRoomJid());
        }
    }

    public static void updateSessionListCacheByUpdateRooms(List<RoomBean> rooms) {
        if (rooms == null) {
            return;
        }
        ArrayList<String> ids = new ArrayList<String>();
        for (RoomBean room : rooms) {
            ids.add(room.getRoomJid());
        }
        refreshItems(ids);
    }

    public static void updateSessionListCacheByUpdateGroupCardEnable(String roomJid) {
        refreshItem(roomJid);
    }

    public static void updateSessionListCacheByUpdateService(ServiceBx service) {
        if (service != null && service.getServiceBean() != null) {
            refreshItem(service.getServiceBean().getServiceCode());
        }
    }

    public static void updateSessionListCacheByUpdateServices(List<ServiceBx> services) {
        if (services == null) {
            return;
        }
        ArrayList<String> ids = new ArrayList<String>();
        for (ServiceBx service : services) {
            if (service.getServiceBean() != null) {
                ids.add(service.getServiceBean().getServiceCode());
            }
        }
        refreshItems(ids);
    }

    public static void updateSessionListCacheByAddSaasStaffBlacklist(String jid) {
        refreshItem(jid);
    }

    public static void updateSessionListCacheByRemoveSaasStaffBlacklist(String jid) {
        refreshItem(jid);
    }

    public static void updateSessionListCacheByAddAllSaasStaffBlacklist(List<String> jids) {
        if (jids != null) {
            refreshItems(jids);
        }
    }

    public static void updateSessionListCacheByAddSessionGroup(String groupId, String sessionId) {
        refreshItem(sessionId);
    }

    public static void updateSessionListCacheByAddSessionToSessionGroup(String originGroupId, SessionGroupSessionBean session) {
        if (session != null) {
            refreshItem(session.getSessionId());
        }
    }

    public static void updateSessionListCacheByRemoveSessionFromSessionGroup(SessionGroupSessionBean session) {
        if (session != null) {
            refreshItem(session.getSessionId());
        }
    }

    public static void updateSessionListCacheByBatchUpdateSessionsToSessionGroup(String groupId, ArrayList<SessionGroupSessionBean> sessions) {
        if (sessions == null) {
            return;
        }
        ArrayList<String> ids = new ArrayList<String>();
        for (SessionGroupSessionBean session : sessions) {
            ids.add(session.getSessionId());
        }
        refreshItems(ids);
    }

    public static void updateSessionListCacheByRemoveSessionGroup(String groupId) {
        refreshAll();
    }

    public static void updateSessionListCacheByUpdateAllSessionGroups(ArrayList<SessionGroupBx> groups) {
        refreshAll();
    }

    /**
     * A member card missing from memory is read from the room's member table.
     */
    public static RoomMemberBean getRoomVcard(String roomJid, String jid) {
        if (TextUtils.isEmpty(roomJid) || TextUtils.isEmpty(jid)) {
            return null;
        }
        synchronized (roomVcards) {
            HashMap<String, RoomMemberBean> members = roomVcards.get(roomJid);
            if (members != null && members.containsKey(jid)) {
                return members.get(jid);
            }
        }
        RoomMemberBx bx = RoomStorage.getRoomMember(roomJid, jid);
        RoomMemberBean member = bx != null ? bx.getMember() : null;
        if (member != null) {
            addOrUpdateRoomVcard(member);
        }
        return member;
    }

    public static void addOrUpdateRoomVcard(RoomMemberBean member) {
        if (member == null || TextUtils.isEmpty(member.getRoomJid()) || TextUtils.isEmpty(member.getJid())) {
            return;
        }
        synchronized (roomVcards) {
            HashMap<String, RoomMemberBean> members = roomVcards.get(member.getRoomJid());
            if (members == null) {
                members = new HashMap<String, RoomMemberBean>();
                roomVcards.put(member.getRoomJid(), members);
            }
            members.put(member.getJid(), member);
        }
    }

    public static void removeRoomVcard(String roomJid, String jid) {
        synchronized (roomVcards) {
            HashMap<String, RoomMemberBean> members = roomVcards.get(roomJid);
            if (members != null) {
                members.remove(jid);
            }
        }
    }

    public static void removeRoomVcards(String roomJid) {
        synchronized (roomVcards) {
            roomVcards.remove(roomJid);
        }
    }
}
