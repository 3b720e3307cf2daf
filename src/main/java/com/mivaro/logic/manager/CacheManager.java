/*
 * Routes cache-change events to the in-memory caches and decides which thread each update runs on.
 * Callers hand an IBaseEvent to postDbEvent or dispatchEvent, which picks exactly one handler by
 * the event's runtime type; an unknown or null event falls through the instanceof chain and does
 * nothing. Many handlers first write per-entity caches such as RoomCache, SmallStaffCache or
 * ServiceCache on the calling thread. They then queue the derived session-list, Ding, Duu and
 * session-group work through runOnCacheThread onto one shared HandlerThread. That looper runs one
 * task at a time in posting order, so derived updates posted from one thread apply in the order
 * their events arrived, after the synchronous writes that came before them.
 */
package com.mivaro.logic.manager;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.mivaro.imengine.model.RoomBean;
import com.mivaro.imengine.model.RoomMemberBean;
import com.mivaro.imengine.model.SessionGroupBean;
import com.mivaro.imengine.model.SessionGroupSessionBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.StaffBean;
import com.mivaro.imengine.model.ext.DingMessageBx;
import com.mivaro.imengine.model.ext.DuuMessageBx;
import com.mivaro.imengine.model.ext.FriendGroupBx;
import com.mivaro.imengine.model.ext.RoomMemberBx;
import com.mivaro.imengine.model.ext.RosterGroupBx;
import com.mivaro.imengine.model.ext.SessionGroupBx;
import com.mivaro.logic.cache.AgentCache;
import com.mivaro.logic.cache.LargeRoomSmallStaffCache;
import com.mivaro.logic.cache.RecentDingMessageCache;
import com.mivaro.logic.cache.RecentDuuMessageCache;
import com.mivaro.logic.cache.RoomCache;
import com.mivaro.logic.cache.ServiceCache;
import com.mivaro.logic.cache.SessionCache;
import com.mivaro.logic.cache.SessionGroupCache;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.events.ContactEvents;
import com.mivaro.logic.events.DingEvents;
import com.mivaro.logic.events.DuuEvents;
import com.mivaro.logic.events.IBaseEvent;
import com.mivaro.logic.events.MessageEvents;
import com.mivaro.logic.events.RoomEvents;
import com.mivaro.logic.events.ServiceEvents;
import com.mivaro.logic.events.SessionEvents;

import java.util.ArrayList;
import java.util.List;

/**
 * 缓存管理器，缓存数据的更新统一走这里
 */
public final class CacheManager {
    /**
     * Lazily created singleton. getInstance assigns it only while holding the CacheManager class
     * lock, and clear reads it to reach the pending-task queue. The instance has no fields of its
     * own, so every caller ends up working through the same static thread and handler.
     */
    public static CacheManager instance = null;

    /**
     * The one background thread on which all runOnCacheThread work executes. It is started in the
     * static initializer, so merely loading this class is enough to start it.
     */
    public static final HandlerThread cacheThread;

    /**
     * Handler bound to cacheThread's looper. Every posted Runnable lands in this single FIFO
     * queue, which serializes the derived-cache updates and keeps them in posting order.
     */
    public static final Handler cacheHandler;

    static {
        // The thread is named after the class's simple name. getLooper waits until the started
        // thread has prepared its looper, so by the end of this block getThreadId reports the id
        // that runOnCacheThread later compares against.
        final String tag = CacheManager.class.getSimpleName();
        cacheThread = new HandlerThread(tag);
        cacheThread.start();
        cacheHandler = new Handler(cacheThread.getLooper());
    }

    /**
     * Drops queued cache-thread work but keeps the singleton reference, so the manager and its
     * thread stay usable afterwards. A task already running on the cache thread is not
     * interrupted; only tasks still waiting in the queue are removed. Nothing happens if no
     * instance has been created yet.
     */
    public static void clear() {
        if (null != instance)  synchronized (CacheManager.class) {
            instance.removePendingTasks();
        }
    }

    /**
     * The null check, the creation and the return all happen under the class lock. Concurrent
     * first callers therefore all receive the same instance.
     */
    public static CacheManager getInstance() {
        synchronized (CacheManager.class) {
            if (null == instance) {
                instance = new CacheManager();
            }
            return instance;
        }
    }

    /**
     * Static entry point that behaves like getInstance().dispatchEvent(event). On first use it
     * creates the singleton; class loading has already started the cache thread by then.
     */
    public static void postDbEvent(IBaseEvent event){
        getInstance().dispatchEvent(event);
    }

