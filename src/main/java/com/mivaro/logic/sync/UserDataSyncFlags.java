/*
 * Keeps, for the signed-in user, sets of keys that record which signalling items have already been
 * synced, plus three recent-list managers and two boolean flags, all in one process-wide instance.
 * Each set is guarded by locking on the set itself inside its add, has and remove methods. Each
 * manager has its own lock object, which its init, get and release methods share. Composite keys
 * join an id and a number through buildKey, so add and has calls must pass the same pair to match.
 * The two boolean flags are read and written directly, outside any lock.
 */
package com.mivaro.logic.sync;

import com.mivaro.logic.manager.RecentDingSessionManager;
import com.mivaro.logic.manager.RecentDuuSessionManager;
import com.mivaro.logic.manager.RecentSessionManager;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * 记录用户相关数据的同步标记
 *
 */
public final class UserDataSyncFlags {
    /**
     * 单例
     */
    public static UserDataSyncFlags instance;

    /**
     * 最近会话列表管理
     */
    public RecentSessionManager recentSessionManager;
    /**
     * 最近提醒列表管理
     */
    public RecentDingSessionManager recentDingSessionManager;
    /**
     * 最近推送列表管理
     */
    public RecentDuuSessionManager recentDuuSessionManager;
    /**
     * 已同步信令的区域ID
     */
    public final HashSet<String> syncedReadRegions = new HashSet<>();
    /**
     * 已同步信令的presence用户账号
     */
    public final HashSet<String> syncedPresences = new HashSet<>();
    /**
     * 已同步信令的群成员用户账号
     */
    public final HashSet<String> syncedRoomMembers = new HashSet<>();

    /**
     * Accounts for which the allroom sync has been recorded; addSyncedRoom and hasSyncedRoom guard
     * it by locking on the set itself.
     */
    public final HashSet<String> syncedRooms = new HashSet<>();

    /**
     * 已同步信令的消息变更sessionId-localId
     */
    public final HashSet<String> syncedMessageChanges = new HashSet<>();


    /**
     * 已同步的@用户的sessionId-localId复合数据
     */
    public final HashSet<String> syncedAtReadCountKeys = new HashSet<>();

    /**
     * 已同步的小名片
     */
    public final HashSet<String> syncedSmallVcards = new HashSet<>();

    /**
     * 已同步的座席名片
     */
    public final HashSet<String> syncedAgentVcards = new HashSet<>();

    /**
     * 是否已全量同步（普通通知群信令）
     */
    public boolean rosterRoomSynced = false;

    /**
     * 是否已同步服务号列表
     */
    public boolean serviceNoSynced = false;

    /**
     * 已同步信令的邀请消息状态
     */
    public final HashSet<String> syncedRoomInviteStatuses = new HashSet<>();
    /**
     * 最近会话列表管理锁
     */
    public Object recentSessionLock = new Object();
    /**
     * 最近提醒列表管理锁
     */
    public Object recentDingLock = new Object();
    /**
     * 最近推送列表管理锁
     */
    public Object recentDuuLock = new Object();

    /**
     * 构建key
     *
     * @param sessionId 会话ID
     * @param localId   本地ID
     * @return key
     */
    public static String buildKey(String sessionId, long localId) {
        // Joins the id and number with a hyphen: ("s1", 42) gives "s1-42" and ("s1", -5) gives
        // "s1--5". A null sessionId makes the StringBuilder constructor throw
        // NullPointerException.
        StringBuilder keyBuilder = new StringBuilder(sessionId);
        keyBuilder.append("-").append(localId);
        return keyBuilder.toString();
    }

    /**
     * 释放实例
     */
    public static void clearAll() {
        // Holds the same class lock as getInstance, so creation and teardown cannot interleave.
        // releaseAll only releases the managers; the sets are dropped along with the instance, so
        // the next getInstance starts with empty sets and false flags.
        synchronized (UserDataSyncFlags.class) {
            if (instance != null) {
                instance.releaseAll();
                instance = null;
            }
        }
    }

    /**
     * 获取实例
     *
     * @return 实例
     */
    public static UserDataSyncFlags getInstance() {
        // Creates the instance lazily on first call; later calls return that same object until
        // clearAll sets the field back to null.
        synchronized (UserDataSyncFlags.class) {
            if (instance == null) {
                instance = new UserDataSyncFlags();
            }
            return instance;
        }
    }

