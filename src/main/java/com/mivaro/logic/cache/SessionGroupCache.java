/*
 * Keeps a process-wide, in-memory copy of session groups and of the session items in each group,
 * filled from SessionStorage the first time any static method runs. Each static entry point checks
 * its arguments, gets the single instance lazily through getInstance, and hands off to a
 * synchronized instance method. That method changes one or both maps and then posts a CacheEvents
 * event through EventManager. Both maps are keyed by group ID, and every insertion path re-sorts
 * the affected item list by SessionGroupSessionItem's natural order. After release, the next call
 * builds a new instance and reads storage again.
 */
package com.mivaro.logic.cache;

import android.text.TextUtils;

import com.mivaro.imengine.model.SessionGroupBean;
import com.mivaro.imengine.model.SessionGroupSessionBean;
import com.mivaro.imengine.model.ext.SessionGroupBx;
import com.mivaro.logic.db.manager.storage.SessionStorage;
import com.mivaro.logic.events.CacheEvents;
import com.mivaro.logic.manager.EventManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/** 会话分组缓存类。 */
public class SessionGroupCache {

    /**
     * 分组缓存。
     * Key：SessionGroupBean.groupId（分组ID）
     * Value：SessionGroupBean（分组基本信息）
     */
    public HashMap<String, SessionGroupBean> sessionGroups = new HashMap<>();

    /**
     * 分组会话项目缓存。
     * Key：SessionGroupBean.groupId（分组ID）
     * Value：ArrayList<SessionGroupSessionItem>（分组里的会话项目排序列表）
     */
    public HashMap<String, ArrayList<SessionGroupSessionItem>> sessionItemsByGroup = new HashMap<>();

    /**
     * Holds the single shared instance, created by getInstance and cleared by release under the
     * class lock. Instance methods lock on the instance itself, not on the class.
     */
    public static SessionGroupCache sessionGroupInstance;

    /** 初始化缓存数据。 */
    public SessionGroupCache() {
        // 首次使用会话分组缓存
        loadSessionGroups();
        // Neither load reads the other's map. A null or empty result from storage leaves that map
        // empty rather than failing.
        loadSessionItems();
    }

    private static SessionGroupCache getInstance() {
        // Locking on the class object makes the null check and the creation one atomic step.
        // Concurrent first callers therefore get the same instance, and storage is read once until
        // release.
        synchronized (SessionGroupCache.class) {
            if (sessionGroupInstance == null) {
                sessionGroupInstance = new SessionGroupCache();
            }
            return sessionGroupInstance;
        }
    }
    
    /**
     * 获取指定的分组ID对应的分组基本信息。
     * @param groupId 分组ID
     * @return 分组基本信息
     */
    public static SessionGroupBean getSessionGroup(String groupId) {
        // Returns the cached bean itself, not a copy, so setters called on it change the cache.
        // The result is null for an unknown ID.
        return getInstance().findSessionGroup(groupId);
    }
    
    /**
     * 获取会话分组缓存的一个副本。
     * @return 缓存副本，包含key-分组ID，value-分组基本信息
     */
    public static HashMap<String, SessionGroupBean> getSessionGroups() {
        // The map is copied but its beans are the same objects the cache holds.
        return getInstance().getSessionGroupsImpl();
    }
    
    /**
     * 获取指定的分组ID对应的分组会话项目排序列表的一个副本。
     * @param groupId 分组ID
     * @return 副本对象
     */
    public static ArrayList<SessionGroupSessionItem> getSessionItemsByGroupId(String groupId) {
        // The result is null, not an empty list, when the group is unknown or has no items, so
        // callers must check for null.
        return getInstance().getItemsByGroupId(groupId);
    }

    /** 释放缓存资源。 */
    public static void release() {
        synchronized (SessionGroupCache.class) {
            // Only the reference is dropped. The next static call builds a new instance and
            // reloads both maps from SessionStorage, while code still holding the old instance
            // keeps its maps.
            sessionGroupInstance = null;
        }
    }