    /**
     * Tests the branches top to bottom and stops at the first matching type. If an event class
     * extends another class listed here, its position in the chain decides which handler runs. An
     * event that matches no branch, including null, is silently ignored, so each new event type
     * needs its own branch. Dispatch itself runs on the caller's thread, and each handler decides
     * what runs synchronously and what is deferred.
     */
    public final void dispatchEvent(IBaseEvent e){
        if (e instanceof ContactEvents.AddContactGroupEvent){
            handleAddContactGroup((ContactEvents.AddContactGroupEvent) e);
        }else if (e instanceof ContactEvents.AddAllContactGroupsEvent){
            handleAddAllContactGroups((ContactEvents.AddAllContactGroupsEvent) e);
        }else if (e instanceof ContactEvents.AddOrUpdateContactEvent){
            handleAddOrUpdateContact((ContactEvents.AddOrUpdateContactEvent) e);
        }else if (e instanceof ContactEvents.RemoveContactEvent){
            handleRemoveContact((ContactEvents.RemoveContactEvent) e);
        }else if (e instanceof ContactEvents.AddOrUpdateSmallStaffsEvent){
            handleAddOrUpdateSmallStaffs((ContactEvents.AddOrUpdateSmallStaffsEvent) e);
        }else if (e instanceof ContactEvents.UpdateStaffEvent){
            handleUpdateStaff((ContactEvents.UpdateStaffEvent) e);
        }else if (e instanceof ContactEvents.UpdateSmallStaffEvent){
            handleUpdateSmallStaff((ContactEvents.UpdateSmallStaffEvent) e);
        }else if (e instanceof ContactEvents.AddAllSaasStaffBlacklistEvent){
            handleAddAllSaasStaffBlacklist((ContactEvents.AddAllSaasStaffBlacklistEvent) e);
        }else if (e instanceof ContactEvents.AddSaasStaffBlacklistEvent){
            handleAddSaasStaffBlacklist((ContactEvents.AddSaasStaffBlacklistEvent) e);
        }else if (e instanceof ContactEvents.RemoveSaasStaffBlacklistEvent){
            handleRemoveSaasStaffBlacklist((ContactEvents.RemoveSaasStaffBlacklistEvent) e);
        }else if (e instanceof RoomEvents.UpdateAllRoomMembersEvent){
            handleUpdateAllRoomMembers((RoomEvents.UpdateAllRoomMembersEvent) e);
        }else if (e instanceof RoomEvents.RemoveRoomMemberEvent){
            handleRemoveRoomMember((RoomEvents.RemoveRoomMemberEvent) e);
        }else if (e instanceof RoomEvents.RemoveRoomMembersEvent){
            handleRemoveRoomMembers((RoomEvents.RemoveRoomMembersEvent) e);
        }else if (e instanceof RoomEvents.AddRoomMembersEvent){
            handleAddRoomMembers((RoomEvents.AddRoomMembersEvent) e);
        }else if (e instanceof RoomEvents.UpdateAllRoomNickEvent){
            handleUpdateAllRoomNick((RoomEvents.UpdateAllRoomNickEvent) e);
        }else if (e instanceof RoomEvents.RemoveRoomEvent){
            handleRemoveRoom((RoomEvents.RemoveRoomEvent) e);
        }else if (e instanceof RoomEvents.AddOrUpdateRoomEvent){
            handleAddOrUpdateRoom((RoomEvents.AddOrUpdateRoomEvent) e);
        }else if (e instanceof RoomEvents.AddOrUpdateRoomsEvent){
            handleAddOrUpdateRooms((RoomEvents.AddOrUpdateRoomsEvent) e);
        }else if (e instanceof RoomEvents.UpdateRoomPortraitOrSubjectEvent){
            handleUpdateRoomPortraitOrSubject((RoomEvents.UpdateRoomPortraitOrSubjectEvent) e);
        }else if (e instanceof SessionEvents.AddOrUpdateSessionNotifyEvent){
            handleAddOrUpdateSessionNotify((SessionEvents.AddOrUpdateSessionNotifyEvent) e);
        }else if (e instanceof SessionEvents.AddSessionsEvent){
            handleAddSessions((SessionEvents.AddSessionsEvent) e);
        }else if (e instanceof SessionEvents.UpdateSessionsEvent){
            handleUpdateSessions((SessionEvents.UpdateSessionsEvent) e);
        }else if (e instanceof SessionEvents.SetTopSessionEvent){
            handleSetTopSession((SessionEvents.SetTopSessionEvent) e);
        }else if (e instanceof SessionEvents.RemoveAllSessionsEvent){
            handleRemoveAllSessions((SessionEvents.RemoveAllSessionsEvent) e);
        }else if (e instanceof SessionEvents.RemoveSessionEvent){
            handleRemoveSession((SessionEvents.RemoveSessionEvent) e);
        }else if (e instanceof SessionEvents.AddOrUpdateSessionReadRegionEvent){
            handleAddOrUpdateSessionReadRegion((SessionEvents.AddOrUpdateSessionReadRegionEvent) e);
        }else if (e instanceof SessionEvents.AddOrUpdateSessionReadRegionsEvent){
            handleAddOrUpdateSessionReadRegions((SessionEvents.AddOrUpdateSessionReadRegionsEvent) e);
        }else if (e instanceof MessageEvents.AddOrUpdateMessagesEvent){
            handleAddOrUpdateMessages((MessageEvents.AddOrUpdateMessagesEvent) e);
        }else if (e instanceof MessageEvents.AddOrUpdateMessageEvent){
            handleAddOrUpdateMessage((MessageEvents.AddOrUpdateMessageEvent) e);
        }else if (e instanceof MessageEvents.RemoveMessageEvent){
            handleRemoveMessage((MessageEvents.RemoveMessageEvent) e);
        }else if (e instanceof MessageEvents.RemoveMessagesByIdsEvent){
            handleRemoveMessagesByIds((MessageEvents.RemoveMessagesByIdsEvent) e);
        }else if (e instanceof MessageEvents.RemoveMessagesEvent){
            handleRemoveMessages((MessageEvents.RemoveMessagesEvent) e);
        }else if (e instanceof ServiceEvents.AddOrUpdateServiceEvent){
            handleAddOrUpdateService((ServiceEvents.AddOrUpdateServiceEvent) e);
        }else if (e instanceof ServiceEvents.AddOrUpdateServicesEvent){
            handleAddOrUpdateServices((ServiceEvents.AddOrUpdateServicesEvent) e);
        }else if (e instanceof ServiceEvents.UpdateServicesSubEvent){
            handleUpdateServicesSub((ServiceEvents.UpdateServicesSubEvent) e);
        }else if (e instanceof ServiceEvents.UpdateServiceSubEvent){
            handleUpdateService((ServiceEvents.UpdateServiceSubEvent) e);
        }else if (e instanceof ServiceEvents.UpdateAllServicesSubEvent){
            handleUpdateAllServices((ServiceEvents.UpdateAllServicesSubEvent) e);
        }else if (e instanceof RoomEvents.UpdateRoomMemberNickEvent){
            handleUpdateRoomMemberNick((RoomEvents.UpdateRoomMemberNickEvent) e);
        }else if (e instanceof ServiceEvents.AddOrUpdateAgentsEvent){
            handleAddOrUpdateAgents((ServiceEvents.AddOrUpdateAgentsEvent) e);
        }else if (e instanceof ServiceEvents.AddOrUpdateAgentEvent){
            handleAddOrUpdateAgent((ServiceEvents.AddOrUpdateAgentEvent) e);
        }else if (e instanceof ContactEvents.RemoveFriendEvent){
            handleRemoveFriend((ContactEvents.RemoveFriendEvent) e);
        }else if (e instanceof ContactEvents.AddOrUpdateFriendEvent){
            handleAddOrUpdateFriend((ContactEvents.AddOrUpdateFriendEvent) e);
        }else if (e instanceof ContactEvents.AddAllFriendGroupsEvent){
            handleAddAllFriendGroups((ContactEvents.AddAllFriendGroupsEvent) e);
        }else if (e instanceof DingEvents.AddOrUpdateDingMessageEvent){
            handleAddOrUpdateDingMessage((DingEvents.AddOrUpdateDingMessageEvent) e);
        }else if (e instanceof DingEvents.AddOrUpdateDingMessagesEvent){
            handleAddOrUpdateDingMessages((DingEvents.AddOrUpdateDingMessagesEvent) e);
        }else if (e instanceof DingEvents.ConfirmDingMessageEvent){
            handleConfirmDingMessage((DingEvents.ConfirmDingMessageEvent) e);
        }else if (e instanceof DingEvents.UpdateReadSeqEvent){
            handleUpdateDingReadSeq((DingEvents.UpdateReadSeqEvent) e);
        }else if (e instanceof DingEvents.UpdateMaxSeqEvent){
            handleUpdateDingMaxSeq((DingEvents.UpdateMaxSeqEvent) e);
        }else if (e instanceof DingEvents.UpdateMyDingRepliedStateEvent) {
            handleUpdateMyDingRepliedState((DingEvents.UpdateMyDingRepliedStateEvent) e);
        }else if (e instanceof DingEvents.UpdateDingMessageCategoryBySessionIdEvent){
            handleUpdateDingMessageCategory((DingEvents.UpdateDingMessageCategoryBySessionIdEvent) e);
        }else if (e instanceof RoomEvents.UpdateGroupCardEnableEvent){
            handleUpdateGroupCardEnable((RoomEvents.UpdateGroupCardEnableEvent) e);
        }else if (e instanceof SessionEvents.UpdateSessionSettingEvent){
            handleUpdateSessionSetting((SessionEvents.UpdateSessionSettingEvent) e);
        }else if (e instanceof SessionEvents.UpdateAllSessionSettingsEvent){
            handleUpdateAllSessionSettings((SessionEvents.UpdateAllSessionSettingsEvent) e);
        }else if (e instanceof SessionEvents.AddSessionGroupEvent) {
            handleAddSessionGroup((SessionEvents.AddSessionGroupEvent) e);
        }else if (e instanceof SessionEvents.UpdateAllSessionGroupsEvent){
            handleUpdateAllSessionGroups((SessionEvents.UpdateAllSessionGroupsEvent) e);
        }else if (e instanceof SessionEvents.RemoveSessionGroupEvent) {
            handleRemoveSessionGroup((SessionEvents.RemoveSessionGroupEvent) e);
        }else if (e instanceof SessionEvents.UpdateSessionGroupNameEvent){
            handleUpdateSessionGroupName((SessionEvents.UpdateSessionGroupNameEvent) e);
        }else if (e instanceof SessionEvents.UpdateSessionGroupSetTopEvent){
            handleUpdateSessionGroupSetTop((SessionEvents.UpdateSessionGroupSetTopEvent) e);
        }else if (e instanceof SessionEvents.RemoveSessionFromSessionGroupEvent){
            handleRemoveSessionFromSessionGroup((SessionEvents.RemoveSessionFromSessionGroupEvent) e);
        }else if (e instanceof SessionEvents.MoveSessionToSessionGroupEvent){
            handleMoveSessionToSessionGroup((SessionEvents.MoveSessionToSessionGroupEvent) e);
        }else if (e instanceof SessionEvents.AddSessionToSessionGroupEvent){
            handleAddSessionToSessionGroup((SessionEvents.AddSessionToSessionGroupEvent) e);
        }else if (e instanceof SessionEvents.BatchUpdateSessionsToSessionGroupEvent){
            handleBatchUpdateSessionsToSessionGroup((SessionEvents.BatchUpdateSessionsToSessionGroupEvent) e);
        }else if (e instanceof ContactEvents.AddOrUpdateLargeRoomSmallStaffsEvent){
            handleAddOrUpdateLargeRoomSmallStaffs((ContactEvents.AddOrUpdateLargeRoomSmallStaffsEvent) e);
        }else if (e instanceof RoomEvents.UpdateRoomLevelEvent){
            handleUpdateRoomLevel((RoomEvents.UpdateRoomLevelEvent) e);
        }else if (e instanceof RoomEvents.UpdateRoomGroupTypeEvent){
            handleUpdateRoomGroupType((RoomEvents.UpdateRoomGroupTypeEvent) e);
        }else if (e instanceof RoomEvents.UpdateRoomAdminEvent){
            handleUpdateRoomAdmin((RoomEvents.UpdateRoomAdminEvent) e);
        }else if (e instanceof RoomEvents.UpdateRoomSubAdminEvent){
            handleUpdateRoomSubAdmin((RoomEvents.UpdateRoomSubAdminEvent) e);
        }else if (e instanceof RoomEvents.UpdateRoomTypeEvent){
            handleUpdateRoomType((RoomEvents.UpdateRoomTypeEvent) e);
        }else if (e instanceof RoomEvents.UpdateRoomNotesEvent){
            handleUpdateRoomNotes((RoomEvents.UpdateRoomNotesEvent) e);
        }else if (e instanceof RoomEvents.UpdateRoomQrEnableEvent){
            handleUpdateRoomQrEnable((RoomEvents.UpdateRoomQrEnableEvent) e);
        }else if (e instanceof RoomEvents.UpdateRoomValidateEnableEvent){
            handleUpdateRoomValidateEnable((RoomEvents.UpdateRoomValidateEnableEvent) e);
        }else if (e instanceof RoomEvents.UpdateOpenWatermarkEvent){
            handleUpdateOpenWatermark((RoomEvents.UpdateOpenWatermarkEvent) e);
        }else if (e instanceof RoomEvents.UpdateCopyForwardEnableEvent){
            handleUpdateCopyForwardEnable((RoomEvents.UpdateCopyForwardEnableEvent) e);
        }else if (e instanceof RoomEvents.UpdateChatDisableEvent){
            handleUpdateChatDisable((RoomEvents.UpdateChatDisableEvent) e);
        }else if (e instanceof RoomEvents.UpdateAtAllDisableEvent){
            handleUpdateAtAllDisable((RoomEvents.UpdateAtAllDisableEvent) e);
        }else if (e instanceof RoomEvents.UpdateRoomNumberEnableSearchEvent){
            handleUpdateRoomNumberEnableSearch((RoomEvents.UpdateRoomNumberEnableSearchEvent) e);
        }else if (e instanceof DuuEvents.AddOrUpdateDuuMessageEvent) {
            handleAddOrUpdateDuuMessage((DuuEvents.AddOrUpdateDuuMessageEvent) e);
        }else if (e instanceof DuuEvents.AddOrUpdateDuuMessagesEvent) {
            handleAddOrUpdateDuuMessages((DuuEvents.AddOrUpdateDuuMessagesEvent) e);
        }else if (e instanceof DuuEvents.ConfirmDuuMessageEvent) {
            handleConfirmDuuMessage((DuuEvents.ConfirmDuuMessageEvent) e);
        }else if (e instanceof DuuEvents.UpdateReadSeqEvent){
            handleUpdateDuuReadSeq((DuuEvents.UpdateReadSeqEvent) e);
        }else if (e instanceof DuuEvents.UpdateMaxSeqEvent){
            handleUpdateDuuMaxSeq((DuuEvents.UpdateMaxSeqEvent) e);
        }else if (e instanceof DuuEvents.UpdateMyDuuRepliedStateEvent) {
            handleUpdateMyDuuRepliedState((DuuEvents.UpdateMyDuuRepliedStateEvent) e);
        }else if (e instanceof DuuEvents.UpdateDuuMessageCategoryBySessionIdEvent) {
            handleUpdateDuuMessageCategory((DuuEvents.UpdateDuuMessageCategoryBySessionIdEvent) e);
        }else if (e instanceof DuuEvents.UpdateDuuMessageDeleteSeqEvent) {
            handleUpdateDuuMessageDeleteSeq((DuuEvents.UpdateDuuMessageDeleteSeqEvent) e);
        }
    }