    /**
     * 释放所有资源
     */
    public final void releaseAll() {
        // Each release takes its own lock in turn, so the three managers are not released as one
        // atomic step.
        releaseRecentSessionManager();
        releaseRecentDingSessionManager();
        releaseRecentDuuSessionManager();
    }

    public void addSyncedAgentVcard(String session) {
        // A HashSet ignores duplicates, so adding an agent already present changes nothing.
        synchronized (syncedAgentVcards) {
            syncedAgentVcards.add(session);
        }
    }

    public void addSyncedAgentVcards(Collection<String> sessions) {
        // Adds the whole collection under one lock; a null collection makes addAll throw before
        // anything is added.
        synchronized (syncedAgentVcards) {
            syncedAgentVcards.addAll(sessions);
        }
    }

    public void addSyncedAtReadCountKey(String sessionId, long localId) {
        synchronized (syncedAtReadCountKeys) {
            syncedAtReadCountKeys.add(buildKey(sessionId, localId));
        }
    }

    public void addSyncedAtReadCountKeys(String sessionId, List<Long> localIdList) {
        synchronized (syncedAtReadCountKeys) {
            // Each Long is unboxed for buildKey, so a null element throws NullPointerException,
            // while keys added before it stay in the set.
            for (Long localId : localIdList) {
                syncedAtReadCountKeys.add(buildKey(sessionId, localId));
            }
        }
    }

    /**
     * 添加已同步的信令消息变更
     *
     * @param sessionId 会话ID
     * @param pts       更新点
     */
    public void addSyncedMessageChange(String sessionId, long pts) {
        synchronized (syncedMessageChanges) {
            // The number is called pts here and localId in the set variant, but both go through
            // buildKey, so the same pair gives the same key.
            syncedMessageChanges.add(buildKey(sessionId, pts));
        }
    }

    /**
     * 添加已同步的信令消息变更
     *
     * @param sessionId 会话ID
     * @param localIds  更新点
     */
    public void addSyncedMessageChangeSet(String sessionId, HashSet<Long> localIds) {
        synchronized (syncedMessageChanges) {
            // Iterates the whole set under one lock, so a concurrent hasSyncedMessageChange sees
            // either none or all of these keys.
            for (Long localId : localIds) {
                syncedMessageChanges.add(buildKey(sessionId, localId));
            }
        }
    }

    /**
     * 添加已同步信令的用户
     *
     * @param account 用户账号
     */
    public void addSyncedPresence(String account) {
        synchronized (syncedPresences) {
            syncedPresences.add(account);
        }
    }

    /**
     * 添加已同步信令的用户
     *
     * @param accountList 用户账号列表
     */
    public void addSyncedPresences(List<String> accountList) {
        synchronized (syncedPresences) {
            // Adds all accounts under a single lock on the presence set.
            syncedPresences.addAll(accountList);
        }
    }

    /**
     * 添加已同步信令的区域
     *
     * @param regionId 区域ID
     */
    public void addSyncedReadRegion(String regionId) {
        synchronized (syncedReadRegions) {
            syncedReadRegions.add(regionId);
        }
    }

    /**
     * 添加获取allroom
     *
     * @param account 用户账号
     */
    public void addSyncedRoom(String account) {
        synchronized (syncedRooms) {
            syncedRooms.add(account);
        }
    }

    /**
     * 添加已同步信令的邀请消息
     *
     * @param roomId   群ID
     * @param localId 邀请消息pts
     */
    public void addSyncedRoomInviteStatus(String roomId, long localId) {
        synchronized (syncedRoomInviteStatuses) {
            // The "roomId-number" key format is what removeSyncedRoomInviteStatus depends on when
            // it clears a room.
            syncedRoomInviteStatuses.add(buildKey(roomId, localId));
        }
    }

    /**
     * 添加已同步信令的群成员
     *
     * @param member 群成员用户账号
     */
    public void addSyncedRoomMember(String member) {
        synchronized (syncedRoomMembers) {
            syncedRoomMembers.add(member);
        }
    }

    /**
     * 添加已同步的小名片
     *
     * @param session 会话 ID
     */
    public void addSyncedSmallVcard(String session) {
        synchronized (syncedSmallVcards) {
            syncedSmallVcards.add(session);
        }
    }

