/*
 * Puts incoming chat messages in order per session by sequence number, then stores and announces
 * them. EventBus hands each MessageEntity to addMessage, which queues it and posts at most one
 * PendingMessageDispatcher at a time onto a private HandlerThread. The dispatcher handles in-order
 * messages at once and parks early arrivals in a per-session window sorted by seq. A window is
 * released in full when it reaches WINDOW_MIN_SIZE entries or its WindowTimeoutTask fires after
 * WINDOW_TIMEOUT ms, and piece by piece as gaps close. registerEventBus creates and subscribes the
 * singleton; unregisterEventBus quits its thread and drops it.
 */
package com.mivaro.logic.receiver;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.mivaro.imengine.ConnectionWrapper;
import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.http.GetIsrvInfoEntity;
import com.mivaro.imengine.entity.tcp.MessageEntity;
import com.mivaro.imengine.entity.tcp.MySessionItem;
import com.mivaro.imengine.entity.tcp.ext.MessageJex;
import com.mivaro.imengine.entity.tcp.ext.PreLiveMessageJex;
import com.mivaro.imengine.entity.tcp.ext.PreMeetingMessageJex;
import com.mivaro.imengine.events.ProtocolEvents;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.RoomBean;
import com.mivaro.imengine.model.SessionBean;
import com.mivaro.imengine.model.ext.ServiceBx;
import com.mivaro.imengine.resolver.MessageResolver;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.cache.ServiceCache;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.db.manager.storage.MessageStorage;
import com.mivaro.logic.db.manager.storage.RoomStorage;
import com.mivaro.logic.db.manager.storage.ServiceStorage;
import com.mivaro.logic.db.manager.storage.SessionStorage;
import com.mivaro.logic.entity.EntityTranslator;
import com.mivaro.logic.events.LogicEvents;
import com.mivaro.logic.manager.AtMeManager;
import com.mivaro.logic.manager.AttentionManager;
import com.mivaro.logic.manager.EventManager;
import com.mivaro.logic.sync.SyncContactUtils;
import com.mivaro.logic.sync.SyncRoomUtils;
import com.mivaro.logic.sync.SyncSessionUtils;
import com.mivaro.logic.util.LogicUtils;
import com.mivaro.logic.util.SequenceRegion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageEntityEventBusHandler {

    private static final String TAG = "MessageEntityEventBusHandler";

    /**
     * 窗口最小值：窗口中累积的消息数达到该值时，直接处理所有累积消息
     */
    private static final int WINDOW_MIN_SIZE = 3;
    /**
     * 窗口超时时间：指在窗口中累积的消息如果超过该超时时间后，直接处理所有累积消息
     */
    private static final int WINDOW_TIMEOUT = 3000;

    /**
     * Used only as the target of the new-message notification broadcast at the end of
     * handleMessageEntity.
     */
    private Context context;

    /**
     * Shared instance, read and written only while holding the class monitor. Instances built
     * through the public constructor are separate and each starts its own thread.
     */
    private static MessageEntityEventBusHandler instance;

    /**
     * 待处理消息队列
     */
    private ConcurrentLinkedQueue<MessageEntity> pendingMessages = new ConcurrentLinkedQueue<>();

    /**
     * 滑动窗口：消息集合
     * key: 消息sessionId; value: 待处理的消息集合
     */
    private ConcurrentHashMap<String, ArrayList<MessageEntity>> windowMessages = new ConcurrentHashMap<>();

    /**
     * 滑动窗口：窗口超时任务集合
     * key: 消息sessionId; value: 窗口超时任务
     */
    private ConcurrentHashMap<String, WindowTimeoutTask> windowTimeoutTasks = new ConcurrentHashMap<>();

    /**
     * 消息消费任务
     */
    private PendingMessageDispatcher dispatchTask = null;

    /**
     * 用于同步 dispatchTask 及超时任务的投递与取消
     */
    private final Object windowLock = new Object();

    /**
     * Every dispatcher run and timeout task runs on this one looper thread. That is why the plain
     * ArrayList values in windowMessages are read and changed here without locks, and why a
     * timeout can never fire in the middle of a dispatcher run.
     */
    private final HandlerThread handlerThread;
    private final Handler handler;

    /**
     * The thread is started before getLooper is called so a looper exists for the Handler. It runs
     * until quitHandlerThread.
     */
    public MessageEntityEventBusHandler(Context context) {
        this.context = context;

        this.handlerThread = new HandlerThread(TAG);
        this.handlerThread.start();
        this.handler = new Handler(handlerThread.getLooper());
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Built lazily with the engine's context, so it needs ProtocolEngine to already hold a
     * context.
     */
    private static MessageEntityEventBusHandler getInstance() {
        synchronized (MessageEntityEventBusHandler.class) {
            if (null == instance) {
                instance = new MessageEntityEventBusHandler(ProtocolEngine.getContext());
            }
            return instance;
        }
    }

    /**
     * Creates the singleton on first use and subscribes it, so onMessageEntityEvent starts
     * receiving MessageEntityEvents.
     */
    public static void registerEventBus() {
        EventBus.getDefault().register(getInstance());
    }

    /**
     * Quits the looper before unsubscribing, so queued dispatcher and timeout tasks are dropped
     * and messages still in windows are never handled. A later registerEventBus builds a new
     * instance with a new thread.
     */
    public static void unregisterEventBus() {
        synchronized (MessageEntityEventBusHandler.class) {
            if (null == instance) {
                return;
            }
            instance.quitHandlerThread();
            EventBus.getDefault().unregister(getInstance());
            instance = null;
        }
    }

    /**
     * 消息消费任务：处理队列中的消息，或把消息添加到窗口中
     */
    private class PendingMessageDispatcher implements Runnable {

        /**
         * Drains pendingMessages in arrival order. For each message it makes one choice: handle it
         * now, open a window, or add it to an existing window.
         */
        @Override
        public void run() {
            while (true) {
                // 获取待处理队列中的消息，无消息则退出
                MessageEntity messageEntity = pendingMessages.poll();
                if (null == messageEntity) {
                    synchronized (windowLock) {
                        // A message that addMessage queued after the poll above, while it still saw
                        // this task set, is taken here; an empty queue clears the task under
                        // windowLock, so the next addMessage posts a fresh dispatcher.
                        if (!pendingMessages.isEmpty()) {
                            continue;
                        }
                        dispatchTask = null;
                    }
                    return;
                }

                MessageBean bean = messageEntity.getMessageBean();
                String sessionId = messageEntity.getSessionId();
                // The highest seq already stored for the session sets the baseline. It is -1 when
                // the session has no stored messages, which routes every message to immediate
                // handling.
                MessageBean curMaxSeqMessage = MessageStorage.getMessageWithMaxSeq(sessionId);
                long curMaxSeq = (null == curMaxSeqMessage) ? -1 : curMaxSeqMessage.getSeq();

                // 若seq无效，或窗口为空且消息与当前最大seq连续，或seq小于或等于当前最大seq，直接处理该消息
                if (curMaxSeq <= 0 || bean.getSeq() <= 0 ||
                        (isWindowEmpty(sessionId) && (curMaxSeq + 1 == bean.getSeq())) || bean.getSeq() <= curMaxSeq) {
                    // With stored max seq 10 and no window, seq 11 or seq 7 is stored here at
                    // once, while seq 13 falls through. A stale or duplicate seq is handled
                    // directly even while a window is open.
                    handleMessageEntity(messageEntity);
                    continue;
                }

                // 滑动窗口形成前，只做容器累积，不做处理
                if (isWindowEmpty(sessionId)) {
                    // A gap has appeared, for example seq 13 after stored 10. The message waits in
                    // a new window, and a timer makes sure it is released even if 11 and 12 never
                    // arrive.
                    insertMsg2Window(messageEntity, sessionId);
                    scheduleWindowTimeout(sessionId);
                    continue;
                }

                // 把消息放入窗口
                insertMsg2Window(messageEntity, sessionId);

                // Once three messages wait, they are all handled in seq order even if gaps remain.
                // Example: stored 10 and window 13, 15; adding 14 gives three entries, so 13, 14
                // and 15 are stored.
                if (isWindowReady(sessionId)) {
                    processAllMsgsInWindow(sessionId); // 窗口形成，则处理所有消息
                    cancelWindowTimeout(sessionId); // 窗口形成即可取消窗口超时的定时任务
                } else {
                    // Example: stored 10 and window [13]; seq 11 arrives and the window becomes
                    // [11, 13]. 11 matches 10+1 and is handled, 13 does not match 12, so it stays
                    // and its timer keeps running.
                    processContinuousMsgsInWindow(sessionId); // 窗口未形成，则处理连续的消息
                    // 若窗口已空，即待处理消息都已被处理，则取消窗口超时任务，删除窗口所在的内存数据
                    if (isWindowEmpty(sessionId)) {
                        // Every parked message has been handled, so the timer and the empty list
                        // are dropped. The next gap then opens a fresh window.
                        cancelWindowTimeout(sessionId);
                        removeWindow(sessionId);
                    }
                }
            }
        }
    }

    /**
     * 滑动窗口超时任务：窗口形成超时
     */
    private class WindowTimeoutTask implements Runnable {
        /**
         * Session whose window this task flushes. The task holds no messages itself and reads the
         * window only when it runs.
         */
        private String mSessionId;

        public WindowTimeoutTask(String sessionId) {
            this.mSessionId = sessionId;
        }

        @Override
        public void run() {
            // Flushes the whole window whatever gaps remain. The task leaves its own entry in
            // windowTimeoutTasks; a later cancel for this session removes that entry, and its
            // removeCallbacks finds nothing left to remove.
            LogX.d(TAG, "WindowTimeoutTask.run() ---- mSessionId=" + mSessionId);
            processAllMsgsInWindow(mSessionId);
        }
    }

    /**
     * 设置窗口超时任务
     */
    private void scheduleWindowTimeout(String sessionId) {
        // Any earlier timer for the session is cancelled first, so each session has at most one
        // pending timeout.
        LogX.d(TAG, "scheduleWindowTimeout() ---- sessionId=" + sessionId);
        cancelWindowTimeout(sessionId);

        WindowTimeoutTask task = new WindowTimeoutTask(sessionId);

        windowTimeoutTasks.put(sessionId, task);

        synchronized (windowLock) {
            handler.postDelayed(task, WINDOW_TIMEOUT);
        }
    }

    /**
     * 取消窗口超时任务
     */
    private void cancelWindowTimeout(String sessionId) {
        // Removes the map entry and the queued callback for the session. It does nothing when no
        // timer is recorded.
        LogX.d(TAG, "cancelWindowTimeout() ---- sessionId=" + sessionId);
        WindowTimeoutTask cancelTask = windowTimeoutTasks.get(sessionId);
        if (null != cancelTask) {
            windowTimeoutTasks.remove(sessionId);
            synchronized (windowLock) {
                handler.removeCallbacks(cancelTask);
            }
        }
    }

    /**
     * 把消息放入窗口，窗口seq有序
     */
    private void insertMsg2Window(MessageEntity msg, String sessionId) {
        // Keeps the list in ascending seq order by inserting before the first larger seq. Example:
        // [13, 15] plus 14 stops at index 1 and gives [13, 14, 15]. A duplicate 13 goes after the
        // existing 13.
        LogX.i(TAG, String.format("insertMsg2Window() ---- sessionId=%s, seq=%d",
                sessionId, msg.getMessageBean().getSeq()));
        ArrayList<MessageEntity> msgList = windowMessages.get(sessionId);
        long msgSeq = msg.getMessageBean().getSeq();
        if (null != msgList) {
            int index = 0;
            while (index < msgList.size()) {
                long curSeq = msgList.get(index).getMessageBean().getSeq();
                if (curSeq > msgSeq) {
                    break;
                }
                index++;
            }
            msgList.add(index, msg);
        } else {
            // The first message for a session creates its list, so a missing key and an empty list
            // both count as an empty window.
            ArrayList<MessageEntity> mList = new ArrayList<MessageEntity>();
            windowMessages.put(sessionId, mList);
            mList.add(msg);
        }
    }

    /**
     * True for a missing list and for one emptied by processContinuousMsgsInWindow, which leaves
     * an empty list in the map.
     */
    private boolean isWindowEmpty(String sessionId) {
        ArrayList<MessageEntity> list = windowMessages.get(sessionId);
        return (null == list || list.isEmpty());
    }

    /**
     * Ready means at least WINDOW_MIN_SIZE, which is 3, messages are waiting.
     */
    private boolean isWindowReady(String sessionId) {
        ArrayList<MessageEntity> list = windowMessages.get(sessionId);
        return (null != list && list.size() >= WINDOW_MIN_SIZE);
    }

    /**
     * 移除本地的窗口
     */
    private void removeWindow(String sessionId) {
        LogX.d(TAG, String.format("removeWindow() ---- sessionId=%s", sessionId));
        windowMessages.remove(sessionId);
    }

    /**
     * Handles every parked message in list order, gaps and duplicate seqs included, then drops the
     * window. Cancelling the timer is left to the caller.
     */
    private void processAllMsgsInWindow(String sessionId) {
        LogX.d(TAG, "processAllMsgsInWindow() ---- sessionId=" + sessionId);
        ArrayList<MessageEntity> list = windowMessages.get(sessionId);
        if (null == list) {
            return;
        }
        for (MessageEntity item : list) {
            handleMessageEntity(item);
        }
        removeWindow(sessionId);
    }

    /**
     * 输出窗口中连续的消息队列，并删除已经处理的消息
     */
    private void processContinuousMsgsInWindow(String sessionId) {
        // Starts from the highest stored seq and removes messages from the front while each is
        // exactly one higher than the last. Example: stored 10 and window [11, 11, 13]: the first
        // 11 is handled, the second 11 does not match 12, so [11, 13] stays.
        LogX.d(TAG, "processContinuousMsgsInWindow() ---- sessionId=" + sessionId);
        ArrayList<MessageEntity> list = windowMessages.get(sessionId);
        if (null == list) {
            return;
        }
        MessageBean messageBean = MessageStorage.getMessageWithMaxSeq(sessionId);
        long sinkMessageSeq = (null == messageBean) ? -1 : messageBean.getSeq();
        // With no usable stored seq there is no baseline to test continuity against, so everything
        // is handled and the list is emptied but left in the map.
        if (sinkMessageSeq <= 0) {
            Iterator<MessageEntity> iterator = list.iterator();
            while (iterator.hasNext()) {
                MessageEntity messageEntity = iterator.next();
                handleMessageEntity(messageEntity);
            }
            list.clear();
            return;
        }
        Iterator<MessageEntity> iterator = list.iterator();
        while (iterator.hasNext()) {
            MessageEntity messageEntity = iterator.next();
            sinkMessageSeq += 1;
            if (sinkMessageSeq != messageEntity.getMessageBean().getSeq()) {
                break;
            }
            // Removed through the iterator before handling, so the list shrinks as it is walked
            // without a ConcurrentModificationException.
            iterator.remove();
            handleMessageEntity(messageEntity);
        }
    }

    /**
     * EventBus calls this off the main thread in BACKGROUND mode. addMessage then hands the real
     * work to the handler thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMessageEntityEvent(ProtocolEvents.MessageEntityEvent event) {
        LogX.d(TAG, "onMessageEntityEvent()");

        addMessage(event.getEntity());
    }

    /**
     * Entry point for each message, called from onMessageEntityEvent on an EventBus thread or
     * directly by other callers.
     */
    public void addMessage(MessageEntity entity) {
        LogX.i(TAG, String.format("addMessage() ---- sessionId=%s, seq=%d",
                entity.getSessionId(), entity.getMessageBean().getSeq()));

        // 把消息放入队列
        pendingMessages.add(entity);

        // 如果消费任务不存在，创建并执行
        synchronized (windowLock) {
            // The message is queued before this check, and the dispatcher clears dispatchTask
            // under the same lock only after finding the queue empty. A message queued just as the
            // dispatcher is finishing is therefore either seen by that dispatcher or starts a new
            // one.
            if (null == dispatchTask) {
                dispatchTask = new PendingMessageDispatcher();
                runOnHandlerThread(dispatchTask);
            }
        }
    }

    /**
     * 处理单条消息
     */
    private void handleMessageEntity(MessageEntity entity) {
        // Drops the message if the connection is not authenticated. Otherwise it makes sure
        // session, room, service, channel and sender data exist locally, stores the message, and
        // posts the live-reminder, meeting-reminder, @, attention and notification signals.
        LogX.d(TAG, String.format("handleMessageEntity() ---- sessionId=%s, seq=%d",
                entity.getSessionId(), entity.getMessageBean().getSeq()));

        String sessionId = entity.getSessionId();
        MessageBean messageBean = entity.getMessageBean();
        String senderJid = messageBean.getSenderJid();
        String myUid = LoginAccountManager.getAccount().getUid();
        ConnectionWrapper connection = ProtocolEngine.getInstance().getConnection();
        if (!connection.isAuthenticated()) {
            LogX.w(TAG, "handleMessageEntity() ---- Connection is not authenticated.");
            return;
        }

        //VRoom消息直接上报应用层
        int sessionType = ProtocolUtils.getSessionTypeBySessionId(sessionId);
        // Messages of session type 4 skip storage and all syncing. They get a fake id and are
        // passed straight up as an event.
        if (4 == sessionType) {
            //VRoom的消息id一律要生成fakeId
            messageBean.setId(MessageBean.getFakeId());
            EventManager.postEvent(new LogicEvents.ReceiveVRoomMessageEvent(entity));
            return;
        }

        //首先判断会话逻辑
        //会话要么在Storage中，要么在服务端
        MySessionItem mySessionItem = null;
        // The session is taken from storage, or fetched from the server when missing. It may stay
        // null, and a null session later counts as notify-enabled.
        SessionBean sessionBean = SessionStorage.getSession(sessionId);
        if (null == sessionBean) {
            mySessionItem = SyncSessionUtils.syncMySession(sessionId);
            if (null != mySessionItem) {
                sessionBean = mySessionItem.getSessionBean();
            }
        }

        //然后判断房间和公众号逻辑
        RoomBean roomBean = null;
        String srvCode = messageBean.getSrvCode();
        // 如果是房间
        if (1 == sessionType) {
            // For a room session (type 1) the room must be known locally or fetched. If the fetch
            // fails the message is dropped, and roomBean later decides multi-model handling.
            roomBean = RoomStorage.getRoom(sessionId);
            if (null == roomBean) {
                roomBean = SyncRoomUtils.syncRoom(sessionId);
                if (null == roomBean) {
                    LogX.w(TAG, "handleMessageEntity() ---- syncRooms() failure.");
                    return;
                }
            }
        } else if (2 == sessionType) {
            //服务通知
            ServiceBx localService = ServiceCache.get(srvCode);
            // For a service session (type 2) an unknown service is fetched and saved. A known
            // service that is unsubscribed or has status -1 is marked subscribed with status 0 and
            // saved again.
            if (null == localService) {
                GetIsrvInfoEntity entity1 = HttpExecutorManager.getIsrvInfo(srvCode, -1l);
                if (null == entity1) {
                    LogX.w(TAG, "handleMessageEntity() ---- getIsrvInfo() failure.");
                    return;
                } else {
                    ServiceStorage.addOrUpdateService(entity1.getService());
                }
            } else {
                if (!localService.getServiceBean().isSub() || localService.getServiceBean().getStatus() == -1) {
                    localService.getServiceBean().setIsSub(true);
                    localService.getServiceBean().setStatus(0);
                    ServiceStorage.addOrUpdateService(localService);
                }
            }
        } else if (3 == sessionType) {
            //频道通知
            String jid = ProtocolUtils.getJidBySessionId(sessionId);
            // For a channel session (type 3), a missing channel is synced with timestamp -1. If
            // the sync returns null the message is dropped.
            if (null == ServiceStorage.getChannel(jid)) {
                HashMap<String, Long> channelTSMap = new HashMap<>();
                channelTSMap.put(jid, -1l);
                if (null == SyncSessionUtils.syncChannels(channelTSMap)) {
                    LogX.w(TAG, "handleMessageEntity() ---- syncChannels() failure.");
                    return;
                }
            }
        }

        switch (messageBean.getMsgType()) {
            // 公众号主动发送的这些类型的消息，自动订阅该公众号
            case 16:
            case 18:
            case 19:
            case 20:
            case 21:
            case 89:
                // These message types from msgFrom 1 re-run the type-2 service lookup and
                // subscribe step for srvCode, whatever the session type.
                if (messageBean.getMsgFrom() == 1) {
                    ServiceBx localService = ServiceCache.get(srvCode);
                    if (null == localService) {
                        GetIsrvInfoEntity entity1 = HttpExecutorManager.getIsrvInfo(srvCode, -1l);
                        if (null == entity1) {
                            LogX.w(TAG, "handleMessageEntity() ---- getIsrvInfo() failure.");
                            return;
                        } else {
                            ServiceStorage.addOrUpdateService(entity1.getService());
                        }
                    } else {
                        if (!localService.getServiceBean().isSub() || localService.getServiceBean().getStatus() == -1) {
                            localService.getServiceBean().setIsSub(true);
                            localService.getServiceBean().setStatus(0);
                            ServiceStorage.addOrUpdateService(localService);
                        }
                    }
                }
                break;
        }

        // Checked again because the syncs above can take network time, during which the connection
        // may drop.
        if (!connection.isAuthenticated()) {
            LogX.w(TAG, "handleMessageEntity() ---- Connection is not authenticated.");
            return;
        }
        // Room level 1 or 2 marks a multi-model room. Such rooms skip sender vcard syncing,
        // attention tracking and the @me event, and every message in them counts as @all.
        boolean roomHasMultiModel = roomBean != null
                && (roomBean.getRoomLevel() == 1 || roomBean.getRoomLevel() == 2);
        if ((0 == sessionType || 1 == sessionType) && null != senderJid) {
            String uid = senderJid;
            // In a one-to-one session (type 0) the contact comes from the session id; in a room
            // the sender is used. Its vcard is fetched only when not cached.
            if (0 == sessionType) {
                uid = ProtocolUtils.getJidBySessionId(sessionId);
            }
            if (!roomHasMultiModel) {
                if (null == SmallStaffCache.get(uid)) {
                    HashMap<String, Long> smallStaffMap = new HashMap<>();
                    smallStaffMap.put(uid, -1l);
                    SyncContactUtils.syncSmallVcards(smallStaffMap);
                }
            }
        }
        if (!connection.isAuthenticated()) {
            LogX.w(TAG, "handleMessageEntity() ---- Connection is not authenticated.");
            return;
        }

        long msgId = messageBean.getSeq();
        // A message with direction 1 and a positive seq records that single seq as a read region
        // for the current user.
        if (messageBean.getDirection() == 1 && msgId > 0) {
            String seqRegion = new SequenceRegion(msgId).toString();
            LogicUtils.mergeServerReadRegionToDb(sessionId, myUid, seqRegion);
        }

        //将消息放入数据库
        int id = (int) MessageStorage.addOrUpdateMessage(sessionId, messageBean);

        //预约直播：本人创建的直播间已创建且倒计时为0时，发送提醒事件
        if (messageBean.getMsgType() == 85) {
            // Type 85 carries a live-room payload. A reminder is posted only when the current user
            // created the room, roomStatus is 1 and the countdown has reached 0.
            MessageJex jex = MessageResolver.parseMessageJexFromMessageBean(messageBean);
            if (jex instanceof PreLiveMessageJex) {
                PreLiveMessageJex preLiveMessageJex = (PreLiveMessageJex) jex;
                if (TextUtils.equals(preLiveMessageJex.getCreator(), LoginAccountManager.getAccount().getUid())
                        && preLiveMessageJex.getRoomStatus() == 1
                        && preLiveMessageJex.getCountdown() == 0) {
                    EventManager.postEvent(new LogicEvents.PreLiveRemindEvent(preLiveMessageJex));
                }
            }
        }
        //预约会议
        if (messageBean.getMsgType() == 87) {
            // Type 87 carries a meeting payload. A reminder is posted when meetingStatus is 1 and
            // the countdown is 0, with no check on who created the meeting.
            MessageJex jex = MessageResolver.parseMessageJexFromMessageBean(messageBean);
            PreMeetingMessageJex preMeetingMessageJex = (jex instanceof PreMeetingMessageJex) ? (PreMeetingMessageJex) jex : null;
            if (null != preMeetingMessageJex && preMeetingMessageJex.getMeetingStatus() == 1
                    && preMeetingMessageJex.getCountdown() == 0) {
                //发送预约会议提醒事件
                EventManager.postEvent(new LogicEvents.PreMeetingRemindEvent(preMeetingMessageJex));
            }
        }

        // 判断消息是否保存成功，并是否包含At信息
        boolean isMessageForAt = (-1 != id) && ProtocolUtils.isMessageAtMe(messageBean);
        boolean isMessageForAtAll = roomHasMultiModel || ProtocolUtils.isMessageAtAll(messageBean);
        // @ tracking runs only when the message was saved (id not -1) and mentions the current
        // user. @all and multi-model sessions go to the special list; plain mentions go to the
        // at-me list.
        if (isMessageForAt) {
            if (isMessageForAtAll) {
                // 记录特殊@消息的会话（@所有人或多模房间）
                if (!AtMeManager.containsSpecialAtSession(sessionId)) {
                    ArrayList<String> list = new ArrayList<>();
                    list.add(sessionId);
                    AtMeManager.addSpecialAtSession(list);
                }
            }
            // 记录@消息的会话
            if (!roomHasMultiModel && !isMessageForAtAll /* 不是@所有人的消息 */ && !AtMeManager.containsAtMeSession(sessionId)) {
                ArrayList<String> list = new ArrayList<>();
                list.add(sessionId);
                AtMeManager.addAtMeSession(list);
            }
            // 记录@消息：包括谁@谁，说了什么
            MessageStorage.addAtMeMessage(sessionId, messageBean);
            // 多模房间的消息不再发事件给上层
            if (!roomHasMultiModel) {
                //通知@Me消息已经放入了@Me消息表
                EventManager.postEvent(new LogicEvents.ReceiveAtMeMessageEvent(
                        EntityTranslator.getQuickAccessEntity(sessionId, messageBean)));
            }
        }

        // 特别关注的人
        if (!roomHasMultiModel && AttentionManager.containsAttentionPeople(senderJid)) {
            // 记录特别关注人的会话
            if (!AttentionManager.containsAttentionSession(sessionId)) {
                ArrayList<String> list = new ArrayList<>();
                list.add(sessionId);
                AttentionManager.addAttentionSession(list);
            }
            //通知收到特别关注人的消息
            EventManager.postEvent(new LogicEvents.ReceiveAttentionMessageEvent(
                    EntityTranslator.getQuickAccessEntity(sessionId, messageBean)));
        }

        // 是接收的消息，并且发送者不为空，则发送通知
        if (0 == messageBean.getDirection() && null != senderJid) {
            // A session with notifications off still produces a broadcast for a direct mention of
            // the user, but not for an @all mention.
            boolean needNotify = null == sessionBean ? true : sessionBean.isNotify();
            if ((isMessageForAt && !ProtocolUtils.isMessageAtAll(messageBean)/* 不是@所有人的消息 */) || needNotify) {
                LogicUtils.broadcastProtocolEntity(context, EventUtils.ACTION_NEW_MESSAGE_NOTIFICATION, entity);
            }
        }
    }

    /**
     * Runs inline when already on the handler thread, so a caller on that thread starts the
     * dispatcher at once. Other callers have it posted to the handler.
     */
    private void runOnHandlerThread(Runnable task) {
        if (handlerThread.getThreadId() == android.os.Process.myTid()) {
            task.run();
        } else {
            handler.post(task);
        }
    }

    /**
     * 退出消息处理线程
     */
    private void quitHandlerThread() {
        // getLooper can return null once the thread has ended. Quitting drops queued tasks without
        // running them.
        Looper looper = handlerThread.getLooper();
        if (null != looper) {
            looper.quit();
        }
    }

}