    /**
     * data cache部分缓存，只考虑了session列表
     */
    public final void handleRemoveAllSessions(final SessionEvents.RemoveAllSessionsEvent event) {
        // Deferred to the cache thread, so the list wipe is queued behind any session-list updates
        // already posted instead of racing them. The per-entity caches are not cleared by this
        // handler.
        runOnCacheThread(new Runnable() {
            @Override
            public void run() {
                SessionCache.updateSessionListCacheByDeleteAllSessions();
            }
        });
    }

    /**
     * Passes the whole read-region collection to SessionCache in a single call within one task.
     */
    public final void handleAddOrUpdateSessionReadRegions(final SessionEvents.AddOrUpdateSessionReadRegionsEvent event) {
        runOnCacheThread(new Runnable() {
            @Override
            public void run() {
                SessionCache.updateSessionListCacheByUpdateReadRegions(event.getReadRegions());
            }
        });
    }

    /**
     * The getters are read inside run, so they are evaluated when the task executes on the cache
     * thread, not when the handler is called. Both the session id and the jid come from the same
     * region bean.
     */
    public final void handleAddOrUpdateSessionReadRegion(final SessionEvents.AddOrUpdateSessionReadRegionEvent event) {
        runOnCacheThread(new Runnable() {
            @Override
            public void run() {
                SessionCache.updateSessionListCacheByUpdateReadRegion(event.getBean().getSessionId(), event.getBean().getJid());
            }
        });
    }

    /**
     * Touches only the session-list entry for this id. Stored messages and the per-entity caches
     * are left as they are.
     */
    public final void handleRemoveSession(final SessionEvents.RemoveSessionEvent event) {
        runOnCacheThread(new Runnable() {
            @Override
            public void run() {
                SessionCache.updateSessionListCacheByDeleteSession(event.getSessionId());
            }
        });
    }

    /**
     * Passes the pin flag straight through. Unpinning uses this same call with isSetTop false, so
     * there is no separate unpin path here.
     */
    public final void handleSetTopSession(final SessionEvents.SetTopSessionEvent event) {
        runOnCacheThread(new Runnable() {
            @Override
            public void run() {
                SessionCache.updateSessionListCacheBySetTop(event.getSessionId(), event.isSetTop());
            }
        });
    }

    /**
     * Adding sessions goes through the same SessionCache entry point as handleUpdateSessions. Any
     * difference between inserting and updating is left to SessionCache.
     */
    public final void handleAddSessions(final SessionEvents.AddSessionsEvent event) {
        runOnCacheThread(new Runnable() {
            @Override
            public void run() {
                SessionCache.updateSessionListCacheByUpdateSessions(event.getSessions());
            }
        });
    }

    /**
     * Same body as handleAddSessions; the two event types are told apart only at dispatch.
     */
    public final void handleUpdateSessions(final SessionEvents.UpdateSessionsEvent event) {
        runOnCacheThread(new Runnable() {
            @Override
            public void run() {
                SessionCache.updateSessionListCacheByUpdateSessions(event.getSessions());
            }
        });
    }

    /**
     * Changes only the notify flag of one session entry. handleUpdateSessionSetting is the variant
     * that carries isNotHint and isSetTop together.
     */
    public final void handleAddOrUpdateSessionNotify(final SessionEvents.AddOrUpdateSessionNotifyEvent event) {
        runOnCacheThread(new Runnable() {
            @Override
            public void run() {
                SessionCache.updateSessionListCacheByUpdateSessionNotify(event.getSessionId(), event.isNotify());
            }
        });
    }

    /**
     * Sends a batch of new or edited messages, together with their session id, to the session-list
     * cache in one cache-thread task.
     */
    public final void handleAddOrUpdateMessages(final MessageEvents.AddOrUpdateMessagesEvent event) {
        runOnCacheThread(new Runnable() {
            @Override
            public void run() {
                SessionCache.updateSessionListCacheByUpdateMessages(event.getSessionId(), event.getMessages());
            }
        });
    }

    /**
     * Single-message counterpart of handleAddOrUpdateMessages, with the same session-id keying.
     */
    public final void handleAddOrUpdateMessage(final MessageEvents.AddOrUpdateMessageEvent event) {
        runOnCacheThread(new Runnable() {
            @Override
            public void run() {
                SessionCache.updateSessionListCacheByUpdateMessage(event.getSessionId(), event.getMessage());
            }
        });
    }

    /**
     * A removal carries no replacement data, so only the session id is forwarded and
     * updateSessionListCache rebuilds that session's entry.
     */
    public final void handleRemoveMessage(final MessageEvents.RemoveMessageEvent event) {
        runOnCacheThread(new Runnable() {
            @Override
            public void run() {
                SessionCache.updateSessionListCache(event.getSessionId());
            }
        });
    }

    /**
     * Performs the same session-level refresh as handleRemoveMessage. The removed ids are not
     * passed on to the cache.
     */
    public final void handleRemoveMessagesByIds(final MessageEvents.RemoveMessagesByIdsEvent event) {
        runOnCacheThread(new Runnable() {
            @Override
            public void run() {
                SessionCache.updateSessionListCache(event.getSessionId());
            }
        });
    }