    /**
     * 更新本地缓存。由新增会话到分组引发此更新操作。
     */
    public static void updateByAddSession(SessionGroupSessionBean sessionBean) {
        if (sessionBean == null) {
            return;
        }
        String groupId = sessionBean.getGroupId();
        String sessionId = sessionBean.getSessionId();
        // TextUtils.isEmpty is true for null and for zero-length text, so either missing ID skips
        // the update silently.
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(sessionId)) {
            return;
        }
        SessionGroupCache.getInstance().addSession(groupId, sessionId);
    }

    /**
     * 更新本地缓存。由新增分组引发此更新操作。
     */
    public static void updateByAddSessionGroup(SessionGroupBean groupBean, String sessionId) {
        if (groupBean == null) {
            return;
        }
        // sessionId is not checked here; if it is empty, addSessionGroup registers the group
        // without creating an item list for it.
        SessionGroupCache.getInstance().addSessionGroup(groupBean, sessionId);
    }

    /**
     * 更新本地缓存。由批量移动分组内会话的一个动作引发此更新操作。
     */
    public static void updateByBatchUpdateSessions(String groupId, ArrayList<SessionGroupSessionBean> sessionList) {
        // An empty list is rejected here, so this path never empties the target group's items.
        if (TextUtils.isEmpty(groupId) || sessionList == null || sessionList.isEmpty()) {
            return;
        }
        SessionGroupCache.getInstance().batchUpdateSessions(groupId, sessionList);
    }

    /**
     * 更新本地缓存。由移动会话至分组引发此更新操作。
     */
    public static void updateByMoveSession(String oriGroupId, SessionGroupSessionBean sessionBean) {
        if (TextUtils.isEmpty(oriGroupId) || sessionBean == null) {
            return;
        }
        // The bean's group ID is the destination, and oriGroupId names the group the session
        // leaves.
        String objGroupId = sessionBean.getGroupId();
        String sessionId = sessionBean.getSessionId();
        if (TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(objGroupId)) {
            return;
        }
        SessionGroupCache.getInstance().moveSession(oriGroupId, sessionId, objGroupId);
    }

    /**
     * 更新本地缓存。由移除会话分组里的会话引发此更新操作。
     */
    public static void updateByRemoveSession(SessionGroupSessionBean sessionBean) {
        if (sessionBean == null) {
            return;
        }
        String groupId = sessionBean.getGroupId();
        String sessionId = sessionBean.getSessionId();
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(sessionId)) {
            return;
        }
        SessionGroupCache.getInstance().removeSession(groupId, sessionId);
    }

    /**
     * 更新本地缓存。由移除会话分组引发此更新操作。
     */
    public static void updateByRemoveSessionGroup(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        SessionGroupCache.getInstance().removeSessionGroup(groupId);
    }

    /**
     * 更新本地缓存。以给定的分组列表整体更新缓存。
     */
    public static void updateByUpdateAllSessionGroups(ArrayList<SessionGroupBx> sessionGroupBxList) {
        // An empty list passes this check; updateAllSessionGroups then drops every group and
        // rebuilds the item lists from storage.
        if (sessionGroupBxList == null) {
            return;
        }
        SessionGroupCache.getInstance().updateAllSessionGroups(sessionGroupBxList);
    }

    /**
     * 更新本地缓存。由更换会话分组内会话项目的显示昵称引发此更新操作。
     */
    public static void updateByUpdateGroupSessionName(String sessionId, String groupSessionName) {
        // An empty name is ignored, so this path cannot clear a display name.
        if (TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(groupSessionName)) {
            return;
        }
        SessionGroupCache.getInstance().updateGroupSessionName(sessionId, groupSessionName);
    }

    /**
     * 更新本地缓存。由更换分组名称引发此更新操作。
     */
    public static void updateByUpdateSessionGroupName(String groupId, String groupName, String compareKey) {
        // groupName and compareKey are not checked and are stored as given, null included.
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        SessionGroupCache.getInstance().updateSessionGroupName(groupId, groupName, compareKey);
    }

    /**
     * 更新本地缓存。由修改会话分组的置顶属性引发此更新操作。
     */
    public static void updateByUpdateSessionGroupSetTop(String groupId, boolean setTop) {
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        SessionGroupCache.getInstance().updateSessionGroupSetTop(groupId, setTop);
    }

    private synchronized HashMap<String, SessionGroupBean> getSessionGroupsImpl() {
        HashMap<String, SessionGroupBean> copy = new HashMap<>();
        copy.putAll(this.sessionGroups);
        return copy;
    }

    public final synchronized SessionGroupBean findSessionGroup(String groupId) {
        return sessionGroups.get(groupId);
    }

    public final synchronized ArrayList<SessionGroupSessionItem> getItemsByGroupId(String groupId) {
        ArrayList<SessionGroupSessionItem> items = sessionItemsByGroup.get(groupId);
        if (items == null || items.isEmpty()) {
            return null;
        }
        ArrayList<SessionGroupSessionItem> copy = new ArrayList<>();
        copy.addAll(items);
        return copy;
    }

    /** 从数据库组装分组会话列表。 */
    public final synchronized void loadSessionItems() {
        // Runs from the constructor and from updateAllSessionGroups right after
        // sessionItemsByGroup is cleared. It appends to existing lists, so running it on a filled
        // map would add every item twice.
        ArrayList<SessionGroupSessionItem> sessionItems = SessionStorage.getAllSessionGroupItems();
        if (sessionItems == null || sessionItems.isEmpty()) {
            return;
        }
        // 根据分组ID装配分组会话列表
        for (SessionGroupSessionItem sessionItem : sessionItems) {
            // A bucket is created for any group ID an item carries, even one that has no entry in
            // sessionGroups.
            String groupId = sessionItem.getSessionGroupId();
            ArrayList<SessionGroupSessionItem> groupSessionItems = sessionItemsByGroup.get(groupId);
            if (groupSessionItems == null) {
                groupSessionItems = new ArrayList<>();
                sessionItemsByGroup.put(groupId, groupSessionItems);
            }
            groupSessionItems.add(sessionItem);
        }
        // 按比较键和会话名排序列表
        for (Map.Entry<String, ArrayList<SessionGroupSessionItem>> entry : sessionItemsByGroup.entrySet()) {
            ArrayList<SessionGroupSessionItem> groupSessionItems = entry.getValue();
            // Sorts by compare key, then by name: items (key "b", name "x") and (key "a", name
            // "z") order with key "a" first, and two key-"a" items named "y" and "x" order "x"
            // first.
            Collections.sort(groupSessionItems);
        }
    }

    /** 从数据库加载会话分组缓存。 */
    public final synchronized void loadSessionGroups() {
        ArrayList<SessionGroupBean> sessionGroups = SessionStorage.getSessionGroups();
        if (sessionGroups == null || sessionGroups.isEmpty()) {
            return;
        }
        for (SessionGroupBean sessionGroup : sessionGroups) {
            // A later bean with the same group ID replaces an earlier one.
            this.sessionGroups.put(sessionGroup.getGroupId(), sessionGroup);
        }
    }

    /** 新增一个分组。在创建分组的同时，分组被选中的指定会话移动至指定分组内。 */
    public final synchronized void addSessionGroup(SessionGroupBean group, String sessionId) {
        // 更新分组缓存
        String groupId = group.getGroupId();
        // An ID that is already present has its bean replaced.
        sessionGroups.put(groupId, group);
        // 更新分组下会话列表
        if (!TextUtils.isEmpty(sessionId)) {
            // 在内存缓存中移除指定会话（但不需要更新DB）
            for (ArrayList<SessionGroupSessionItem> groupSessionItems : sessionItemsByGroup.values()) {
                // The search stops at the first match in any group. Each removal inside the
                // for-each is followed at once by break, so the iterator never advances over a
                // changed list, which would throw ConcurrentModificationException.
                boolean found = false;
                for (SessionGroupSessionItem sessionItem : groupSessionItems) {
                    if (TextUtils.equals(sessionItem.getSessionId(), sessionId)) {
                        groupSessionItems.remove(sessionItem);
                        found = true;
                        break;
                    }
                }
                if (found) {
                    break;
                }
            }
            // 添加新的分组会话列表
            ArrayList<SessionGroupSessionItem> groupSessionItems = new ArrayList<>();
            // The moved item is read fresh from storage, not reused from memory. If storage has no
            // record, the new group gets an empty list.
            SessionGroupSessionItem moveSession = SessionStorage.getSessionGroupItem(sessionId);
            if (moveSession != null) {
                groupSessionItems.add(moveSession);
            }
            // This put replaces any list already stored for groupId, so adding a known group again
            // with a session leaves only that session in its list.
            sessionItemsByGroup.put(groupId, groupSessionItems);
        }
        // 发送新增分组事件
        CacheEvents.AddSessionGroupEvent event = new CacheEvents.AddSessionGroupEvent(group, sessionId);
        // The event is posted while the instance lock is held, whether or not a session was moved.
        EventManager.postEvent(event);
    }

    /** 新增指定会话至指定的分组。 */
    public final synchronized void addSession(String groupId, String sessionId) {
        // 数据库里取得对应的分组会话
        SessionGroupSessionItem groupSessionItem = SessionStorage.getSessionGroupItem(sessionId);
        // Without a stored record, the cache stays unchanged and no event is posted.
        if (groupSessionItem == null) {
            return;
        }
        // 更新分组下会话列表
        ArrayList<SessionGroupSessionItem> groupSessionItems = sessionItemsByGroup.get(groupId);
        if (groupSessionItems == null) {
            groupSessionItems = new ArrayList<>();
            sessionItemsByGroup.put(groupId, groupSessionItems);
        }
        // There is no duplicate check, so adding a session already in this list leaves two entries
        // for it.
        groupSessionItems.add(groupSessionItem);
        Collections.sort(groupSessionItems);
        // 发送新增分组会话事件
        CacheEvents.SessionGroupAddSessionEvent event =
                new CacheEvents.SessionGroupAddSessionEvent(groupSessionItem, groupId);
        EventManager.postEvent(event);
    }

    /** 将给定的多个会话直接移动至指定的分组ID。 */
    public final synchronized void batchUpdateSessions(String groupId, ArrayList<SessionGroupSessionBean> sessionList) {
        // 提取会话ID
        HashSet<String> sessionIds = new HashSet<>();
        // The HashSet removes duplicate IDs. Each ID is struck off below once it is found in
        // memory, so the IDs left over name the sessions to load from storage.
        for (SessionGroupSessionBean session : sessionList) {
            sessionIds.add(session.getSessionId());
        }
        ArrayList<SessionGroupSessionItem> moveSessionItems = new ArrayList<>();
        // 更新分组会话在内存缓存的数据（但不需要更新DB）：从原位置移除，添加到临时列表里
        for (HashMap.Entry<String, ArrayList<SessionGroupSessionItem>> sessionItemsOfGroup :
                sessionItemsByGroup.entrySet()) {
            ArrayList<SessionGroupSessionItem> groupSessionItems = sessionItemsOfGroup.getValue();
            // 倒序遍历，以便在循环中移除列表项
            for (int i = groupSessionItems.size() - 1; i >= 0; i--) {
                SessionGroupSessionItem sessionItem = groupSessionItems.get(i);
                String sessionId = sessionItem.getSessionId();
                if (sessionIds.contains(sessionId)) {
                    groupSessionItems.remove(i);
                    // The same item object is re-tagged rather than copied, so lists returned
                    // earlier by getItemsByGroupId see the new group ID.
                    sessionItem.setSessionGroupId(groupId);
                    moveSessionItems.add(sessionItem);
                    // Striking the ID off means a second in-memory copy of the session in another
                    // group stays where it is, and the ID is not fetched from storage.
                    sessionIds.remove(sessionId);
                }
            }
        }
        // 将缓存更新到目标分组的会话列表
        ArrayList<SessionGroupSessionItem> groupSessionItems = sessionItemsByGroup.get(groupId);
        if (groupSessionItems == null) {
            groupSessionItems = new ArrayList<>();
            sessionItemsByGroup.put(groupId, groupSessionItems);
        } else {
            // Clearing leaves the target group holding only the sessions in sessionList. For
            // example, if it held A and B and the list is [B, C], it ends with B and C and A
            // leaves the cache; B survives because the loop above already took it from this same
            // list.
            groupSessionItems.clear();
        }
        // 部分会话取自内存缓存（已更新）
        if (!moveSessionItems.isEmpty()) {
            groupSessionItems.addAll(moveSessionItems);
        }
        // 部分会话从数据库加载
        if (!sessionIds.isEmpty()) {
            // Items loaded here keep the group ID they have in storage; they are not re-tagged
            // with groupId.
            ArrayList<SessionGroupSessionItem> otherItems = SessionStorage.getSessionGroupItems(sessionIds);
            if (otherItems != null && !otherItems.isEmpty()) {
                groupSessionItems.addAll(otherItems);
            }
        }
        Collections.sort(groupSessionItems);
        // 发送批量更新分组会话事件
        CacheEvents.SessionGroupBatchUpdateSessionsEvent event =
                new CacheEvents.SessionGroupBatchUpdateSessionsEvent(groupId, groupSessionItems);
        EventManager.postEvent(event);
    }

    /** 将分组里的会话移动至另一个指定的分组。 */
    public final synchronized void moveSession(String oriGroupId, String sessionId, String objGroupId) {
        SessionGroupSessionItem moveSessionItem = null;
        // 在内存缓存中移除指定会话（但不需要更新DB）
        ArrayList<SessionGroupSessionItem> groupSessionItems = sessionItemsByGroup.get(oriGroupId);
        if (groupSessionItems != null && !groupSessionItems.isEmpty()) {
            // Only oriGroupId is searched. If the session sits in a different group in memory,
            // that copy stays there and a fresh copy is read from storage below.
            for (SessionGroupSessionItem sessionItem : groupSessionItems) {
                if (TextUtils.equals(sessionItem.getSessionId(), sessionId)) {
                    moveSessionItem = sessionItem;
                    // break follows the removal at once, so the for-each iterator is not advanced
                    // over the changed list.
                    groupSessionItems.remove(moveSessionItem);
                    break;
                }
            }
        }
        // When storage also has no record, nothing changes and no event is posted.
        if (moveSessionItem == null) {
            // 如果内存缓存未找到，则从数据库查询
            moveSessionItem = SessionStorage.getSessionGroupItem(sessionId);
        }
        if (moveSessionItem == null) {
            return;
        }
        // 移动至指定分组列表
        groupSessionItems = sessionItemsByGroup.get(objGroupId);
        if (groupSessionItems == null) {
            groupSessionItems = new ArrayList<>();
            sessionItemsByGroup.put(objGroupId, groupSessionItems);
        }
        // The item is re-tagged before sorting and before the event, so both the list and the
        // event show it in its new group.
        moveSessionItem.setSessionGroupId(objGroupId);
        // When oriGroupId equals objGroupId, the item was removed above and is added back here, so
        // the list keeps one entry and an event is still posted.
        groupSessionItems.add(moveSessionItem);
        Collections.sort(groupSessionItems);
        // 发送移动会话事件
        CacheEvents.SessionGroupMoveSessionEvent event =
                new CacheEvents.SessionGroupMoveSessionEvent(oriGroupId, moveSessionItem, objGroupId);
        EventManager.postEvent(event);
    }

    /** 移除一个分组。 */
    public final synchronized void removeSessionGroup(String groupId) {
        // An unknown ID posts no event, and any item list kept under an ID missing from
        // sessionGroups is left in place.
        if (!sessionGroups.containsKey(groupId)) {
            return;
        }
        sessionGroups.remove(groupId);
        // The group's items are dropped from the cache, not moved to another group.
        sessionItemsByGroup.remove(groupId);
        // 发送移除分组事件
        CacheEvents.RemoveSessionGroupEvent event = new CacheEvents.RemoveSessionGroupEvent(groupId);
        EventManager.postEvent(event);
    }

    /** 将指定的会话移除指定分组。 */
    public final synchronized void removeSession(String groupId, String sessionId) {
        ArrayList<SessionGroupSessionItem> groupSessionItems = sessionItemsByGroup.get(groupId);
        if (groupSessionItems == null) {
            return;
        }
        // 从内存缓存里移除指定的会话
        boolean found = false;
        for (SessionGroupSessionItem sessionItem : groupSessionItems) {
            if (TextUtils.equals(sessionItem.getSessionId(), sessionId)) {
                // found takes the result of remove, which is true here because the item was just
                // found in this list.
                found = groupSessionItems.remove(sessionItem);
                break;
            }
        }
        if (found) {
            // 发送移除分组会话事件
            CacheEvents.SessionGroupRemoveSessionEvent event =
                    new CacheEvents.SessionGroupRemoveSessionEvent(groupId, sessionId);
            EventManager.postEvent(event);
        }
    }

    /** 整体更新分组缓存。 */
    public final synchronized void updateAllSessionGroups(ArrayList<SessionGroupBx> sessionGroupBxList) {
        // 更新分组缓存
        sessionGroups.clear();
        // Both maps are cleared first so that groups missing from the new list disappear. Items
        // are then rebuilt from storage, not taken from sessionGroupBxList.
        sessionItemsByGroup.clear();
        for (SessionGroupBx sg : sessionGroupBxList) {
            SessionGroupBean sessionGroup = sg.getSessionGroup();
            this.sessionGroups.put(sessionGroup.getGroupId(), sessionGroup);
        }
        // 从数据库重新装配分组会话列表
        loadSessionItems();
        // 发送缓存整体更新事件
        CacheEvents.UpdateSessionGroupCacheEvent event = new CacheEvents.UpdateSessionGroupCacheEvent();
        EventManager.postEvent(event);
    }

    /** 根据会话ID寻找对应的分组会话项目并更新组会话显示昵称。 */
    public final synchronized void updateGroupSessionName(String sessionId, String groupSessionName) {
        if (sessionItemsByGroup.isEmpty()) {
            return;
        }
        // 重置会话项目的显示昵称
        String groupId = null;
        for (ArrayList<SessionGroupSessionItem> sessionItems : sessionItemsByGroup.values()) {
            // break leaves only this inner loop, so the scan goes on through the remaining groups.
            // Every matching item is renamed, and groupId ends up as the last matching group
            // visited.
            for (SessionGroupSessionItem sessionItem : sessionItems) {
                if (TextUtils.equals(sessionItem.getSessionId(), sessionId)) {
                    sessionItem.setSessionName(groupSessionName);
                    groupId = sessionItem.getSessionGroupId();
                    break;
                }
            }
        }
        // No event is posted when the session is in no cached list.
        if (groupId != null) {
            // 发送组会话昵称更新事件
            CacheEvents.UpdateGroupSessionNameEvent event =
                    new CacheEvents.UpdateGroupSessionNameEvent(groupId, sessionId, groupSessionName);
            EventManager.postEvent(event);
        }
    }

    /** 更改分组名称及比较键。 */
    public final synchronized void updateSessionGroupName(String groupId, String groupName, String compareKey) {
        // 更新分组信息列表
        SessionGroupBean sessionGroup = sessionGroups.get(groupId);
        if (sessionGroup == null) {
            return;
        }
        // Only the group bean changes; the item lists and their order stay as they are.
        sessionGroup.setGroupName(groupName);
        sessionGroup.setCompareKey(compareKey);
        // 发送分组名称更新事件
        CacheEvents.UpdateSessionGroupNameEvent event =
                new CacheEvents.UpdateSessionGroupNameEvent(groupId, groupName, compareKey);
        EventManager.postEvent(event);
    }

    /** 更改分组的置顶标志。 */
    public final synchronized void updateSessionGroupSetTop(String groupId, boolean setTop) {
        // 更新分组信息列表
        SessionGroupBean sessionGroup = sessionGroups.get(groupId);
        if (sessionGroup == null) {
            return;
        }
        // 值未变化，无需更新
        if (sessionGroup.isTop() == setTop) {
            return;
        }
        sessionGroup.setTop(setTop);
        // 发送分组置顶更新事件
        CacheEvents.UpdateSessionGroupSetTopEvent event = new CacheEvents.UpdateSessionGroupSetTopEvent(groupId, setTop);
        EventManager.postEvent(event);
    }
}