    /**
     * 添加已同步的小名片
     *
     * @param sessions 会话 ID
     */
    public void addSyncedSmallVcards(List<String> sessions) {
        synchronized (syncedSmallVcards) {
            syncedSmallVcards.addAll(sessions);
        }
    }

    /**
     * 返回最近提醒列表管理
     *
     * @return 最近提醒列表管理
     */
    public RecentDingSessionManager getRecentDingSessionManager() {
        // The lock covers only the read of the field; the result is null before
        // initDingSessionManager or after a release.
        synchronized (recentDingLock) {
            return recentDingSessionManager;
        }
    }

    /**
     * 返回最近推送列表管理
     *
     * @return 最近推送列表管理
     */
    public RecentDuuSessionManager getRecentDuuSessionManager() {
        synchronized (recentDuuLock) {
            return recentDuuSessionManager;
        }
    }

    /**
     * 返回最近会话列表管理
     *
     * @return 最近会话列表管理
     */
    public RecentSessionManager getRecentSessionManager() {
        synchronized (recentSessionLock) {
            return recentSessionManager;
        }
    }

    /**
     * 是否已同步座席的小名片
     *
     * @param agent 座席
     * @return result
     */
    public boolean hasSyncedAgentVcard(String agent) {
        synchronized (syncedAgentVcards) {
            return syncedAgentVcards.contains(agent);
        }
    }

    /**
     * 是否已同步@人的readCount数据
     *
     * @param sessionId 会话ID
     * @param time      时间
     * @return result
     */
    public boolean hasSyncedAtReadCountKey(String sessionId, long time) {
        synchronized (syncedAtReadCountKeys) {
            // The time argument is combined exactly like a localId, so it matches keys stored by
            // addSyncedAtReadCountKey with the same number.
            return syncedAtReadCountKeys.contains(buildKey(sessionId, time));
        }
    }

    /**
     * 是否已同步的消息变更
     *
     * @param sessionId 会话ID
     * @param pts       更新点
     * @return 是否已同步
     */
    public boolean hasSyncedMessageChange(String sessionId, long pts) {
        synchronized (syncedMessageChanges) {
            return syncedMessageChanges.contains(buildKey(sessionId, pts));
        }
    }

    /**
     * 是否已同步过指定用户账号的presence数据
     *
     * @param account 用户账号
     * @return true--已同步过；false--未同步过
     */
    public boolean hasSyncedPresence(String account) {
        synchronized (syncedPresences) {
            return syncedPresences.contains(account);
        }
    }

    /**
     * 是否已同步过指定区域的信令
     *
     * @param regionId 区域ID
     * @return true--已同步过；false--未同步过
     */
    public boolean hasSyncedReadRegion(String regionId) {
        synchronized (syncedReadRegions) {
            return syncedReadRegions.contains(regionId);
        }
    }

    /**
     * 是否已同步过allroom
     */
    public boolean hasSyncedRoom(String account) {
        synchronized (syncedRooms) {
            return syncedRooms.contains(account);
        }
    }

    /**
     * 是否已同步过指定群邀请消息状态的信令
     *
     * @param roomId   群ID
     * @param localId 邀请消息pts
     * @return true--已同步过；false--未同步过
     */
    public boolean hasSyncedRoomInviteStatus(String roomId, long localId) {
        synchronized (syncedRoomInviteStatuses) {
            return syncedRoomInviteStatuses.contains(buildKey(roomId, localId));
        }
    }

    /**
     * 是否已同步过指定用户账号的群成员数据
     *
     * @param account 群成员用户账号
     * @return true--已同步过；false--未同步过
     */
    public boolean hasSyncedRoomMember(String account) {
        synchronized (syncedRoomMembers) {
            return syncedRoomMembers.contains(account);
        }
    }

    /**
     * 是否已全量同步了普通通知群信令
     *
     * @return true--已同步；false--未同步
     */
    public boolean hasSyncedRosterRoom() {
        // Plain field read with no lock, paired with setSyncedRosterRoom.
        return rosterRoomSynced;
    }

    /**
     * 是否已同步服务号列表
     *
     * @return true--已同步；false--未同步
     */
    public boolean hasSyncedServiceNo() {
        return serviceNoSynced;
    }