    /**
     * Third removal variant. The three removal events stay separate at dispatch but end in the
     * same single refresh call.
     */
    public final void handleRemoveMessages(final MessageEvents.RemoveMessagesEvent event) {
        runOnCacheThread(new Runnable() {
            @Override
            public void run() {
                SessionCache.updateSessionListCache(event.getSessionId());
            }
        });
    }

    /**
     * The list is held in a final local so the Runnable uses the same list object the handler
     * received. RoomCache is written synchronously before the session-list task is queued, so that
     * write has already happened when the task runs.
     */
    public final void handleAddOrUpdateRooms(final RoomEvents.AddOrUpdateRoomsEvent event) {
        final List<RoomBean> rooms = event.getRooms();
        // db cache层
        RoomCache.update(rooms);
        // data cache层
        runOnCacheThread(new Runnable() {
            @Override
            public void run() {
                SessionCache.updateSessionListCacheByUpdateRooms(rooms);
            }
        });
    }

    /**
     * Single-room counterpart of handleAddOrUpdateRooms, with the same order: RoomCache first on
     * the caller thread, then the queued session-list refresh.
     */
    public final void handleAddOrUpdateRoom(final RoomEvents.AddOrUpdateRoomEvent event) {
        final RoomBean room = event.getRoom();
        // db cache层
        RoomCache.update(room);
        // data cache层
        runOnCacheThread(new Runnable() {
            @Override
            public void run() {
                SessionCache.updateSessionListCacheByUpdateRoom(room);
            }
        });
    }

    /**
     * After SmallStaffCache takes the batch, a single cache-thread task refreshes three views from
     * the same list: the session list and the recent Ding and Duu caches. No other cache task can
     * run between those three calls.
     */
    public final void handleAddOrUpdateSmallStaffs(final ContactEvents.AddOrUpdateSmallStaffsEvent event) {
        final List<SmallStaffBean> staffs = event.getStaffs();
        // db cache层
        SmallStaffCache.update(staffs);
        // data cache层
        runOnCacheThread(new Runnable() {
            @Override
            public void run() {
                SessionCache.updateSessionListCacheByUpdateVcards(staffs);
                RecentDingMessageCache.updateDingMessageCacheItemByStaffsChanged(staffs);
                RecentDuuMessageCache.updateDuuMessageCacheItemByStaffsChanged(staffs);
            }
        });
    }

    /**
     * ServiceCache is updated synchronously, then the session list on the cache thread.
     * event.getService() is read twice, once now and once later inside run.
     */
    public final void handleAddOrUpdateService(final ServiceEvents.AddOrUpdateServiceEvent event) {
        // db cache层
        ServiceCache.update(event.getService());
        // data cache层
        runOnCacheThread(new Runnable() {
            @Override
            public void run() {
                SessionCache.updateSessionListCacheByUpdateService(event.getService());
            }
        });
    }

    /**
     * Batch counterpart of handleAddOrUpdateService, with the same two steps applied to the whole
     * service list.
     */
    public final void handleAddOrUpdateServices(final ServiceEvents.AddOrUpdateServicesEvent event) {
        // db cache层
        ServiceCache.update(event.getServiceBeans());
        // data cache层
        runOnCacheThread(new Runnable() {
            @Override
            public void run() {
                SessionCache.updateSessionListCacheByUpdateServices(event.getServiceBeans());
            }
        });
    }

    /**
     * Unlike handleAddOrUpdateServices, the Sub variants only touch ServiceCache and queue no
     * session-list refresh.
     */
    public final void handleUpdateServicesSub(final ServiceEvents.UpdateServicesSubEvent event) {
        // db cache层
        ServiceCache.update(event.getServices());
    }

    /**
     * Single-service counterpart of handleUpdateServicesSub, again with no cache-thread work.
     */
    public final void handleUpdateService(final ServiceEvents.UpdateServiceSubEvent event) {
        // db cache层
        ServiceCache.update(event.getService());
    }

    /**
     * Empties ServiceCache entirely without reading anything from the event. The session list is
     * not refreshed here.
     */
    public final void handleUpdateAllServices(final ServiceEvents.UpdateAllServicesSubEvent event) {
        // db cache层
        ServiceCache.clear();
    }

    /**
     * The room vcard is written on the caller thread before the digest refresh is posted, so that
     * write has already happened when the task runs. If this handler is itself called on the cache
     * thread, runOnCacheThread runs the refresh inline right after the write, which keeps the same
     * order.
     */
    public final void handleUpdateRoomMemberNick(final RoomEvents.UpdateRoomMemberNickEvent event) {
        // data cache层
        final RoomMemberBean member = event.getMember();
        SessionCache.addOrUpdateRoomVcard(member);
        runOnCacheThread(new Runnable() {
            @Override
            public void run() {
                SessionCache.updateSessionListCacheItemDigest(member.getRoomJid());
            }
        });
    }

    /**
     * Agents are written only to AgentCache. None of the session, Ding or Duu views are refreshed
     * for them.
     */
    public final void handleAddOrUpdateAgents(final ServiceEvents.AddOrUpdateAgentsEvent event) {
        // db cache层
        AgentCache.updateAgents(event.getAgents());
    }

    /**
     * Single-agent counterpart of handleAddOrUpdateAgents, also limited to AgentCache.
     */
    public final void handleAddOrUpdateAgent(final ServiceEvents.AddOrUpdateAgentEvent event) {
        // db cache层
        AgentCache.updateAgent(event.getAgent());
    }

    /**
     * Flattens every friend group into one staff list while writing each friend to
     * SmallStaffCache. It then queues one refresh of the session list and the Ding and Duu caches.
     * Null groups and groups with a null or empty friend list are skipped. Example: groups [null,
     * G1 with friends a and b, G2 with none] write a and b and queue one task with [a, b]. A staff
     * listed in two groups is written and collected twice.
     */
    public final void handleAddAllFriendGroups(final ContactEvents.AddAllFriendGroupsEvent event) {
        // db cache层
        List<FriendGroupBx> groups = event.getFriendGroups();
        final List<SmallStaffBean> staffs = new ArrayList<>();
        for (FriendGroupBx group : groups) {
            if (group == null) {
                continue;
            }
            List<SmallStaffBean> friends = group.getFriends();
            if (friends == null || friends.isEmpty()) {
                continue;
            }
            for (SmallStaffBean bean : friends) {
                SmallStaffCache.update(bean);
                staffs.add(bean);
            }
        }
        // data cache层
        if (staffs.isEmpty()) {
            // No task is queued when nothing was collected, for example when every group was null
            // or had no friends.
            return;
        }
        runOnCacheThread(new Runnable() {
            @Override
            public void run() {
                SessionCache.updateSessionListCacheByUpdateVcards(staffs);
                RecentDingMessageCache.updateDingMessageCacheItemByStaffsChanged(staffs);
                RecentDuuMessageCache.updateDuuMessageCacheItemByStaffsChanged(staffs);
            }
        });
    }

    /**
     * Single-friend counterpart of the bulk friend handler. The Ding and Duu caches are refreshed
     * by the friend's jid rather than with the bean. Staff must be non-null, because its jid is
     * read inside the task.
     */
    public final void handleAddOrUpdateFriend(final ContactEvents.AddOrUpdateFriendEvent event) {
        // db cache层
        final SmallStaffBean staff = event.getStaff();
        SmallStaffCache.update(staff);
        runOnCacheThread(new Runnable() {
            @Override
            public void run() {
                SessionCache.updateSessionListCacheByUpdateVcard(staff);
                RecentDingMessageCache.updateDingMessageCacheItemByStaffChanged(staff.getJid());
                RecentDuuMessageCache.updateDuuMessageCacheItemByStaffChanged(staff.getJid());
            }
        });
    }

    /**
     * The removal is recorded by writing the event's bean through SmallStaffCache.update, not by
     * deleting an entry. The session list then gets its dedicated remove-friend call, while Ding
     * and Duu refresh by jid just as they do for an update.
     */
    public final void handleRemoveFriend(final ContactEvents.RemoveFriendEvent event) {
        // db cache层
        final SmallStaffBean staff = event.getStaff();
        SmallStaffCache.update(staff);
        // data cache层
        runOnCacheThread(new Runnable() {
            @Override
            public void run() {
                SessionCache.updateSessionListCacheByRemoveFriend(staff);
                RecentDingMessageCache.updateDingMessageCacheItemByStaffChanged(staff.getJid());
                RecentDuuMessageCache.updateDuuMessageCacheItemByStaffChanged(staff.getJid());
            }
        });
    }