    /**
     * 是否已同步的小名片
     *
     * @param session 会话 ID
     * @return 是否已同步
     */
    public boolean hasSyncedSmallVcard(String session) {
        synchronized (syncedSmallVcards) {
            return syncedSmallVcards.contains(session);
        }
    }

    /**
     * 初始化最近提醒列表管理
     */
    public void initDingSessionManager() {
        synchronized (recentDingLock) {
            // Creates the manager only when absent, so repeated calls keep the existing one.
            if (recentDingSessionManager == null) {
                recentDingSessionManager = new RecentDingSessionManager();
            }
        }
    }

    /**
     * 初始化最近推送列表管理
     */
    public void initDuuSessionManager() {
        synchronized (recentDuuLock) {
            if (recentDuuSessionManager == null) {
                recentDuuSessionManager = new RecentDuuSessionManager();
            }
        }
    }

    /**
     * 初始化最近会话列表管理
     */
    public void initSessionManager() {
        synchronized (recentSessionLock) {
            if (recentSessionManager == null) {
                recentSessionManager = new RecentSessionManager();
            }
        }
    }

    /**
     * 释放最近提醒列表管理
     */
    public void releaseRecentDingSessionManager() {
        synchronized (recentDingLock) {
            // The manager is released before the field is cleared; a second call finds null and
            // only reassigns null.
            if (recentDingSessionManager != null) {
                recentDingSessionManager.release();
            }
            recentDingSessionManager = null;
        }
    }

    /**
     * 释放最近推送列表管理
     */
    public void releaseRecentDuuSessionManager() {
        synchronized (recentDuuLock) {
            if (recentDuuSessionManager != null) {
                recentDuuSessionManager.release();
            }
            recentDuuSessionManager = null;
        }
    }

    /**
     * 释放最近会话列表管理
     */
    public void releaseRecentSessionManager() {
        synchronized (recentSessionLock) {
            if (recentSessionManager != null) {
                recentSessionManager.release();
            }
            recentSessionManager = null;
        }
    }

    /**
     * 移除指定群信令的邀请消息状态
     *
     * @param roomId 群ID
     */
    public void removeSyncedRoomInviteStatus(String roomId) {
        synchronized (syncedRoomInviteStatuses) {
            // With roomId "room1", the prefix is "room1-". Entries "room1-42" and "room1--5" match
            // because the remainder is an optional minus sign and digits. "room1-x-3" leaves "x-3"
            // and is kept, so keys of a room named "room1-x" survive. Removal goes through the
            // iterator to avoid ConcurrentModificationException.
            String prefix = roomId + "-";
            Iterator<String> it = syncedRoomInviteStatuses.iterator();
            while (it.hasNext()) {
                String temp = it.next();
                if (temp.startsWith(prefix) && temp.substring(prefix.length()).matches("-?\\d+")) {
                    it.remove();
                }
            }
        }
    }

    /**
     * 移除指定账号的群成员信息
     *
     * @param account 群成员用户账号
     */
    public void removeSyncedRoomMember(String account) {
        synchronized (syncedRoomMembers) {
            // Removing an account that is not present leaves the set unchanged.
            syncedRoomMembers.remove(account);
        }
    }

    /**
     * 设置是否已全量同步了普通通知群信令
     *
     * @param rosterRoomSynced true--已同步；false--未同步
     */
    public void setSyncedRosterRoom(boolean rosterRoomSynced) {
        this.rosterRoomSynced = rosterRoomSynced;
    }

    /**
     * 设置是否已同步服务号列表
     *
     * @param serviceNoSynced true--已同步；false--未同步
     */
    public void setSyncedServiceNo(boolean serviceNoSynced) {
        // Plain field write with no lock, read by hasSyncedServiceNo.
        this.serviceNoSynced = serviceNoSynced;
    }

    /**
     * 添加已同步信令的邀请消息状态
     *
     * @param roomId       群ID
     * @param localIdList 邀请消息pts
     */
    public void addSyncedRoomInviteStatus(String roomId, List<Long> localIdList) {
        // List overload of the single-key method; all keys are added under one lock.
        synchronized (syncedRoomInviteStatuses) {
            for (Long localId : localIdList) {
                syncedRoomInviteStatuses.add(buildKey(roomId, localId));
            }
        }
    }
}