    /**
     * Writes every member of this one group to SmallStaffCache and refreshes the session list from
     * the same list. Unlike the friend handlers, it leaves the Ding and Duu caches alone. A null
     * or empty member list returns before anything is written or queued.
     */
    public final void handleAddContactGroup(final ContactEvents.AddContactGroupEvent event) {
        // db cache层
        final ArrayList<SmallStaffBean> groupMembers = event.getContactGroup().getGroupMembers();
        if (groupMembers == null || groupMembers.isEmpty()) {
            return;
        }
        for (SmallStaffBean bean : groupMembers) {
            SmallStaffCache.update(bean);
        }
        // data cache层
        runOnCacheThread(new Runnable() {
            @Override
            public void run() {
                SessionCache.updateSessionListCacheByUpdateVcards(groupMembers);
            }
        });
    }

    /**
     * Bulk contact-group load with the same flattening as handleAddAllFriendGroups: null groups
     * and empty member lists are skipped, and duplicates are kept. Only the session list is
     * refreshed afterwards.
     */
    public final void handleAddAllContactGroups(final ContactEvents.AddAllContactGroupsEvent event) {
        // db cache层
        ArrayList<RosterGroupBx> groups = event.getContactGroups();
        final List<SmallStaffBean> staffs = new ArrayList<>();
        for (RosterGroupBx group : groups) {
            if (group == null) {
                continue;
            }
            List<SmallStaffBean> members = group.getGroupMembers();
            if (members == null || members.isEmpty()) {
                continue;
            }
            for (SmallStaffBean bean : members) {
                SmallStaffCache.update(bean);
                staffs.add(bean);
            }
        }
        // data cache层
        if (staffs.isEmpty()) {
            // Skips the cache-thread task when none of the groups held any members.
            return;
        }
        runOnCacheThread(new Runnable() {
            @Override
            public void run() {
                SessionCache.updateSessionListCacheByUpdateVcards(staffs);
            }
        });
    }

    /**
     * The one contact handler here that tolerates a null staff. The cache write is skipped and the
     * queued task returns at once, so a null staff still costs one empty cache-thread task.
     */
    public final void handleAddOrUpdateContact(final ContactEvents.AddOrUpdateContactEvent event) {
        // db cache层
        final SmallStaffBean staff = event.getStaff();
        if (staff != null) {
            SmallStaffCache.update(staff);
        }
        // data cache层
        runOnCacheThread(new Runnable() {
            @Override
            public void run() {
                // Checked again inside run because the task is queued whether or not the earlier
                // check passed.
                if (staff == null) return;
                SessionCache.updateSessionListCacheByUpdateVcard(staff);
                RecentDingMessageCache.updateDingMessageCacheItemByStaffChanged(staff.getJid());
                RecentDuuMessageCache.updateDuuMessageCacheItemByStaffChanged(staff.getJid());
            }
        });
    }

    /**
     * Contact version of handleRemoveFriend: the bean is written back through
     * SmallStaffCache.update, and the session list receives its remove-contact update before Ding
     * and Duu refresh by jid.
     */
    public final void handleRemoveContact(final ContactEvents.RemoveContactEvent event) {
        // db cache层
        final SmallStaffBean staff = event.getStaff();
        SmallStaffCache.update(staff);
        // data cache层
        runOnCacheThread(new Runnable() {
            @Override
            public void run() {
                SessionCache.updateSessionListCacheByRemoveContact(staff);
                RecentDingMessageCache.updateDingMessageCacheItemByStaffChanged(staff.getJid());
                RecentDuuMessageCache.updateDuuMessageCacheItemByStaffChanged(staff.getJid());
            }
        });
    }

    /**
     * Blacklist changes are keyed by jid and reach only the session list. They touch neither
     * SmallStaffCache nor the Ding and Duu caches.
     */
    public final void handleRemoveSaasStaffBlacklist(final ContactEvents.RemoveSaasStaffBlacklistEvent event) {
        // data cache层
        runOnCacheThread(new Runnable() {
            @Override
            public void run() {
                SessionCache.updateSessionListCacheByRemoveSaasStaffBlacklist(event.getJid());
            }
        });
    }

    /**
     * Adds one jid to the session list's blacklist view, in the same cache-thread-only way as the
     * removal.
     */
    public final void handleAddSaasStaffBlacklist(final ContactEvents.AddSaasStaffBlacklistEvent event) {
        // data cache层
        runOnCacheThread(new Runnable() {
            @Override
            public void run() {
                SessionCache.updateSessionListCacheByAddSaasStaffBlacklist(event.getJid());
            }
        });
    }

    /**
     * Bulk blacklist load: the whole collection goes to SessionCache in one call and one task.
     */
    public final void handleAddAllSaasStaffBlacklist(final ContactEvents.AddAllSaasStaffBlacklistEvent event) {
        // data cache层
        runOnCacheThread(new Runnable() {
            @Override
            public void run() {
                SessionCache.updateSessionListCacheByAddAllSaasStaffBlacklist(event.getBlacklist());
            }
        });
    }

    /**
     * A full StaffBean is stored through SmallStaffCache.update. The session list is then
     * refreshed from the same bean, and Ding and Duu by its jid.
     */
    public final void handleUpdateStaff(final ContactEvents.UpdateStaffEvent event) {
        // db cache层
        final StaffBean staff = event.getStaff();
        SmallStaffCache.update(staff);
        // data cache层
        runOnCacheThread(new Runnable() {
            @Override
            public void run() {
                SessionCache.updateSessionListCacheByUpdateVcard(staff);
                RecentDingMessageCache.updateDingMessageCacheItemByStaffChanged(staff.getJid());
                RecentDuuMessageCache.updateDuuMessageCacheItemByStaffChanged(staff.getJid());
            }
        });
    }

    /**
     * Same three-step flow as handleUpdateStaff, applied to the lighter SmallStaffBean.
     */
    public final void handleUpdateSmallStaff(final ContactEvents.UpdateSmallStaffEvent event) {
        // db cache层
        final SmallStaffBean staff = event.getStaff();
        SmallStaffCache.update(staff);
        // data cache层
        runOnCacheThread(new Runnable() {
            @Override
            public void run() {
                SessionCache.updateSessionListCacheByUpdateVcard(staff);
                RecentDingMessageCache.updateDingMessageCacheItemByStaffChanged(staff.getJid());
                RecentDuuMessageCache.updateDuuMessageCacheItemByStaffChanged(staff.getJid());
            }
        });
    }

    /**
     * Large-room staff are written only to their own cache. No session-list refresh follows,
     * unlike handleAddOrUpdateSmallStaffs.
     */
    public final void handleAddOrUpdateLargeRoomSmallStaffs(final ContactEvents.AddOrUpdateLargeRoomSmallStaffsEvent event) {
        // db cache层
        LargeRoomSmallStaffCache.update(event.getStaffs());
    }

    /**
     * Read-modify-write on the cached RoomBean: the event's list replaces the sub-admin list
     * wholesale. A room missing from RoomCache is ignored, not created. This and the other
     * single-field room handlers below run entirely on the caller thread.
     */
    public final void handleUpdateRoomSubAdmin(final RoomEvents.UpdateRoomSubAdminEvent event) {
        // db cache层
        String roomJid = event.getRoomJid();
        RoomBean bean = RoomCache.get(roomJid);
        if (bean == null) {
            return;
        }
        bean.setSubAdminJidList(event.getSubAdmins());
        RoomCache.update(bean);
    }

    /**
     * Sets the admin jid on a room that is already cached; a missing room makes this a no-op.
     */
    public final void handleUpdateRoomAdmin(final RoomEvents.UpdateRoomAdminEvent event) {
        // db cache层
        String roomJid = event.getRoomJid();
        RoomBean bean = RoomCache.get(roomJid);
        if (bean == null) {
            return;
        }
        bean.setAdminJid(event.getAdminJid());
        RoomCache.update(bean);
    }

    /**
     * Looks the room up by the event's room id. It sets the inner-group flag and the company code
     * together, so both land in one RoomCache write.
     */
    public final void handleUpdateRoomGroupType(final RoomEvents.UpdateRoomGroupTypeEvent event) {
        // db cache层
        String groupId = event.getRoomId();
        RoomBean bean = RoomCache.get(groupId);
        if (bean == null) {
            return;
        }
        bean.setInnerGroup(event.isInnerGroup());
        bean.setCompanyCode(event.getCompanyCode());
        RoomCache.update(bean);
    }

    /**
     * Replaces the room type on a cached room; unknown rooms are skipped.
     */
    public final void handleUpdateRoomType(final RoomEvents.UpdateRoomTypeEvent event) {
        // db cache层
        String roomJid = event.getRoomJid();
        RoomBean bean = RoomCache.get(roomJid);
        if (bean == null) {
            return;
        }
        bean.setRoomType(event.getType());
        RoomCache.update(bean);
    }

    /**
     * A negative value means leave the field unchanged, since each field is copied only when it is
     * zero or more. Example: maxUsers -1 with roomLevel 3 keeps the old maxUsers and sets level 3.
     * With both values at -1, the unchanged bean is still written back through RoomCache.update.
     */
    public final void handleUpdateRoomLevel(final RoomEvents.UpdateRoomLevelEvent event) {
        // db cache层
        String roomJid = event.getRoomJid();
        RoomBean bean = RoomCache.get(roomJid);
        if (bean == null) {
            return;
        }
        int maxUsers = event.getMaxUsers();
        int roomLevel = event.getRoomLevel();
        if (maxUsers >= 0) {
            bean.setMaxUsers(maxUsers);
        }
        if (roomLevel >= 0) {
            bean.setRoomLevel(roomLevel);
        }
        RoomCache.update(bean);
    }

    /**
     * Unlike the other single-field room handlers, notes also refresh the session list. The
     * refresh receives the same bean that was just modified, which is why that bean is final. A
     * room missing from RoomCache returns before either step.
     */
    public final void handleUpdateRoomNotes(final RoomEvents.UpdateRoomNotesEvent event) {
        // db cache层
        String roomJid = event.getRoomJid();
        final RoomBean bean = RoomCache.get(roomJid);
        if (bean == null) {
            return;
        }
        bean.setRoomNotes(event.getRoomNotes());
        RoomCache.update(bean);
        // data cache层
        runOnCacheThread(new Runnable() {
            @Override
            public void run() {
                SessionCache.updateSessionListCacheByUpdateRoom(bean);
            }
        });
    }

    /**
     * Same read-modify-write pattern as handleUpdateRoomSubAdmin, here for the QR flag; nothing is
     * queued on the cache thread.
     */
    public final void handleUpdateRoomQrEnable(final RoomEvents.UpdateRoomQrEnableEvent event) {
        // db cache层
        String roomJid = event.getRoomJid();
        RoomBean bean = RoomCache.get(roomJid);
        if (bean == null) {
            return;
        }
        bean.setQrEnable(event.isQrEnable());
        RoomCache.update(bean);
    }

    /**
     * Stores the validate flag on a cached room only. There is no session-list refresh.
     */
    public final void handleUpdateRoomValidateEnable(final RoomEvents.UpdateRoomValidateEnableEvent event) {
        // db cache层
        String roomJid = event.getRoomJid();
        RoomBean bean = RoomCache.get(roomJid);
        if (bean == null) {
            return;
        }
        bean.setValidateEnable(event.isValidateEnable());
        RoomCache.update(bean);
    }

    /**
     * Stores the watermark flag on a cached room only; unknown rooms are skipped.
     */
    public final void handleUpdateOpenWatermark(final RoomEvents.UpdateOpenWatermarkEvent event) {
        // db cache层
        String roomJid = event.getRoomJid();
        RoomBean bean = RoomCache.get(roomJid);
        if (bean == null) {
            return;
        }
        bean.setOpenWatermark(event.isOpenWatermark());
        RoomCache.update(bean);
    }

    /**
     * Stores the copy-forward flag on a cached room only; unknown rooms are skipped.
     */
    public final void handleUpdateCopyForwardEnable(final RoomEvents.UpdateCopyForwardEnableEvent event) {
        // db cache层
        String roomJid = event.getRoomJid();
        RoomBean bean = RoomCache.get(roomJid);
        if (bean == null) {
            return;
        }
        bean.setCopyForwardEnable(event.isCopyForwardEnable());
        RoomCache.update(bean);
    }

    /**
     * Stores the chat-disable flag on a cached room only; unknown rooms are skipped.
     */
    public final void handleUpdateChatDisable(final RoomEvents.UpdateChatDisableEvent event) {
        // db cache层
        String roomJid = event.getRoomJid();
        RoomBean bean = RoomCache.get(roomJid);
        if (bean == null) {
            return;
        }
        bean.setChatDisable(event.isChatDisable());
        RoomCache.update(bean);
    }

    /**
     * Stores the at-all-disable flag on a cached room only; unknown rooms are skipped.
     */
    public final void handleUpdateAtAllDisable(final RoomEvents.UpdateAtAllDisableEvent event) {
        // db cache层
        String roomJid = event.getRoomJid();
        RoomBean bean = RoomCache.get(roomJid);
        if (bean == null) {
            return;
        }
        bean.setAtAllDisable(event.isAtAllDisable());
        RoomCache.update(bean);
    }

    /**
     * Copies the event's isSearchEnable value into setIsRoomNoEnableSearch. As with the other
     * flags, unknown rooms are skipped.
     */
    public final void handleUpdateRoomNumberEnableSearch(final RoomEvents.UpdateRoomNumberEnableSearchEvent event) {
        // db cache层
        String roomJid = event.getRoomJid();
        RoomBean bean = RoomCache.get(roomJid);
        if (bean == null) {
            return;
        }
        bean.setIsRoomNoEnableSearch(event.isSearchEnable());
        RoomCache.update(bean);
    }

    /**
     * An empty or null name or portrait is treated as no change, so one event can update either
     * field alone. Example: an empty name with portrait p1 keeps the old name and sets the
     * portrait. The refresh of the session list and the session-group name is queued even when the
     * room is not in RoomCache, and it reads the event values as they are.
     */
    public final void handleUpdateRoomPortraitOrSubject(final RoomEvents.UpdateRoomPortraitOrSubjectEvent event) {
        // db cache层
        String roomJid = event.getRoomJid();
        RoomBean bean = RoomCache.get(roomJid);
        if (bean != null) {
            String subject = event.getRoomName();
            String portraitId = event.getPortraitId();
            if (!TextUtils.isEmpty(subject)) {
                bean.setRoomName(subject);
            }
            if (!TextUtils.isEmpty(portraitId)) {
                bean.setPortraitId(portraitId);
            }
            RoomCache.update(bean);
        }
        // data cache层
        runOnCacheThread(new Runnable() {
            @Override
            public void run() {
                SessionCache.updateSessionListCacheByUpdatePortraitOrName(event.getRoomJid());
                SessionGroupCache.updateByUpdateGroupSessionName(event.getRoomJid(), event.getRoomName());
            }
        });
    }

    /**
     * An empty jid returns immediately. Otherwise the room's member vcards are dropped from
     * SessionCache before the room leaves RoomCache, both synchronously. The session list is not
     * refreshed here.
     */
    public final void handleRemoveRoom(final RoomEvents.RemoveRoomEvent event) {
        // data cache层
        String roomJid = event.getRoomJid();
        if (TextUtils.isEmpty(roomJid)) {
            return;
        }
        SessionCache.removeRoomVcards(roomJid);
        // db cache层
        RoomCache.remove(roomJid);
    }

    /**
     * Fully replaces a room's member vcards: all existing ones are removed, each event member is
     * added, and the room's digest is then refreshed on the cache thread. Example: cached {a, b}
     * with event [b, c] ends as {b, c}. A non-null but empty list clears them all, while a null
     * list or empty jid changes nothing.
     */
    public final void handleUpdateAllRoomNick(final RoomEvents.UpdateAllRoomNickEvent event) {
        // data cache层
        final String roomJid = event.getRoomJid();
        ArrayList<RoomMemberBean> members = event.getMembers();
        if (TextUtils.isEmpty(roomJid) || members == null) {
            return;
        }
        SessionCache.removeRoomVcards(roomJid);
        for (RoomMemberBean bean : members) {
            SessionCache.addOrUpdateRoomVcard(bean);
        }
        runOnCacheThread(new Runnable() {
            @Override
            public void run() {
                SessionCache.updateSessionListCacheItemDigest(roomJid);
            }
        });
    }

    /**
     * Adds or updates vcards for the given members only. It removes nothing and refreshes no
     * session list. An empty jid or a null or empty list is a no-op.
     */
    public final void handleAddRoomMembers(final RoomEvents.AddRoomMembersEvent event) {
        // data cache层
        String roomJid = event.getRoomJid();
        ArrayList<RoomMemberBean> members = event.getMembers();
        if (TextUtils.isEmpty(roomJid) || members == null || members.isEmpty()) {
            return;
        }
        for (RoomMemberBean bean : members) {
            SessionCache.addOrUpdateRoomVcard(bean);
        }
    }

    /**
     * Removes the vcard of each listed jid from this room, one call per jid, synchronously and
     * with no session-list refresh.
     */
    public final void handleRemoveRoomMembers(final RoomEvents.RemoveRoomMembersEvent event) {
        // data cache层
        String roomJid = event.getRoomJid();
        ArrayList<String> jidList = event.getJidList();
        if (TextUtils.isEmpty(roomJid) || jidList == null || jidList.isEmpty()) {
            return;
        }
        for (String jid : jidList) {
            SessionCache.removeRoomVcard(roomJid, jid);
        }
    }

    /**
     * Single-member removal. Both the room jid and the member jid must be non-empty, or nothing
     * happens.
     */
    public final void handleRemoveRoomMember(final RoomEvents.RemoveRoomMemberEvent event) {
        // data cache层
        String roomJid = event.getRoomJid();
        String jid = event.getJid();
        if (TextUtils.isEmpty(roomJid) || TextUtils.isEmpty(jid)) {
            return;
        }
        SessionCache.removeRoomVcard(roomJid, jid);
    }

    /**
     * Each wrapper carries both a room-member bean and a staff bean. The member part updates the
     * room vcard right away, and the staff part is collected for one deferred session-list vcard
     * refresh. Unlike handleUpdateAllRoomNick, existing vcards are not removed first.
     */
    public final void handleUpdateAllRoomMembers(final RoomEvents.UpdateAllRoomMembersEvent event) {
        // data cache层
        String roomJid = event.getRoomJid();
        List<RoomMemberBx> memberBxs = event.getMembers();
        if (TextUtils.isEmpty(roomJid) || memberBxs == null || memberBxs.isEmpty()) {
            return;
        }
        final List members = new ArrayList<>();
        for (RoomMemberBx bean : memberBxs) {
            SessionCache.addOrUpdateRoomVcard(bean.getMember());
            members.add(bean.getStaff());
        }
        runOnCacheThread(new Runnable() {
            @Override
            public void run() {
                SessionCache.updateSessionListCacheByUpdateVcards(members);
            }
        });
    }

    /**
     * Ding message updates go only to RecentDingMessageCache. The message is captured before
     * posting so the task uses the same object the handler received.
     */
    public final void handleAddOrUpdateDingMessage(final DingEvents.AddOrUpdateDingMessageEvent event) {
        // data cache层
        final DingMessageBx dingMessage = event.getDingMessage();
        runOnCacheThread(new Runnable() {
            @Override
            public void run() {
                RecentDingMessageCache.updateDingMessageCacheItemByAddOrUpdateDingMessage(dingMessage);
            }
        });
    }

    /**
     * Batch counterpart of handleAddOrUpdateDingMessage: the whole list is applied in one task.
     */
    public final void handleAddOrUpdateDingMessages(final DingEvents.AddOrUpdateDingMessagesEvent event) {
        // data cache层
        final List<DingMessageBx> dingMessages = event.getDingMessages();
        runOnCacheThread(new Runnable() {
            @Override
            public void run() {
                RecentDingMessageCache.updateDingMessageCacheItemByAddOrUpdateDingMessages(dingMessages);
            }
        });
    }

    /**
     * Passes read seq, max seq and update time for the session together in a single call.
     */
    public final void handleUpdateDingReadSeq(final DingEvents.UpdateReadSeqEvent event) {
        // data cache层
        runOnCacheThread(new Runnable() {
            @Override
            public void run() {
                RecentDingMessageCache.updateByReadSeq(event.getSessionId(), event.getReadSeq(), event.getMaxSeq(), event.getUpdateTime());
            }
        });
    }

    /**
     * Keyed by the Ding session id, which is the only value forwarded.
     */
    public final void handleUpdateMyDingRepliedState(final DingEvents.UpdateMyDingRepliedStateEvent event) {
        runOnCacheThread(new Runnable() {
            @Override
            public void run() {
                RecentDingMessageCache.updateMyDingRepliedState(event.getDingSessionId());
            }
        });
    }

    /**
     * Max-seq counterpart of handleUpdateDingReadSeq. It carries the update time but no read seq.
     */
    public final void handleUpdateDingMaxSeq(final DingEvents.UpdateMaxSeqEvent event) {
        // data cache层
        runOnCacheThread(new Runnable() {
            @Override
            public void run() {
                RecentDingMessageCache.updateByMaxSeq(event.getSessionId(), event.getMaxSeq(), event.getUpdateTime());
            }
        });
    }

    /**
     * Forwards the session id and its new category to the recent Ding cache.
     */
    public final void handleUpdateDingMessageCategory(final DingEvents.UpdateDingMessageCategoryBySessionIdEvent event) {
        runOnCacheThread(new Runnable() {
            @Override
            public void run() {
                RecentDingMessageCache.updateByCategory(event.getSessionId(), event.getCategory());
            }
        });
    }

    /**
     * Forwards the confirm together with the isIsMyself flag, the confirming jid and the confirm
     * time, all read when the task runs.
     */
    public final void handleConfirmDingMessage(final DingEvents.ConfirmDingMessageEvent event) {
        // data cache层
        runOnCacheThread(new Runnable() {
            @Override
            public void run() {
                RecentDingMessageCache.updateByConfirm(event.getSessionId(), event.isIsMyself(), event.getJid(), event.getConfirmTime());
            }
        });
    }
    /**
     * Duu counterpart of handleAddOrUpdateDingMessage, routed to RecentDuuMessageCache instead.
     */
    public final void handleAddOrUpdateDuuMessage(final DuuEvents.AddOrUpdateDuuMessageEvent event) {
        // data cache层
        final DuuMessageBx duuMessage = event.getDuuMessage();
        runOnCacheThread(new Runnable() {
            @Override
            public void run() {
                RecentDuuMessageCache.updateDuuMessageCacheItemByAddOrUpdateDuuMessage(duuMessage);
            }
        });
    }

    /**
     * Batch Duu update applied as one task.
     */
    public final void handleAddOrUpdateDuuMessages(final DuuEvents.AddOrUpdateDuuMessagesEvent event) {
        // data cache层
        final List<DuuMessageBx> duuMessages = event.getDuuMessages();
        runOnCacheThread(new Runnable() {
            @Override
            public void run() {
                RecentDuuMessageCache.updateDuuMessageCacheItemByAddOrUpdateDuuMessages(duuMessages);
            }
        });
    }

    /**
     * Duu counterpart of handleUpdateDingReadSeq, with the same four arguments.
     */
    public final void handleUpdateDuuReadSeq(final DuuEvents.UpdateReadSeqEvent event) {
        // data cache层
        runOnCacheThread(new Runnable() {
            @Override
            public void run() {
                RecentDuuMessageCache.updateByReadSeq(event.getSessionId(), event.getReadSeq(), event.getMaxSeq(), event.getUpdateTime());
            }
        });
    }

    /**
     * Keyed by the Duu session id only.
     */
    public final void handleUpdateMyDuuRepliedState(final DuuEvents.UpdateMyDuuRepliedStateEvent event) {
        runOnCacheThread(new Runnable() {
            @Override
            public void run() {
                RecentDuuMessageCache.updateMyDuuRepliedState(event.getDuuSessionId());
            }
        });
    }

    /**
     * Duu counterpart of handleUpdateDingMaxSeq.
     */
    public final void handleUpdateDuuMaxSeq(final DuuEvents.UpdateMaxSeqEvent event) {
        // data cache层
        runOnCacheThread(new Runnable() {
            @Override
            public void run() {
                RecentDuuMessageCache.updateByMaxSeq(event.getSessionId(), event.getMaxSeq(), event.getUpdateTime());
            }
        });
    }

    /**
     * Duu counterpart of handleUpdateDingMessageCategory.
     */
    public final void handleUpdateDuuMessageCategory(final DuuEvents.UpdateDuuMessageCategoryBySessionIdEvent event) {
        runOnCacheThread(new Runnable() {
            @Override
            public void run() {
                RecentDuuMessageCache.updateByCategory(event.getSessionId(), event.getCategory());
            }
        });
    }

    /**
     * Duu counterpart of handleConfirmDingMessage, with the same argument order.
     */
    public final void handleConfirmDuuMessage(final DuuEvents.ConfirmDuuMessageEvent event) {
        // data cache层
        runOnCacheThread(new Runnable() {
            @Override
            public void run() {
                RecentDuuMessageCache.updateByConfirm(event.getSessionId(), event.isIsMyself(), event.getJid(), event.getConfirmTime());
            }
        });
    }

    /**
     * A Duu-only handler with no Ding counterpart. It hands the session's deleted seq region to
     * RecentDuuMessageCache.
     */
    public final void handleUpdateDuuMessageDeleteSeq(final DuuEvents.UpdateDuuMessageDeleteSeqEvent event) {
        runOnCacheThread(new Runnable() {
            @Override
            public void run() {
                RecentDuuMessageCache.updateByDelSeqRegion(event.getSessionId(), event.getDelSeqRegion());
            }
        });
    }

    /**
     * The flag is stored on the cached room when it is present. The session-list refresh is queued
     * either way and identifies the room only by its id.
     */
    public final void handleUpdateGroupCardEnable(final RoomEvents.UpdateGroupCardEnableEvent event) {
        // db cache层
        String groupId = event.getRoomId();
        RoomBean bean = RoomCache.get(groupId);
        if (bean != null) {
            bean.setGroupCardEnable(event.isEnable());
            RoomCache.update(bean);
        }
        // data cache层
        runOnCacheThread(new Runnable() {
            @Override
            public void run() {
                SessionCache.updateSessionListCacheByUpdateGroupCardEnable(event.getRoomId());
            }
        });
    }

    /**
     * Applies isNotHint and isSetTop for one session in a single call.
     */
    public final void handleUpdateSessionSetting(final SessionEvents.UpdateSessionSettingEvent event) {
        // data cache层
        runOnCacheThread(new Runnable() {
            @Override
            public void run() {
                SessionCache.updateSessionListCacheByUpdateSessionSetting(event.getSessionId(), event.isNotHint(), event.isSetTop());
            }
        });
    }

    /**
     * Bulk form of handleUpdateSessionSetting: the whole settings collection is passed at once.
     */
    public final void handleUpdateAllSessionSettings(final SessionEvents.UpdateAllSessionSettingsEvent event) {
        // data cache层
        runOnCacheThread(new Runnable() {
            @Override
            public void run() {
                SessionCache.updateSessionListCacheByUpdateAllSessionSettings(event.getSessionSettings());
            }
        });
    }

    /**
     * Everything here, including reading the event, runs on the cache thread, so both cache steps
     * run back to back in one task with nothing in between. The session list is touched only when
     * the event names a session. The group cache is updated either way and receives the possibly
     * empty id.
     */
    public final void handleAddSessionGroup(final SessionEvents.AddSessionGroupEvent event) {
        // db cache层
        runOnCacheThread(new Runnable() {
            @Override
            public void run() {
                SessionGroupBean sessionGroup = event.getSessionGroup();
                String sessionId = event.getSessionId();
                if (!TextUtils.isEmpty(sessionId)) {
                    SessionCache.updateSessionListCacheByAddSessionGroup(sessionId, sessionGroup.getGroupId());
                }
                SessionGroupCache.updateByAddSessionGroup(sessionGroup, sessionId);
            }
        });
    }

    /**
     * The group cache is rebuilt first, then the session list is updated from the same list; both
     * steps share one task.
     */
    public final void handleUpdateAllSessionGroups(final SessionEvents.UpdateAllSessionGroupsEvent event) {
        // db cache层
        runOnCacheThread(new Runnable() {
            @Override
            public void run() {
                ArrayList<SessionGroupBx> sessionGroupBxs = event.getSessionGroupBxs();
                SessionGroupCache.updateByUpdateAllSessionGroups(sessionGroupBxs);
                SessionCache.updateSessionListCacheByUpdateAllSessionGroups(sessionGroupBxs);
            }
        });
    }

    /**
     * Removes the group from the group cache before clearing it from the session list, within one
     * task.
     */
    public final void handleRemoveSessionGroup(final SessionEvents.RemoveSessionGroupEvent event) {
        // db cache层
        runOnCacheThread(new Runnable() {
            @Override
            public void run() {
                String groupId = event.getGroupId();
                SessionGroupCache.updateByRemoveSessionGroup(groupId);
                SessionCache.updateSessionListCacheByRemoveSessionGroup(groupId);
            }
        });
    }

    /**
     * A name change touches only the group cache, and the compare key is passed along with the new
     * name.
     */
    public final void handleUpdateSessionGroupName(final SessionEvents.UpdateSessionGroupNameEvent event) {
        // db cache层
        runOnCacheThread(new Runnable() {
            @Override
            public void run() {
                SessionGroupCache.updateByUpdateSessionGroupName(event.getGroupId(), event.getGroupName(), event.getCompareKey());
            }
        });
    }

    /**
     * A pin change also touches only the group cache.
     */
    public final void handleUpdateSessionGroupSetTop(final SessionEvents.UpdateSessionGroupSetTopEvent event) {
        // db cache层
        runOnCacheThread(new Runnable() {
            @Override
            public void run() {
                SessionGroupCache.updateByUpdateSessionGroupSetTop(event.getGroupId(), event.isTop());
            }
        });
    }

    /**
     * Updates the session list first, then the group cache, both from the same membership bean.
     */
    public final void handleRemoveSessionFromSessionGroup(final SessionEvents.RemoveSessionFromSessionGroupEvent event) {
        // db cache层
        runOnCacheThread(new Runnable() {
            @Override
            public void run() {
                SessionGroupSessionBean bean = event.getSessionGroupSessionBean();
                SessionCache.updateSessionListCacheByRemoveSessionFromSessionGroup(bean);
                SessionGroupCache.updateByRemoveSession(bean);
            }
        });
    }

    /**
     * Passes the previous group id together with the bean to both caches.
     * handleAddSessionToSessionGroup reuses the same SessionCache call with null in that slot.
     */
    public final void handleMoveSessionToSessionGroup(final SessionEvents.MoveSessionToSessionGroupEvent event) {
        // db cache层
        runOnCacheThread(new Runnable() {
            @Override
            public void run() {
                SessionGroupSessionBean bean = event.getSessionGroupSessionBean();
                String oldGroupId = event.getOldGroupId();
                SessionCache.updateSessionListCacheByAddSessionToSessionGroup(oldGroupId, bean);
                SessionGroupCache.updateByMoveSession(oldGroupId, bean);
            }
        });
    }

    /**
     * A plain add uses the same SessionCache method as a move, with null as the old group id.
     */
    public final void handleAddSessionToSessionGroup(final SessionEvents.AddSessionToSessionGroupEvent event) {
        // db cache层
        runOnCacheThread(new Runnable() {
            @Override
            public void run() {
                SessionGroupSessionBean bean = event.getSessionGroupSessionBean();
                SessionCache.updateSessionListCacheByAddSessionToSessionGroup(null, bean);
                SessionGroupCache.updateByAddSession(bean);
            }
        });
    }

    /**
     * Assigns several sessions to one group id in one task: session list first, then the group
     * cache.
     */
    public final void handleBatchUpdateSessionsToSessionGroup(final SessionEvents.BatchUpdateSessionsToSessionGroupEvent event) {
        // db cache层
        runOnCacheThread(new Runnable() {
            @Override
            public void run() {
                String groupId = event.getGroupId();
                ArrayList<SessionGroupSessionBean> sessionGroupSessionBeans = event.getSessionGroupSessionBeans();
                SessionCache.updateSessionListCacheByBatchUpdateSessionsToSessionGroup(groupId, sessionGroupSessionBeans);
                SessionGroupCache.updateByBatchUpdateSessions(groupId, sessionGroupSessionBeans);
            }
        });
    }

    /**
     * Removes messages whose what is 0 from cacheHandler's queue. Runnables queued with post carry
     * what 0, so this discards every runOnCacheThread task that has not started yet.
     */
    public final void removePendingTasks() {
        cacheHandler.removeMessages(0);
    }
    /**
     * 已在缓存线程上则直接执行，否则投递到缓存线程
     */
    public final void runOnCacheThread(Runnable r) {
        // Compares kernel thread ids, so a handler already running on the cache thread, for
        // example one dispatched from inside a cache task, runs its work at once instead of
        // queuing it behind later tasks. From any other thread the Runnable is posted and runs
        // later, so callers cannot expect the derived caches to be updated when the handler
        // returns.
        if (cacheThread.getThreadId() == android.os.Process.myTid()) {
            r.run();
        } else {
            cacheHandler.post(r);
        }
    }
}
