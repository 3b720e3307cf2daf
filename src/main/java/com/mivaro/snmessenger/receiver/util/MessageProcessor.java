/*
 * Takes chat messages pushed from the server, orders them per conversation on one background
 * thread, turns each into a stored MessageData and raises a status-bar notification for new
 * messages from others. addMessage queues a message and posts MessageProcessingTask, which drains
 * the queue. A message whose sequence number leaves a gap after the conversation's last stored one
 * is held in a per-conversation window until the gap closes, three messages are held, or a
 * three-second WindowTimeoutTask fires. Each released message passes through
 * processingData(ServerMessage), which handles typing states, burn-mode switches and sender names
 * and splits inline images into separate messages. It then goes to processingData(ServerMessage,
 * boolean), which applies delivery receipts or normalizes, filters, saves and announces the
 * message. The static helpers turn sequence numbers into region strings such as "1-3,5" and back,
 * and merge, subtract and clip them for read, delete and recall bookkeeping.
 */
package com.mivaro.snmessenger.receiver.util;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

import com.mivaro.imengine.entity.FullVCard;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.StringUtils;
import com.mivaro.snmessenger.HomeActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SNBaseActivity;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.command.DownLoadStrangerInfo;
import com.mivaro.snmessenger.contacts.SpecialContacts;
import com.mivaro.snmessenger.database.operation.NewFriendOperation;
import com.mivaro.snmessenger.emoji.EmojiSwitcher;
import com.mivaro.snmessenger.eventbus.EventUtils;
import com.mivaro.snmessenger.friendcircle.ui.statedetails.AtSpannableString;
import com.mivaro.snmessenger.obj.MeetingData;
import com.mivaro.snmessenger.obj.MessageData;
import com.mivaro.snmessenger.obj.MessageStatusData;
import com.mivaro.snmessenger.obj.SessionPropertyData;
import com.mivaro.snmessenger.session.AtMeInfo;
import com.mivaro.snmessenger.session.SessionActivity;
import com.mivaro.snmessenger.session.SessionListActivity;
import com.mivaro.snmessenger.session.SessionTools;
import com.mivaro.snmessenger.session.newmsgnotify.NewMsgNotifyManager;
import com.mivaro.snmessenger.setting.notifysetting.NotifySettings;
import com.mivaro.snmessenger.setting.notifysetting.NotifyTaskbarIcon;
import com.mivaro.snmessenger.sync.LoginUtils;
import com.mivaro.snmessenger.util.HashList;
import com.mivaro.snmessenger.util.HtmlUtils;
import com.mivaro.snmessenger.util.MeetingUtils;
import com.mivaro.snmessenger.util.NewUtils;
import com.mivaro.snmessenger.util.SequenceRegion;
import com.mivaro.snmessenger.util.UserUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.htmlparser.Node;
import org.htmlparser.Parser;
import org.htmlparser.filters.NodeClassFilter;
import org.htmlparser.nodes.TextNode;
import org.htmlparser.util.NodeList;
import org.htmlparser.util.ParserException;
import org.htmlparser.visitors.TextExtractingVisitor;

public class MessageProcessor {

    /**
     * Used both as the log tag and as the name of the worker thread.
     */
    private static final String TAG = MessageProcessor.class.getSimpleName();

    /**
     * Placed between the sender or room name and the message preview, or the content-type
     * description, in a single-message notification.
     */
    private static final String JOIN_STRING = ": ";

    /**
     * One worker thread for the whole class. Queue draining and window timeouts are all posted to
     * sWorker, so they run one after another, and the window map and timeout map are only changed
     * from this thread.
     */
    private static final HandlerThread sWorkerThread = new HandlerThread(TAG);

    /**
     * Handler bound to the worker thread's looper; set once in the static block below.
     */
    private static final Handler sWorker;

    static {
        // The thread is started before its looper is requested, since HandlerThread.getLooper
        // returns null for a thread that has not been started.
        sWorkerThread.start();
        sWorker = new Handler(sWorkerThread.getLooper());
    }

    /**
     * Created on first use by getInstance; the synchronized getter makes concurrent first calls
     * share one instance.
     */
    private static MessageProcessor sSingleton = null;

    /**
     * Entry in a comma-separated @ list that mentions everyone in a group; the mention checks
     * treat it the same as the current user's own jid.
     */
    public static final String TO_ALL = "_all";

    /**
     * Filled by addMessage from any thread and drained by MessageProcessingTask on the worker
     * thread.
     */
    private ConcurrentLinkedQueue<ServerMessage> mMessageQueue = new ConcurrentLinkedQueue<ServerMessage>();

    /**
     * Maps a conversation key (room jid for groups, sender jid otherwise) to messages held back
     * because their sequence number is ahead of the next one expected. insertMsg2Window keeps each
     * list in ascending sequence order. While a key is present, later messages of that
     * conversation that are newer than the last stored one also go into the window, even when they
     * are next in line.
     */
    private ConcurrentHashMap<String, ArrayList<ServerMessage>> mDiscreteSessionWindowMap
            = new  ConcurrentHashMap<String, ArrayList<ServerMessage>>();

    /**
     * Holds the pending timeout per conversation key so that it can be taken off the handler when
     * the window is flushed early.
     */
    private ConcurrentHashMap<String, WindowTimeoutTask> mWindowTimeoutTaskMap
            = new ConcurrentHashMap<String, MessageProcessor.WindowTimeoutTask>();

    /**
     * Non-null from the moment a drain task is posted until that task finds the queue empty under
     * mLock; read and written only while holding mLock.
     */
    private MessageProcessingTask mMessageProcessingTask = null;

    /**
     * Guards mMessageProcessingTask and pairs the task's final queue check with the post decision
     * in addMessage.
     */
    private final Object mLock = new Object();

    /**
     * When a window reaches this many held messages it is flushed in sequence order even if gaps
     * remain.
     */
    private static final int DISCRETE_MSG_WINDOW_SIZE = 3;

    /**
     * Longest time, counted from when the first message enters an empty window, before the window
     * is flushed despite gaps.
     */
    private static final long DISCRETE_MSG_MAX_WAIT_TIME_MILLIS = 3 * 1000L;

    /**
     * Returns the one shared processor, creating it on the first call.
     */
    public static synchronized MessageProcessor getInstance() {
        if (sSingleton == null) {
            sSingleton = new MessageProcessor();
        }

        return sSingleton;
    }

    private MessageProcessor() {

    }

    /**
     * The queue is filled before the lock is taken. A task is posted only when none is pending,
     * and the running task drains the queue until empty, then under the same lock clears
     * mMessageProcessingTask, or posts itself again if a message came in meanwhile.
     */
    public void addMessage(final ServerMessage msg) {
        // A message queued here while a task is already draining needs no new post: either the
        // drain loop polls it, or the task's final check under mLock sees it and reposts itself.
        mMessageQueue.add(msg);

        synchronized (mLock) {

            if (mMessageProcessingTask == null) {
                mMessageProcessingTask = new MessageProcessingTask();

                // Sets the worker thread to normal priority each time a new drain task is posted.
                sWorkerThread.setPriority(Thread.NORM_PRIORITY);

                sWorker.post(mMessageProcessingTask);
            }
        }
    }

    /**
     * Replaces any pending timeout for the conversation with a new one due
     * DISCRETE_MSG_MAX_WAIT_TIME_MILLIS from now. It is called only when a message enters an empty
     * window, so the deadline is measured from the first held message, not the latest.
     */
    private void scheduleWindowTimeout(String user) {
        cancelWindowTimeout(user);

        WindowTimeoutTask task = new WindowTimeoutTask(user);

        mWindowTimeoutTaskMap.put(user, task);

        synchronized (mLock) {

            // Posted with a delay on the worker handler; cancelWindowTimeout removes it if the
            // window is flushed or empties first.
            sWorker.postDelayed(task, DISCRETE_MSG_MAX_WAIT_TIME_MILLIS);
        }

    }

    /**
     * Removes the conversation's pending timeout both from the map and from the handler queue;
     * does nothing if none is pending.
     */
    private void cancelWindowTimeout(String user) {
        WindowTimeoutTask task = mWindowTimeoutTaskMap.get(user);

        if (task != null) {
            mWindowTimeoutTaskMap.remove(user);

            synchronized (mLock) {

                sWorker.removeCallbacks(task);
            }
        }
    }

    /**
     * True once the window holds DISCRETE_MSG_WINDOW_SIZE or more messages; a missing window
     * counts as not full.
     */
    private boolean isDiscreteMsgWindowFull(String user) {
        boolean result = false;

        ArrayList<ServerMessage> window = mDiscreteSessionWindowMap.get(user);

        if (window != null && window.size() >= DISCRETE_MSG_WINDOW_SIZE) {
            result = true;
        }

        return result;
    }

    /**
     * A missing window and an empty list both count as empty.
     */
    private boolean isDiscreteMsgWindowEmpty(String user) {
        boolean result = false;

        ArrayList<ServerMessage> window = mDiscreteSessionWindowMap.get(user);

        if (window == null || window.size() == 0) {
            result = true;
        }

        return result;
    }

    /**
     * Inserts before the first held message with a larger sequence number, so the list stays
     * ascending and a message with an equal number goes after the existing one. Example: window
     * [12, 15], inserting 14 stops the scan at index 1 and gives [12, 14, 15]. The first message
     * for a key creates and registers a new list.
     */
    private void insertMsg2Window(ServerMessage msg, String user) {
        ArrayList<ServerMessage> window = mDiscreteSessionWindowMap.get(user);

        if (window != null) {
            int i = 0;

            for (; i < window.size(); i++) {
                ServerMessage m = window.get(i);

                if (m.getSeq() > msg.getSeq()) {
                    break;
                }
            }

            window.add(i, msg);
        } else {
            window = new ArrayList<ServerMessage>();
            mDiscreteSessionWindowMap.put(user, window);
            window.add(msg);
        }
    }

    private void removeWindow(String user) {
        mDiscreteSessionWindowMap.remove(user);
    }

    /**
     * Hands every held message to processingData in ascending sequence order, ignoring gaps. It
     * leaves the list in place; callers remove the window afterwards.
     */
    private void processAllMsgsInWindow(String user) {
        ArrayList<ServerMessage> window = mDiscreteSessionWindowMap.get(user);

        if (window != null) {

            for (ServerMessage m : window) {
                processingData(m);
            }
        }
    }

    /**
     * Releases held messages from the front of the window for as long as each continues the run
     * from the conversation's last stored sequence number. Example: last stored 10 and window [11,
     * 12, 14] processes 11 and 12, removes them, and stops at 14, leaving [14].
     */
    private void processContinuousMsgsInWindow(String user) {
        ArrayList<ServerMessage> window = mDiscreteSessionWindowMap.get(user);

        if (window != null) {
            MessageData recentMsg;
            long lastSeq;
            HashList<String, MessageData> sessions = MessageData.getSessionList();
            recentMsg = sessions.get(user);
            // Read once; after that the run is tracked locally in lastSeq, which moves forward by
            // one with each released message.
            lastSeq = recentMsg.getSequence();

            if (lastSeq >= 0) {
                long seq;
                Iterator<ServerMessage> it = window.iterator();

                while (it.hasNext()) {
                    ServerMessage m = it.next();
                    // Each released message must be exactly one above the previous; the first
                    // mismatch stops the release and leaves the rest held.
                    seq = lastSeq + 1;

                    if (seq == m.getSeq()) {
                        lastSeq = seq;
                        it.remove();
                        processingData(m);
                    } else {
                        break;
                    }
                }
            } else {
                // With no usable stored sequence there is nothing to compare against, so every
                // held message is processed in order and the list is emptied.
                for (ServerMessage m : window) {

                    processingData(m);
                }

                window.clear();
            }
        }
    }

    /**
     * Drain task run on the worker thread; at most one is pending or running at a time, as tracked
     * by mMessageProcessingTask.
     */
    private class MessageProcessingTask implements Runnable {

        @Override
        public void run() {

            // Runs until the queue is empty, so one posted task handles a whole burst of messages.
            for (;;) {
                ServerMessage msg = null;

                if (!mMessageQueue.isEmpty()) {
                    msg = mMessageQueue.poll();
                }

                if (msg != null) {
                    MessageData recentMsg = null;
                    long lastSeq = -1;
                    HashList<String, MessageData> sessions = MessageData.getSessionList();
                    String user;

                    // The ordering key is the room jid for group messages and otherwise the sender
                    // jid exactly as received, without parseName.
                    if (!TextUtils.isEmpty(msg.getRoomJid())) {
                        user = msg.getRoomJid();
                    } else {
                        user = msg.getJid();
                    }

                    recentMsg = sessions.get(user);

                    // Without a stored session the last sequence stays -1, which sends the message
                    // straight to processing below.
                    if (recentMsg != null) {
                        lastSeq = recentMsg.getSequence();
                    }

                    // Ordering applies only when both the stored and the incoming sequence numbers
                    // are non-negative; otherwise the message is processed at once.
                    if (lastSeq >= 0 && msg.getSeq() >= 0) {

                        // Out-of-order messages are buffered in a window until the gap is filled or it times out.
                        if ((mDiscreteSessionWindowMap.get(user) != null
                                || lastSeq + 1 != msg.getSeq()) && msg.getSeq() > lastSeq) {

                            // An empty window starts a new hold and arms the timeout. Example:
                            // last stored 10, seq 13 arrives with no window, so the window becomes
                            // [13] and a three-second timeout is posted; a later seq 11 joins as
                            // [11, 13], and processContinuousMsgsInWindow releases 11 and stops at
                            // the gap before 13.
                            if (isDiscreteMsgWindowEmpty(user)) {
                                insertMsg2Window(msg, user);
                                scheduleWindowTimeout(user);
                            } else {
                                insertMsg2Window(msg, user);

                                // Three held messages flush the window in order regardless of
                                // gaps, then the timeout is cancelled and the window dropped.
                                if (isDiscreteMsgWindowFull(user)) {
                                    processAllMsgsInWindow(user);
                                    cancelWindowTimeout(user);
                                    removeWindow(user);
                                } else {
                                    processContinuousMsgsInWindow(user);

                                    // If the continuous run used up every held message, the hold
                                    // ends early: the timeout is cancelled and the key removed, so
                                    // the next message with the expected number bypasses the
                                    // window.
                                    if (isDiscreteMsgWindowEmpty(user)) {
                                        cancelWindowTimeout(user);
                                        removeWindow(user);
                                    }
                                }
                            }
                        } else {
                            // Reached for the expected next number when no window exists, and for
                            // any number not above the last stored one, such as a repeat; those go
                            // through the normal packet-ID duplicate check.
                            processingData(msg);
                        }
                    } else {
                        processingData(msg);
                    }
                } else {
                    break;
                }
            }

            // Because addMessage queues before taking mLock, a message can arrive after the last
            // poll while this task is still marked as pending; addMessage then posts nothing, so
            // without this repost the message would wait until the next arrival.
            synchronized (mLock) {
                if (mMessageQueue.isEmpty()) {
                    mMessageProcessingTask = null;
                } else {
                    sWorker.post(this);
                }
            }
        }
    }

    /**
     * Posted by scheduleWindowTimeout; when it runs, every held message for the conversation is
     * processed in order, gaps included, and the window is removed.
     */
    private class WindowTimeoutTask implements Runnable {

        String mUser;

        public WindowTimeoutTask(String user) {
            mUser = user;
        }

        @Override
        public void run() {
            // Runs on the worker thread like the drain task, so it cannot interleave with a window
            // being filled.
            processAllMsgsInWindow(mUser);

            removeWindow(mUser);
        }
    }

    /**
     * First stage for each released message. It routes typing states and burn-mode switches away
     * from storage and refreshes group and sender data. It splits an HTML message carrying inline
     * images into a text part plus one message per image, then hands each to
     * processingData(ServerMessage, boolean).
     */
    private void processingData(ServerMessage sm) {
        LogX.d(TAG, "processingData() ---- message=" + sm.getMessage() + ", seq=" + sm.getSeq());
        // fromMobile receives the jid as received, before the parseName calls below reduce it.
        boolean fromMobile = LoginUtils.fromMobile(sm.getJid());
        String message = sm.getMessage();
        String jid = StringUtils.parseName(sm.getJid());
        String myJid = UserUtils.currentUserJID();
        boolean isMyself = TextUtils.equals(myJid, jid);
        String chatState = sm.getChatState();
        String roomJid = StringUtils.parseName(sm.getRoomJid());

        // A typing state from another user is only broadcast; nothing is stored. The same state
        // from the current user's own jid falls through to normal processing.
        if ((chatState != null) && !isMyself) {
            SessionTools.broadcastChatState(jid, chatState);
        } else {

            // Burn-mode control messages update the session mode and end processing here.
            if (!handleBurnControlMessage(sm)) {

            // 如果是群消息，通过ROOM系统通知消息，比如“您被从XX群中删除”，“XXX离开群组”等，判断当前群组资料是否位于内存中，没有的话与服务器同步
                if (!TextUtils.isEmpty(sm.getRoomJid()) && SnApp.getApplication().isLoginOK()
                        && MeetingData.getMeetingData(roomJid) == null) {
                    MeetingUtils.syncMeetingData(roomJid);
                }

                //更新陌生人信息
                if ((jid != null) && !NewUtils.isServiceChatCode(jid)) {
                    // For a known contact with a remark, the remark replaces the sender nickname
                    // carried into the stored message; an empty remark or the literal text "null"
                    // leaves the server's nickname. An unknown sender triggers a stranger-info
                    // check instead.
                    FullVCard friend = (FullVCard) NewFriendOperation.loadPersonInfo(jid);

                    if (friend == null) {
                        DownLoadStrangerInfo.checkStrangerInfo(jid);
                    } else {
                        String remarkName = friend.getRemark();

                        if (!TextUtils.isEmpty(remarkName) && (!TextUtils.equals("null", remarkName))) {
                            sm.setSenderNickName(remarkName);
                        }
                    }
                }

                // Splitting is needed only for HTML that contains </html> and an inline image tag
                // whose source is either the loading placeholder or a local file URL; everything
                // else goes straight to the second stage with the duplicate check on.
                if (TextUtils.isEmpty(message)
                        || !(((message.contains("<img src=\"loading.gif\""))
                                || message.contains("<img src=\"file://"))
                                    && message.contains("</html>"))) {
                    processingData(sm, true);
                } else {
                    int size = 0;

                    if (!TextUtils.isEmpty(message) && message.contains("<img src=\"file://")) {
                        // Local-file images are rewritten to the loading-placeholder form, moving
                        // the file URL into a tag attribute, so that the one split pattern below
                        // finds both kinds.
                        message = message.replace("<img src=\"file://", "<img src=\"loading.gif\" tag=\"file://");
                    }

                    // split takes a regular expression, so the dot and any bar are escaped to
                    // match literally. Element 0 is the text before the first image, and each
                    // later element starts just after one image tag's opening, so a length of 1
                    // means no image was found.
                    final String[] photoNode = message.split("<img src=\"loading.gif\""
                            .replace("|", "\\|").replace(".", "\\."));

                    if (photoNode == null) {
                        size = 0;
                    } else {
                        size = photoNode.length;
                    }

                    if (size <= 1) {
                        processingData(sm, true);
                    } else {
                        // From here jid and roomJid hold the values as received rather than
                        // parsed, and are used to build the per-image messages.
                        jid = sm.getJid();
                        final String toJID = sm.getToJID();
                        final String packetID = sm.getPacketID();
                        final long timeDelay = sm.getTimeDelay();
                        final long seq = sm.getSeq();
                        final String seqRegion = sm.getSeqRegion();
                        roomJid = sm.getRoomJid();
                        final boolean isSystemNotify = sm.isSystemNotify();
                        final boolean isGroupChat = sm.isGroupChat();
                        final boolean isAutoReply = sm.isAutoReply();
                        final String subject = sm.getContacts();
                        final String senderNickName = sm.getSenderNickName();
                        final String ampStatus = sm.getAmpStatus();
                        final String srvCode = sm.getSrvCode();
                        final boolean forward = sm.isForward();
                        final String noticeTitle = sm.getNoticeTitle();
                        final String businessCode = sm.getBusinessCode();
                        final int businessStatus = sm.getBusinessStatus();
                        final int srvType = sm.getSrvType();
                        final boolean isTakeScreen = sm.isTakeScreen();
                        final boolean isBurnChat = sm.isBurnChat();
                        final ArrayList<String> images = new ArrayList<String>();

                        // Each fragment after the first is scanned for the filesize, fileid and id
                        // attributes, after spaces around the fileid equals sign are removed.
                        // Example: a fragment containing id="p1" fileid="f9" filesize="2048"
                        // yields id p1, fileid f9 and size 2048. The leading space in the id
                        // search keeps it from matching the tail of fileid.
                        for (int i = 1; i < size; i++) {
                            final String photo = photoNode[i].replace(" fileid = \"", " fileid=\"");
                            int startPosition1 = photo.indexOf(" filesize=\"");
                            int startPosition2 = photo.indexOf(" fileid=\"");
                            int startPosition3 = photo.indexOf(" id=\"");

                            // A fragment lacking any of the three attributes produces no image
                            // message.
                            if (-1 != startPosition1 && -1 != startPosition2 && -1 != startPosition3) {
                                startPosition1 += " filesize=\"".length();
                                startPosition2 += " fileid=\"".length();
                                startPosition3 += " id=\"".length();
                                long filesize;
                                String fileid;
                                String id;

                                // A missing closing quote makes substring throw, and a non-numeric
                                // size makes parseLong throw; either way only this image is
                                // skipped.
                                try {
                                    int tempPosition = photo.indexOf('"', startPosition1);
                                    final String filesizestring = photo.substring(startPosition1, tempPosition);
                                    filesize = Long.parseLong(filesizestring);
                                    tempPosition = photo.indexOf('"', startPosition2);
                                    fileid = photo.substring(startPosition2, tempPosition);
                                    tempPosition = photo.indexOf('"', startPosition3);
                                    id = photo.substring(startPosition3, tempPosition);
                                } catch (Exception e) {
                                    // 如果这张图片解析不出来，还是继续处理其他图片
                                    continue;
                                }

                                // Builds the CDATA body for one image download record: the id
                                // serves as both picture name and file name, the receiver is the
                                // room for groups or the sender otherwise, and the timestamp is
                                // taken now.
                                final String img = "<![CDATA[<pic_load><picture>"
                                        + id + "</picture><picurl>"
                                        + fileid + "</picurl><picreceiver>"
                                        + (isGroupChat ? roomJid : jid) + "</picreceiver><picfilename>"
                                        + id + "</picfilename><picfilesize>"
                                        + filesize + "</picfilesize><pictimestamp>"
                                        + System.currentTimeMillis() + "</pictimestamp><load>true</load></pic_load>]]>";
                                images.add(img);
                            }
                        }

                        // Same conversation rule as the second stage: the room for groups, the
                        // sender for messages from others or from the user's mobile, and the
                        // recipient for the user's own messages sent from another client.
                        final String user = StringUtils.parseName(isGroupChat ? roomJid : (fromMobile || !isMyself ? jid : toJID));

                        if (!TextUtils.isEmpty(packetID)) {
                            MessageData messageData = MessageData.getExistsMessageData(user, packetID, timeDelay);

                            if (messageData != null) {
                                // The text part and every image part share one packet ID, so the
                                // duplicate check is done once here for the whole set; the parts
                                // are then processed with the check turned off so they do not
                                // reject each other.
                                return;
                            }
                        }

                        // Placeholders in the text part are rewritten to the Resources path that
                        // the second stage looks for when numbering pictures.
                        sm.setMessage(message.replace("<img src=\"loading.gif\"",
                                "<img src=\"Resources\\Image\\loading.gif\""));
                        processingData(sm, false);
                        // Each image gets timeDelay plus its 1-based position, so the parts sort
                        // in order after the text part. Example: timeDelay 5000 gives the images
                        // 5001, 5002 and so on.
                        int timePlus = 0;

                        for (final String photo : images) {
                            timePlus++;
                            // Each image message copies the original's addressing, packet ID,
                            // sequence number and flags, with the image record as its body.
                            ServerMessage smsg = new ServerMessage(jid, toJID, packetID, photo, timePlus + timeDelay, seq,
                                    null, seqRegion, null, chatState,
                                    roomJid, isSystemNotify, subject, senderNickName,
                                    ampStatus, isAutoReply, srvCode, noticeTitle,
                                    isTakeScreen, isBurnChat, srvType,
                                    businessCode, businessStatus, forward);
                            processingData(smsg, false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Recognized by the CDATA cloudfile prefix; such a body is set verbatim on the stored message.
     */
    private boolean isSNCLoudFileMessage(String msg) {
        return TextUtils.isEmpty(msg) ? false : msg.startsWith("<![CDATA[<cloudfile>");
    }

    /**
     * Recognized by the CDATA sharefile prefix; group messages with it keep the raw body as their
     * message body.
     */
    private static boolean isShareFileMessage(String msg) {
        return TextUtils.isEmpty(msg) ? false : msg.startsWith("<![CDATA[<sharefile>");
    }

    /**
     * Second stage: applies a delivery receipt when the message carries an amp status. Otherwise
     * it normalizes the body, drops control and unwanted content, builds the MessageData for the
     * right direction, stores it, updates @-mention state and schedules a notification. With
     * checkExistsPacketID false, a message whose packet ID is already stored is not rejected.
     */
    private void processingData(ServerMessage sm, boolean checkExistsPacketID) {

        String uid = sm.getJid();
        String toJID = StringUtils.parseName(sm.getToJID());
        final String packetID = sm.getPacketID();
        String message = sm.getMessage();
        final long timeDelay = sm.getTimeDelay();
        final long seq = sm.getSeq();
        final String seqRegion = sm.getSeqRegion();
        final String atList = sm.getAtList();
        final String roomJid = StringUtils.parseName(sm.getRoomJid());
        boolean isSystemNotify = sm.isSystemNotify();
        final boolean isGroupChat = sm.isGroupChat();
        final boolean isAutoReply = sm.isAutoReply();
        final String subject = sm.getContacts();
        final String senderNickName = sm.getSenderNickName();
        final String ampStatus = sm.getAmpStatus();
        String srvCode = sm.getSrvCode();

        // A message sent to a service-code jid counts as a service message even without an
        // explicit srvCode; isServiceMessage below depends only on srvCode being non-null.
        if (TextUtils.isEmpty(srvCode) && NewUtils.isServiceChatCode(toJID)) {
            srvCode = toJID;
        }

        final boolean forward = sm.isForward();
        final boolean isServiceMessage = (srvCode != null);
        final String noticeTitle = sm.getNoticeTitle();
        final String businessCode = sm.getBusinessCode();
        final int businessStatus = sm.getBusinessStatus();
        final int srvType = sm.getSrvType();
        final boolean isTakeScreen = sm.isTakeScreen();
        final boolean isBurnChat = sm.isBurnChat();

        String myJid = UserUtils.currentUserJID();
        boolean fromMobile = LoginUtils.fromMobile(uid);
        // The share-file and cloud-file checks run on the raw body, before the HTML wrapping and
        // filtering below change it.
        boolean isShareFile = isShareFileMessage(message);
        boolean isSNCloudFile = isSNCLoudFileMessage(message);
        uid = StringUtils.parseName(uid);
        boolean isMyself = TextUtils.equals(myJid, uid);
        // Conversation key: the room for groups; for one-to-one, the sender unless the user's own
        // message came from a non-mobile client, in which case the recipient.
        String user = isGroupChat ? roomJid : (fromMobile || !isMyself ? uid : toJID);
        String sessionId = NewUtils.getSessionIdByUid(user);

        // A message with an amp status and either a packet ID or a sequence region is a receipt
        // for earlier messages and is not stored itself.
        if (!TextUtils.isEmpty(ampStatus) && (!TextUtils.isEmpty(packetID) || !TextUtils.isEmpty(seqRegion))) {
            handleMessageReceipt(isGroupChat, roomJid, fromMobile, isMyself, toJID, uid, packetID, seqRegion, ampStatus);
        } else {
            final MessageData existMsg = MessageData.getExistsMessageData(user, packetID, timeDelay);

            // Duplicates are dropped only when a packet ID exists and the caller asked for the
            // check.
            if (!TextUtils.isEmpty(packetID) && checkExistsPacketID && (existMsg != null)) {
                // Duplicate message, already saved.
                return;
            } else {

                // Plain text is wrapped in an html/body pair so later steps can treat it as HTML.
                // Bodies that already contain an html tag in one of three casings, CDATA payloads,
                // screenshot notices and service messages are left as they are. Example: hi
                // becomes <html><body>hi</body></html>.
                if (!TextUtils.isEmpty(message) && !message.contains("<html")
                        && !message.contains("<HTML") && !message.contains("<Html")
                        && !message.contains("<![CDATA[") && !isTakeScreen && !isServiceMessage) {
                    message = "<html><body>" + message + "</body></html>";
                }

                // Text parts left by the image split still carry one Resources loading marker per
                // picture. If visible text remains, each marker is prefixed with a localized
                // picture label and a running number starting at 1, and its path is changed so
                // indexOf no longer finds it, which is what ends the loop.
                if (message != null && message.contains("<img src=\"Resources\\Image\\loading.gif")
                            && message.contains("</html>")) {
                    if (!htmlIsEmpty(message, true)) {
                        int i = 0;

                        while (true) {
                            int pos = message.indexOf("<img src=\"Resources\\Image\\loading.gif");

                            if (pos < 0) {
                                break;
                            } else {
                                message = (new StringBuilder()).append(message.substring(0, pos))
                                        .append(SnApp.getAppContext().getString(R.string.picture_no)).append(++i)
                                        .append("）<img src=\"Resources\\XXX\\loading.gif")
                                        .append(message.substring(pos + "<img src=\"Resources\\Image\\loading.gif".length()))
                                        .toString();
                            }
                        }
                    } else {
                        // A text part with no visible text beside its pictures is kept as an empty
                        // system-notify message.
                        message = "";

                        // 图片下载失败，将该消息显示为系统消息
                        isSystemNotify = true;
                    }
                }

                // These control payloads are reduced to null, which skips storage and leads to the
                // receipt-only branch at the end.
                if (message != null && (message.startsWith("<![CDATA[<CancelOnlinefile>")
                        || message.startsWith("<![CDATA[rejectAutoReply")
                        || message.startsWith("<![CDATA[<label>"))) {
                    message = null;
                }

                // 忽略服务器发送的 正在输入提示
                if (message != null && isGroupChat
                        && message.contains("<![CDATA[") && message.contains("mucinputting")) {
                    message = null;
                }

                if (message != null) {

                    // The greeting text is loaded from resources on first need and cached in a
                    // static field; any message containing it is treated like a control payload
                    // and not stored.
                    if (IOS_SAY_HELLO == null) {
                        IOS_SAY_HELLO = SnApp.getAppContext().getString(R.string.ios_say_hello_to_new_friend);
                    }

                    if (IOS_SAY_HELLO != null && message.contains(IOS_SAY_HELLO)) {
                        message = null;
                    }
                }

                // For ordinary messages, HTML is reduced to text by htmlOrText. CDATA payloads
                // stay raw unless they contain autoReply, whose wrapper getHtmlText strips; a
                // failure there keeps the raw text.
                if (message != null && !isTakeScreen && !isServiceMessage) {

                    if (message.contains("<![CDATA[")) {

                        if (message.contains("autoReply")) {
                            try {
                                message = getHtmlText(message, false);
                            } catch (Exception e) {
                                LogX.w(TAG, e.toString());
                            }
                        }

                    } else {
                        message = htmlOrText(message);
                    }
                }

                if (message != null) {
                    MessageData msg = null;

                    // One-to-one messages from the user's own non-mobile client become outgoing
                    // records addressed to the recipient; the user's own messages from mobile are
                    // dropped; all others become incoming records from the sender.
                    if (!isGroupChat) {
                        if (!fromMobile && isMyself) {
                            // 收到自己的消息

                            if (isSNCloudFile) {
                                msg = MessageData.fromXmppMessage(MessageData.Direction.OUTGOING, toJID, message, packetID, null);
                                msg.setMessageBody(message);
                                msg.setIsNotify(false).setDeliveryStatus(MessageData.DeliveryStatus.SUCCEED);
                            } else {
                                msg = MessageData.fromXmppMessage(MessageData.Direction.OUTGOING, toJID, message, packetID, null);
                                msg.setIsNotify(false).setDeliveryStatus(MessageData.DeliveryStatus.SUCCEED);

                                // Content types outside this list are stored with their type
                                // description as the body and not as an attachment.
                                switch (msg.getContentTypeClass()) {
                                    case TEXT:
                                        // Fall through.
                                    case IMAGE:
                                        // Fall through.
                                    case LOCATION:
                                        // Fall through.
                                    case VCARD:
                                        // Fall through.
                                    case FILE:
                                        // Fall through.
                                    case SERVICE_NUMBER:
                                        break;
                                    default:
                                        msg.setMessageBody(msg.getContentTypeClassDescription()).setIsAttachment(false);
                                        msg.setDeliveryStatus(MessageData.DeliveryStatus.SUCCEED); //发送成功
                                        break;
                                }
                            }

                            // The server packet ID is kept as the XMPP message ID on the user's
                            // own outgoing copies.
                            if (!TextUtils.isEmpty(packetID)) {
                                msg.setXmppMsgId(packetID);
                            }
                        } else {

                            // 自己从手机端发出的消息，跳过。
                            if (fromMobile && isMyself) {
                                // Returns without sending any receipt, unlike the null-message
                                // paths below.
                                return;
                            }

                            msg = MessageData.fromXmppMessage(MessageData.Direction.INCOMING, uid, message, packetID, null);
                            msg.setContact(senderNickName);

                            if (isSNCloudFile) {
                                msg.setMessageBody(message);
                            }
                        }
                    } else {

                        // For group messages, the outgoing record built here survives only for the
                        // user's own messages from a non-mobile client that are not system
                        // notices; for other senders it is replaced below, and own system notices
                        // get a separate record.
                        if (!fromMobile) {

                            if (isShareFile) {
                                msg = MessageData.fromXmppMessage(MessageData.Direction.OUTGOING, roomJid, myJid, message, packetID, null);
                                msg.setMessageBody(message);
                                msg.setIsNotify(false).setRoomSenderJid(myJid).setRoomSenderName(UserUtils.currentUserName())
                                   .setDeliveryStatus(MessageData.DeliveryStatus.SUCCEED); //发送成功
                            } else {
                                msg = MessageData.fromXmppMessage(MessageData.Direction.OUTGOING, roomJid, myJid, message, packetID, null);
                                msg.setIsNotify(false)
                                   .setRoomSenderJid(myJid)
                                   .setDeliveryStatus(MessageData.DeliveryStatus.SUCCEED); //发送成功

                                msg.setRoomSenderName(UserUtils.currentUserName());

                                // MUC_NOTICE is also kept as it is here, unlike in the one-to-one
                                // list above.
                                switch (msg.getContentTypeClass()) {
                                    case TEXT:
                                        // Fall through.
                                    case IMAGE:
                                        // Fall through.
                                    case LOCATION:
                                        // Fall through.
                                    case VCARD:
                                        // Fall through.
                                    case FILE:
                                        // Fall through.
                                    case SERVICE_NUMBER:
                                        // Fall through.
                                    case MUC_NOTICE:
                                        break;
                                    default:
                                        msg.setMessageBody(msg.getContentTypeClassDescription()).setIsAttachment(false);
                                        msg.setDeliveryStatus(MessageData.DeliveryStatus.SUCCEED); //发送成功
                                        break;
                                }
                            }
                        }

                        // Messages from other group members always become incoming records, with
                        // the room as conversation and the sender nickname as display name.
                        if (!isMyself) {
                            msg = MessageData.fromXmppMessage(MessageData.Direction.INCOMING, roomJid, uid, message, packetID, null);
                            msg.setRoomSenderName(senderNickName);

                            if (isShareFile) {
                                msg.setMessageBody(message);
                            }
                        } else {

                            LogX.d(TAG, "IMessageReceiver---> isMyself:" + isMyself);
                            // 收到自己的群消息，只处理系统消息
                            if (isSystemNotify) {
                                LogX.d(TAG, "IMessageReceiver---> message:" + message);
                                msg = new MessageData(MessageData.Direction.OUTGOING, roomJid, uid, message, isSystemNotify, UserUtils.currentUserName());

                                if (!TextUtils.isEmpty(subject)) {
                                    msg.setContact(subject);
                                }
                               msg.setXmppMsgId(packetID);
                            }
                        }
                    }

                    // msgType is 1 for burn-after-reading, 2 for service-number content and 0
                    // otherwise; burn takes precedence.
                    if (msg != null) {
                        msg.setNoticeTitle(noticeTitle);
                        msg.setBusinessCode(businessCode);
                        msg.setBusinessStatus(businessStatus);
                        msg.setSrvType(srvType);
                        msg.setSrvCode(srvCode);
                        msg.setForward(forward);

                        if (isBurnChat) {
                            msg.setMsgType(1);
                        } else {
                            if (msg.getContentTypeClass() == MessageData.ContentTypeClass.SERVICE_NUMBER) {
                                msg.setMsgType(2);
                            } else {
                                msg.setMsgType(0);
                            }
                        }
                    }

                    // An auto-reply is kept only if auto-reply is enabled for its session; other
                    // messages are unaffected by this setting.
                    boolean sessionAutoReply = true;

                    if (msg != null && isAutoReply) {
                        sessionAutoReply = SessionTools.getAutoReplyByKey(msg.getSessionId());

                        if (!sessionAutoReply) {
                            msg = null;
                        }
                    }

                    if (msg != null) {
                        msg.setIsNotify(isSystemNotify);

                        if (isAutoReply) {
                            msg.setIsAutoReply();
                        }

                        // The server sequence number is stored as received.
                        msg.setSequence(seq);

                        // Mention lists are normalized to unique parsed jids joined by commas.
                        if (!TextUtils.isEmpty(atList)) {
                            msg.setAtList(getListStringByJids(getJidListByListString(atList)));
                        }

                        // The delay value becomes the stored timestamp; zero or a negative value
                        // leaves the one set when the record was built.
                        if (timeDelay > 0) { // receive history message
                            msg.setTimestamp(timeDelay);
                        }
                    }

                    // Send receipt but not save bad message.
                    if (msg == null) {
                        // Messages filtered out after building still get an asynchronous read
                        // receipt when they have a packet ID.
                        if (!TextUtils.isEmpty(packetID)) {
                            LogX.d(TAG, "tell server messages Received");
                            ArrayList<ServerMessage> smList = new ArrayList<ServerMessage>();
                            smList.add(sm);
                            ReceiptSender.sendServerMessageAmpStatusAsync(smList, "read");
                        }
                    } else {

                        // Records whose user begins with of are skipped unless they carry a room
                        // sender jid; a null user is kept.
                        if (msg.getUser() == null || (!TextUtils.isEmpty(msg.getRoomSenderJid())) || !msg.getUser().startsWith("of")) {

                            // A non-system file-receive payload is shown as a notice.
                            if (!msg.isSystemMessage() && msg.getMessageBody().startsWith("<![CDATA[<fileReceive>")) {
                                msg.setIsNotify(true);
                            }

                            boolean ok = false;
                            // An empty body is not stored, ok stays false, and so no
                            // quit-timestamp update or notification follows.
                            int bodyLength = msg.getMessageBody().length();

                            if (bodyLength != 0) {
                                ArrayList<MessageData> mdlist = new ArrayList<MessageData>();
                                mdlist.add(msg);
                                // Session status is updated with this message before it is written
                                // by MessageData.create.
                                SessionTools.updateMessageStatus(NewUtils.getSessionIdByUid(user), isGroupChat, user, mdlist);
                                // ok reflects whether the insert succeeded and gates the quit
                                // timestamp and the notification.
                                ok = MessageData.create(msg);
                                LogX.d(TAG, "create message with body---" + bodyLength);

                                // The user's own outgoing message with a positive sequence records
                                // that sequence as a read region for the current user in this
                                // session.
                                if (msg.getDirection() == MessageData.Direction.OUTGOING && msg.getSequence() > 0) {
                                    String readRg = String.valueOf(msg.getSequence());
                                    MessageStatusData.updateReadRegion(NewUtils.getSessionIdByUid(user), UserUtils.currentUserJID(), readRg);
                                }
                            } else {
                                LogX.i(TAG, "processData() ----> create message with body---" + bodyLength);
                            }

                            // Only the first stored incoming, non-system message sets the
                            // session's quit timestamp, and only while it is still zero.
                            if (ok && !msg.isSystemMessage() && msg.getDirection() == MessageData.Direction.INCOMING
                                    && SessionTools.getSessionQuitLastMessageTimestamp(msg.getSessionId()) == 0) {
                                SessionTools.setSessionQuitLastMessageTimestamp(msg.getSessionId(), msg.getTimestamp());
                            }

                            boolean isAtMe = false;

                            // Group messages from others mention the user when the @ list holds
                            // the user's jid or TO_ALL.
                            if (isGroupChat && !isMyself) {
                                ArrayList<String> uidList = getJidListByListString(atList);

                                if (uidList != null && (uidList.contains(myJid) || uidList.contains(TO_ALL))) {
                                    isAtMe = true;
                                }

                                if (isAtMe) {
                                    String messageContent = msg.getMessageBody();

                                    if (messageContent != null) {
                                        messageContent = htmlOrText(messageContent);
                                    }

                                    // The @ content is the sender name, a colon and the text form
                                    // of the body.
                                    String atContent = msg.getRoomSenderName() + ":" + messageContent;
                                    AtMeInfo.addAtMeContent(msg.getSessionId(), msg.getId(), atContent);

                                    // Broadcast only while a chat screen is active, so an open
                                    // screen can refresh its @ indicator.
                                    if (SessionActivity.getActivateActivity() != null) {
                                        // 发广播给AtMe说有@我的消息
                                        Intent intent = new Intent();
                                        intent.setAction("com.mivaro.snmessenger.intent.action.AT_ME_INFO");
                                        SnApp.getAppContext().sendBroadcast(intent);
                                    }

                                    // Only the first mention in a session raises an @
                                    // notification. The session is marked as having an unseen
                                    // mention only when no chat screen is active; a session
                                    // already marked drops isAtMe, so this message notifies like
                                    // any other.
                                    if (!AtMeInfo.isAtMeSession(msg.getSessionId())) {

                                        if (SessionActivity.getActivateActivity() == null) {
                                            AtMeInfo.addAtMeSession(msg.getSessionId());
                                        }
                                    } else {
                                        // 只显示第一条AtMe的notification
                                        isAtMe = false;
                                    }
                                }
                            }

                            // Notifications are only for stored messages from other users. With
                            // the screen unlocked, none is shown while the session list is in
                            // front or while a chat with this same partner or room is open; with
                            // the keyguard on, these checks are skipped.
                            if (ok) {
                                boolean bKeyguardOn = NotifyTaskbarIcon.isKeyguardOn();

                                if (!isMyself) {

                                    if (!bKeyguardOn) {

                                        if (SessionListActivity.getActivateActivity() != null) {
                                            return;
                                        }

                                        SessionActivity chatUI = SessionActivity.getActivateActivity();

                                        if (chatUI != null) {
                                        	String friendJid = chatUI.getFriendJid();

                                        	if (TextUtils.equals(friendJid, isGroupChat ? roomJid : uid)) {
                                        	    return;
                                        	}
                                        }
                                    }

                                    if (isGroupChat) {
                                        final String nameOfRoom = msg.getContact();

                                        // Group notifications need a mention, or notifications
                                        // enabled for the session plus a non-empty room name. The
                                        // call is delayed 700 ms on the main thread.
                                        if (isAtMe || (getGroupNotifyStatus(sessionId) && !TextUtils.isEmpty(nameOfRoom))) {
                                            final MessageData tempMd = msg;
                                            final boolean atMe = isAtMe;

                                            new Handler(SnApp.getAppContext().getMainLooper()).postDelayed(new Runnable() {

                                                @Override
                                                public void run() {
                                                    putNewMessageNotification(tempMd, atMe);
                                                }
                                            }, 700);
                                        }
                                    } else if (isAtMe || getGroupNotifyStatus(sessionId)) {
                                        final MessageData tempMd = msg;
                                        final boolean atMe = isAtMe;

                                        new Handler(SnApp.getAppContext().getMainLooper()).postDelayed(new Runnable() {

                                            @Override
                                            public void run() {
                                                putNewMessageNotification(tempMd, atMe);
                                            }
                                        }, 700);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // process empty message: send receipt but do not insert this message into database.

                    if ((message == null) && !TextUtils.isEmpty(packetID) && !isMyself) {
                        // Only messages from others with a packet ID get this receipt; the user's
                        // own are skipped.
                        LogX.d(TAG, "Send receipt but not save empty message.");
                        ArrayList<ServerMessage> smList = new ArrayList<ServerMessage>();
                        smList.add(sm);
                        ReceiptSender.sendServerMessageAmpStatusAsync(smList, "read");
                    }
                }
            }
        }
    }

    /**
     * Returns winner, loser or yearparty from the resource suffix of a jid belonging to
     * SpecialContacts.BEAN_JID_NODE, and null for any other jid or suffix.
     */
    private String getYearFlag(String jid) {
        String yearFlag = null;

        if (TextUtils.equals(StringUtils.parseName(LoginUtils.rightJid(jid)), SpecialContacts.BEAN_JID_NODE)) {

            if (jid.endsWith("/winner")) {
                yearFlag = "winner";
            } else if (jid.endsWith("/loser")) {
                yearFlag = "loser";
            } else if (jid.endsWith("/yearparty")) {
                yearFlag = "yearparty";
            }
        }

        return yearFlag;
    }

    /**
     * Per-session notify setting from NewMsgNotifyManager; used for one-to-one sessions as well as
     * groups.
     */
    private static boolean getGroupNotifyStatus(String sessionId) {
        return NewMsgNotifyManager.isNotify(sessionId);
    }

    /**
     * Longest message preview, in characters, in a single-message notification; longer previews
     * are cut and end with an ellipsis.
     */
    private static final int NEW_MSG_NOTIFY_MAX_LENGTH = 35;

    /** 缓存一个空的Activity在显示通知时计算Html代码用 **/
    private static Activity mEmptyActivity = null;

    /**
     * Rebuilds the one shared new-message notification from the unread totals of every session
     * with notifications on, using msg for the text and target when a single message or a single
     * session is involved. Synchronized on the class because it is called both from the main
     * thread and, for recalls, from the worker thread.
     */
    private static synchronized void putNewMessageNotification(MessageData msg, boolean atMeTrue) {
        HashList<String, MessageData> sessionList = MessageData.getSessionList();

        if (sessionList == null || sessionList.isEmpty()) {
            return;
        }

        int totalUser = 0;
        int countUnread = 0;

        for (MessageData m : sessionList) {
        	int un = m.getUnreadCountOfTheSession();

        	// 撤回消息机制
    		if (m.isRecall() && !m.isRead() && !msg.isOutgoingMessage()) {
    			// An unread recalled message adds one to its session's count unless the message
    			// being notified is outgoing.
    			un++;
    		}

            if (un > 0 && getGroupNotifyStatus(m.getSessionId())) {
                totalUser++;
                countUnread += un;
            }
        }

        // With nothing countable unread, no notification is posted and any existing one is left as
        // it is.
        if (countUnread == 0) {
            return;
        }

        // 隐藏常驻提示条
        NotifyTaskbarIcon.deleteIcon();

        // Created once and kept only as a context for AtSpannableString.
        if (mEmptyActivity == null) {
            mEmptyActivity = new SNBaseActivity();
        }

        StringBuilder notifyText = new StringBuilder();
        Intent intent = new Intent(SnApp.getApplication(), HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String someoneAtMe = SnApp.getAppContext().getString(R.string.someone_at_me);

        // Three texts: one unread message shows its sender and preview; several from one session
        // show the sender and count; several sessions show both counts. Example: session A with 2
        // unread and B with 3, both notify-enabled, gives totalUser 2 and countUnread 5 and takes
        // the last branch.
        if (1 == countUnread) {

            if (msg.isMsgOfBAR()) {
                notifyText.append(SnApp.getAppContext().getString(R.string.one_msg_notify));
            } else if (msg.isRecall()) {
            	notifyText.append(msg.getMessageBody());
            } else if (msg.isMsgOfService()) {
                notifyText.append(SnApp.getAppContext().getString(R.string.service_msg_notify));
            } else {

                if (atMeTrue) {
                    // A mention prefixes the sender or room name with the localized someone-at-me
                    // text.
                    notifyText.append(someoneAtMe + msg.getContact());
                } else {
                    notifyText.append(msg.getContact());
                }

                if ((MessageData.ContentTypeClass.TEXT == msg.getContentTypeClass()) && !msg.isFileReceiveNotify()) {
                    notifyText.append(JOIN_STRING);

                    // The preview is taken from the body section only and @ tokens are turned into
                    // spans; it is then cut to NEW_MSG_NOTIFY_MAX_LENGTH and passed through
                    // EmojiSwitcher.
                    String s1 = html2Text(msg.getMessageBody(), true);
                    AtSpannableString atSpannableString = new AtSpannableString(s1, mEmptyActivity);
                    SpannableString notifyTextBody = atSpannableString.getAtStringSpan();

                    if (!TextUtils.isEmpty(notifyTextBody) && notifyTextBody.length() > NEW_MSG_NOTIFY_MAX_LENGTH) {
                        notifyText.append(EmojiSwitcher.replaceToChinese(notifyTextBody.subSequence(0, NEW_MSG_NOTIFY_MAX_LENGTH) + "…"));
                    } else {
                        notifyText.append(EmojiSwitcher.replaceToChinese(notifyTextBody));
                    }
                } else {
                    notifyText.append(JOIN_STRING + msg.getContentTypeClassDescription());
                }
            }

            // These extras tell HomeActivity which session to open; groups pass the room,
            // service-number messages the service code, and others the contact jid.
            intent.putExtra("com.mivaro.snmessenger.intent.extra.GOTO_SESSION_ID", msg.getSessionId());
            intent.putExtra("com.mivaro.snmessenger.intent.extra.GOTO_SESSION_NAME", msg.getContact());

            if (msg.isGroupChat()) {
                intent.putExtra("com.mivaro.IM.extra.ROOM_ID", msg.getUser());
            } else {

                if (msg.getContentTypeClass() == MessageData.ContentTypeClass.SERVICE_NUMBER) {
                    intent.putExtra("service_code", msg.getUser());
                } else {
                    intent.putExtra("com.mivaro.IM.extra.JID", msg.getUser());
                }
            }

        } else if (1 == totalUser) {

            if (msg.isMsgOfBAR()) {
                notifyText.append(SnApp.getAppContext().getString(R.string.more_msg_notify));
            } else if (msg.isMsgOfService()) {
                notifyText.append(SnApp.getAppContext().getString(R.string.more_service_msg_notify));
            } else {
                // When mentioned, the text becomes the mention prefix plus the span-processed
                // count text; otherwise the plain count text stays.
                notifyText.append(SnApp.getAppContext().getString(R.string.notify_new_msg1, msg.getContact(), countUnread));
                AtSpannableString atSpannableString = new AtSpannableString(notifyText.toString(), mEmptyActivity);
                SpannableString result = atSpannableString.getAtStringSpan();

                if (atMeTrue) {
                    notifyText = new StringBuilder(someoneAtMe).append(EmojiSwitcher.replaceToChinese(result));
                }
            }

            intent.putExtra("com.mivaro.snmessenger.intent.extra.GOTO_SESSION_ID", msg.getSessionId());
            intent.putExtra("com.mivaro.snmessenger.intent.extra.GOTO_SESSION_NAME", msg.getContact());

            if (msg.isGroupChat()) {
                intent.putExtra("com.mivaro.IM.extra.ROOM_ID", msg.getUser());
            } else {

                if (msg.getContentTypeClass() == MessageData.ContentTypeClass.SERVICE_NUMBER) {
                    intent.putExtra("service_code", msg.getUser());
                } else {
                    intent.putExtra("com.mivaro.IM.extra.JID", msg.getUser());
                }
            }

        } else {

            if (msg.isMsgOfBAR()) {
                notifyText.append(SnApp.getAppContext().getString(R.string.more_msg_notify));
            } else {
                notifyText.append(SnApp.getAppContext().getString(R.string.notify_new_msg2, totalUser, countUnread));

                if (atMeTrue) {
                    notifyText = new StringBuilder(someoneAtMe).append(notifyText);
                }
            }

            // No single session applies here, so the session extra is the string "0".
            intent.putExtra("com.mivaro.snmessenger.intent.extra.GOTO_SESSION_ID", "0");
        }

        NotificationManager notificationManager
                = (NotificationManager) SnApp.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // FLAG_CANCEL_CURRENT with the fixed request code 0 cancels the previous pending intent,
        // so the extras set above are the ones delivered.
        PendingIntent pendingIntent = PendingIntent.getActivity(SnApp.getApplication(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        Notification notification = new Notification(R.drawable.ic_notification, notifyText, System.currentTimeMillis());
        // Sound and vibration defaults stay off unless ifNeedRing allows them, which happens at
        // most once every DONT_RING_TIME_SEP milliseconds.
        notification.defaults = 0;

        if (ifNeedRing()) {
            notification.defaults = NotifySettings.getNotificationDefaults();
        }

        notification.ledARGB = 0xFF0000FF;
        notification.ledOffMS = 0;
        notification.ledOnMS = 1;
        // Asks for the notification light and removes the notification when it is tapped.
        notification.flags += Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL;
        notification.setLatestEventInfo(SnApp.getApplication(), SnApp.getAppContext().getString(R.string.app_name), notifyText, pendingIntent);

        // A fixed ID makes each call replace the previous new-message notification instead of
        // adding another.
        notificationManager.notify(NOTIFY_ID_NEW_MSG, notification);
    }

    /**
     * Fixed ID shared by putNewMessageNotification and cancelNewMessageNotification.
     */
    private static final int NOTIFY_ID_NEW_MSG = 2147352533;

    /**
     * Removes the shared new-message notification; any exception is only logged.
     */
    public static void cancelNewMessageNotification() {

        try {
            NotificationManager notificationManager
                    = (NotificationManager) SnApp.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

            notificationManager.cancel(NOTIFY_ID_NEW_MSG);
        } catch (Exception e) {
            LogX.e(TAG, e);
        }
    }

    public static String spanned2String(Spanned sp) {
        // Converts the spanned text's plain string form through the HTML extractor without body
        // trimming.
        return html2Text(sp.toString(), false);
    }

    /**
     * Extracts plain text from HTML and returns an empty string on any error. In special mode only
     * the body section is kept. Example: <html><head>x</head><body>hi</body></html> is cut to
     * <html><body>hi</body></html> before extraction, so the head text x is dropped.
     */
    public static String html2Text(String inputHtml, boolean specialMode) {
        String text = "";

        try {

            if (specialMode) {

                int start = inputHtml.indexOf("<body");
                int end = inputHtml.lastIndexOf("</body");

                if (start != -1 && end != -1) {
                    // Keeps everything from the opening body tag up to the last closing body tag
                    // and re-wraps it; without both tags the input is used whole.
                    inputHtml = "<html>" + inputHtml.substring(start, end) + "</body></html>";
                }
            }

            text = getHtmlText(inputHtml, false);
        } catch (Exception e) {
            LogX.e(TAG, e);
        }

        return text;
    }

    /**
     * True when the HTML has no visible text. It uses the TextExtractingVisitor path, and any
     * error counts as empty.
     */
    public static boolean htmlIsEmpty(String inputHtml, boolean specialMode) {
        boolean result = true;

        try {

            if (specialMode) {
                int start = inputHtml.indexOf("<body");
                int end = inputHtml.lastIndexOf("</body");

                if (start != -1 && end != -1) {
                    inputHtml = "<html>" + inputHtml.substring(start, end) + "</body></html>";
                }
            }

            String s = getHtmlText(inputHtml, true);

            result = TextUtils.isEmpty(s);

        } catch (Exception e) {
            LogX.e(TAG, e);
        }

        return result;
    }

    /**
     * Only a string starting exactly with <html><body> is reduced to text; anything else is
     * returned unchanged, and a parse failure returns an empty string.
     */
    public static String htmlOrText(String inputHtml) {

        try {

            // The test is on the exact prefix produced by the wrapping in processingData, so other
            // HTML stays as markup.
            if (inputHtml.startsWith("<html><body>")) {
                inputHtml = getHtmlText(inputHtml, false);
            }

        } catch (Exception e) {
            LogX.e(TAG, e);

            inputHtml = "";
        }

        return inputHtml;
    }

    /**
     * Prefixes <p /> to the content, tries newGetHtmlText, and falls back to TextExtractingVisitor
     * if that throws; forceTextExtractingVisitor goes straight to the fallback. Empty or null
     * input returns an empty string.
     */
    private static String getHtmlText(String htmlContent, boolean forceTextExtractingVisitor) throws Exception {
        String result;

        if (TextUtils.isEmpty(htmlContent)) {
            result = "";
        } else {
            StringBuffer sbf = new StringBuffer("<p />");

            if (htmlContent.toString() != null
                    && htmlContent.toString().contains("<![CDATA[")
                    && htmlContent.toString().contains("autoReply")) {
                // Strips a CDATA wrapper from auto-reply payloads: 9 is the length of <![CDATA[
                // and 3 the length of ]]>.
                htmlContent = htmlContent.toString().substring(9, htmlContent.toString().length() - 3);
            }

            sbf.append(htmlContent);

            if (!forceTextExtractingVisitor) {

                try {
                    result = newGetHtmlText(sbf.toString()).trim();
                } catch (Exception e) {
                    Parser parser = new Parser(sbf.toString());
                    TextExtractingVisitor visitor = new TextExtractingVisitor();
                    parser.visitAllNodesWith(visitor);
                    result = visitor.getExtractedText().trim();
                }
            } else {
                Parser parser = new Parser(sbf.toString());
                TextExtractingVisitor visitor = new TextExtractingVisitor();
                parser.visitAllNodesWith(visitor);
                result = visitor.getExtractedText().trim();
            }
        }

        return result;
    }

    /**
     * Collects every text node, parsing with the GBK charset, and joins them with CRLF. The
     * separator is added before each node once anything has been written, so an empty node after
     * text still adds a line break.
     */
    private static String newGetHtmlText(String content) throws ParserException {
        StringBuilder ooo = new StringBuilder();
        Parser myParser;
        myParser = Parser.createParser(content, "GBK");
        NodeList nodelist;
        nodelist = myParser.extractAllNodesThatMatch(new NodeClassFilter(TextNode.class));
        Node[] nodes = nodelist.toNodeArray();

        for (int i = 0; i < nodes.length; i++) {

            if (ooo.length() > 0) {
                ooo.append("\r\n");
            }

            TextNode textnode = (TextNode) nodes[i];
            String line = textnode.toPlainTextString();

            if (!TextUtils.isEmpty(line)) {
                String midd = line.trim();
                // Leading whitespace is kept and trailing whitespace dropped, with entities
                // decoded in the trimmed part. For example, "  a&amp;b " becomes "  a&b".
                int p = line.indexOf(midd);
                midd = HtmlUtils.htmlDecode(midd);

                if (p > 0) {
                    ooo.append(line.substring(0, p)).append(midd);
                } else {
                    ooo.append(midd);
                }
            }
        }

        return ooo.toString();
    }

    /**
     * Sends a RECEIVE_MESSAGE broadcast describing one message, with the room jid also sent as
     * threadID. A non-empty seq must be numeric, since Long.valueOf throws NumberFormatException
     * otherwise, and isSystemNotify is sent as "true" or an empty string.
     */
    public static void broadcastNewMessage(
            String roomJid, String senderJid, String message,
            boolean isSystemNotify, String subject, String seq, long stamp, String messageID) {
        Intent intent = new Intent();
        intent.setAction("com.mivaro.IM.intent.RECEIVE_MESSAGE");
        intent.putExtra("com.mivaro.IM.extra.JID", senderJid);
        intent.putExtra("com.mivaro.IM.extra.ROOM_ID", roomJid);
        intent.putExtra("threadID", roomJid);
        intent.putExtra("message", message);
        intent.putExtra("stamp", stamp);

        if (!TextUtils.isEmpty(messageID)) {
            intent.putExtra("pktID", messageID);
        }

        if (!TextUtils.isEmpty(seq)) {
            // Sent as a long extra, so receivers read seq as a number.
            intent.putExtra("seq", Long.valueOf(seq));
        }

        if (subject != null) {
            intent.putExtra("subject", subject);
        }

        intent.putExtra("isSystemNotify", isSystemNotify ? "true" : "");

        SnApp.getAppContext().sendBroadcast(intent);
    }

    /**
     * Minimum gap between two notifications that may ring.
     */
    private static final long DONT_RING_TIME_SEP = 2000; /* in millis */

    static private long sLastRingTime = 0;

    /**
     * Rate limit for notification sound: returns true and records the time if more than
     * DONT_RING_TIME_SEP has passed since the last ring. Example: a ring at 10000 ms blocks a call
     * at 11500 ms, and a call at 12001 ms rings again. elapsedRealtime does not jump when the wall
     * clock is changed.
     */
    static synchronized boolean ifNeedRing() {
        long now = SystemClock.elapsedRealtime();

        if (now > sLastRingTime + DONT_RING_TIME_SEP) {
            sLastRingTime = now;
            return true;
        }

        return false;
    }

    /**
     * Handles a message carrying a burn-control flag by switching its session to burn or normal
     * mode and returning true so the caller stops; returns false when no flag is present.
     */
    private boolean handleBurnControlMessage(ServerMessage m) {
        Boolean burnControl = m.getBurnControl();

        if (burnControl != null) {
            String uid = StringUtils.parseName(m.getJid());
            boolean isGroupChat = m.isGroupChat();
            String roomJid = StringUtils.parseName(m.getRoomJid());
            String user = isGroupChat ? roomJid : uid;
            String sessionId = NewUtils.getSessionIdByUid(user);

            LogX.i(TAG, "handleBurnControlMessage() ---- sessionId=" + sessionId + ", burnControl.booleanValue()=" + burnControl.booleanValue());

            if (burnControl.booleanValue()) {

                // 开启析构模式
                SessionPropertyData.updateSessionMode(sessionId, SessionPropertyData.SESSION_MODE_BURN);
            } else {

                // 取消析构模式
                SessionPropertyData.updateSessionMode(sessionId, SessionPropertyData.SESSION_MODE_NORMAL);
            }

            return true;
        }

        return false;
    }

    /**
     * A delete receipt merges its region into the current user's read space and deletes only the
     * sequence numbers that were not there before. Example: read space 1-5 and region 4-8 merge to
     * 1-8, so only 6-8 are deleted. With no status record, one is created holding the region, and
     * the whole region is deleted.
     */
    private void handleDeleteReceipt(boolean isGroupChat, String roomJid, boolean fromMobile, boolean isMyself, String toJID, String uid, String seqRegion) {
        String user = isGroupChat ? roomJid : (fromMobile || !isMyself ? uid : toJID);

        String srgn = seqRegion;
        String sessionId = NewUtils.getSessionIdByUid(user);
        MessageStatusData status = MessageStatusData.getMessageStatusData(sessionId, UserUtils.currentUserJID());

        if (status != null) {
            // The merged read space becomes the stored value, and srgn becomes only the newly
            // added part.
            String mr = mergeSeqRegion(status.getReadSpace(), seqRegion);
            srgn = getDeltaRegion(status.getReadSpace(), mr);
            status.setReadSpace(mr);
            MessageStatusData.update(status);
        } else {
            MessageStatusData status1;

            LogX.d(TAG, "handleDeleteReceipt() ---- new MessageStatusData().");
            status1 = new MessageStatusData(sessionId, UserUtils.currentUserJID(), seqRegion, null);
            MessageStatusData.create(status1);
        }

        List<MessageData> msgs = getMessagesBySeqRegion(sessionId, srgn);

        MessageData.batchDelete(sessionId, msgs);
    }

	/**
	 * Recall receipts work like delete receipts but track the recall space: only newly recalled
	 * sequence numbers are marked through MessageData.batchRecallMessage, and the notification is
	 * then rebuilt once per recalled message.
	 */
	private void handleRecallReceipt(boolean isGroupChat, String roomJid, boolean fromMobile, boolean isMyself, String toJID, String uid, String seqRegion) {
		// Unlike the other receipts, the conversation here ignores fromMobile: the recipient for
		// the user's own messages and the sender otherwise.
		String user = isGroupChat ? roomJid : (isMyself ? toJID : uid);
		String srgn = seqRegion;
		String sessionId = NewUtils.getSessionIdByUid(user);
		MessageStatusData status = MessageStatusData.getMessageStatusData(sessionId, UserUtils.currentUserJID());

		if (status != null) {
            String mr = mergeSeqRegion(status.getRecallSpace(), seqRegion);
            srgn = getDeltaRegion(status.getRecallSpace(), mr);
            status.setRecallSpace(mr);
            MessageStatusData.update(status);
		} else {
			MessageStatusData status1;

            LogX.d(TAG, "handleDeleteReceipt() ---- new MessageStatusData().");
            status1 = new MessageStatusData(sessionId, UserUtils.currentUserJID(), null, null);
            status1.setRecallSpace(srgn);
            MessageStatusData.create(status1);
		}

		List<MessageData> msgs = getMessagesBySeqRegion(sessionId, srgn);
		MessageData.batchRecallMessage(sessionId, msgs);

		for (MessageData data : msgs) {
			// Each rebuild recounts unread totals, which include unread recalled messages.
			putNewMessageNotification(data, false);
		}
	}

    /**
     * Dispatches receipts: delete and recall by sequence region, and other statuses such as read
     * or burn against stored messages. A receipt whose recipient is the current user and whose
     * sender is also the user is skipped.
     */
    private void handleMessageReceipt(boolean isGroupChat, String roomJid, boolean fromMobile, boolean isMyself, String toJID, String uid, String packetID, String seqRegion, String ampStatus) {

        if (TextUtils.equals(ampStatus, "delete")) {
            handleDeleteReceipt(isGroupChat, roomJid, fromMobile, isMyself, toJID, uid, seqRegion);
        } else if (TextUtils.equals(ampStatus, "recall")) {
            handleRecallReceipt(isGroupChat, roomJid, fromMobile, isMyself, toJID, uid, seqRegion);
        } else if (!(TextUtils.equals(toJID, UserUtils.currentUserJID()) && isMyself)) {
            String user;

            if (isGroupChat) {
                user = roomJid;
            } else {
                user = fromMobile || !isMyself ? uid : toJID;
            }

            String sessionId = NewUtils.getSessionIdByUid(user);
            List<MessageData> existings;

            if (!TextUtils.isEmpty(packetID) && !TextUtils.isEmpty(ampStatus)) {
        	    LogX.d(TAG, "handleMessageRecipet() ---- packetID=" + packetID + ", user=" + user + ", seqRegion=" + seqRegion + ", ampStatus=" + ampStatus);
            }

            // Without a region the messages are found by packet ID. With a region, a read receipt
            // is first narrowed to the part not already in the sender's read space, so each
            // message is marked read once.
            if (TextUtils.isEmpty(seqRegion)) {
            	existings = MessageData.getAllExistingMessagesByPacketID(user, packetID);
            } else {
                String srgn = seqRegion;

                if ("read".equals(ampStatus)) {
                	MessageStatusData status = MessageStatusData.getMessageStatusData(sessionId, uid);

            	    if (status != null) {
                        String mr = mergeSeqRegion(status.getReadSpace(), seqRegion);
                        srgn = getDeltaRegion(status.getReadSpace(), mr);
                        status.setReadSpace(mr);
                        MessageStatusData.update(status);
            	    } else {
                        LogX.d(TAG, "handleMessageReceipt() ---- new MessageStatusData().");
                        MessageStatusData.create(new MessageStatusData(sessionId, uid, seqRegion, null));
            	    }
        	    }

                existings = getMessagesBySeqRegion(sessionId, srgn);
            }

            if (existings != null && !existings.isEmpty()) {
                ArrayList<Integer> ids = new ArrayList<Integer>();
                ArrayList<Long> seqs = new ArrayList<Long>();
                // The timestamps of the first and last matches bound the range announced with the
                // read event.
                long startTs = existings.get(0).getTimestamp();
                long endTs = existings.get(existings.size() - 1).getTimestamp();
                List<MessageData> updates = new ArrayList<MessageData>();

                for (final MessageData m : existings) {
                    boolean updated = false;

                    // A burn receipt marks each match burned and hidden and reports its id so
                    // views drop it.
                    if (TextUtils.equals("burn", ampStatus)) {

                        if (!m.isBurned()) {
                            m.setBurnStatus(1);
                        }

                        if (!m.isMsgHidden()) {
                            m.setMsgHidden(true);
                        }

                        ids.add(m.getId());
                        updated = true;
                    } else {

                        // Other statuses apply to incoming messages, or to any message when the
                        // receipt comes from someone else; read changes also collect sequence
                        // numbers for the read broadcast.
                        if (m.getDirection() == MessageData.Direction.INCOMING || !isMyself) {
                            updated = setMessageDataStatus(m, ampStatus);

                            if (updated && TextUtils.equals("read", ampStatus)) {
                                seqs.add(m.getSequence());
                            }
                        }
                    }

                    if (updated) {
                        updates.add(m);
                    }
                }

                if (!updates.isEmpty()) {
                    MessageData.batchUpdate(sessionId, updates);
                }

                if (!ids.isEmpty()) {
                    EventUtils.broadcastDeleteMessages(sessionId, ids);
                }

                if (!seqs.isEmpty()) {
                	// The collected read sequence numbers are compressed into a region string for
                	// the event.
                	EventUtils.broadcastSetMessageRead(sessionId, MessageProcessor.getSeqRegionBySeqs(seqs), startTs, endTs);
                }
            }
        }
    }

    /**
     * For incoming messages, only a read status that is not yet set counts, and it is applied
     * locally without notifying the server. For outgoing messages, any status is stored until the
     * server status is read, after which none changes it. Returns whether anything changed.
     */
    public static boolean setMessageDataStatus(final MessageData m, final String ampStatus) {
        boolean succeed = false;

        if (m.getDirection() == MessageData.Direction.INCOMING) {

            if (!m.isRead() && TextUtils.equals("read", ampStatus)) {
                m.setReadWithoutNotifyServer();
                succeed = true;
            }
        } else {
            if (!m.isAmpStatusRead()) {
                m.setServerStatus(ampStatus);
                succeed = true;
            }
        }

        return succeed;
    }

    /**
     * Splits a comma list and trims each entry. Example: "a, b" gives [a, b]. Null or empty input
     * returns null, not an empty list.
     */
    public static ArrayList<String> getJidListByListString(String to) {
        ArrayList<String> result = null;

        if (!TextUtils.isEmpty(to)) {
            result = new ArrayList<String>();
            String[] jids = to.split(",");

            for (String jid : jids) {
				// Entries are trimmed but not de-duplicated, and an empty part between two commas
				// stays as an empty string.
				result.add(jid.trim());
			}
        }

        return result;
    }

    /**
     * Sorted, de-duplicated, comma-separated sequence numbers. Example: [5, 3, 5] gives "3,5".
     * Null or empty input returns null.
     */
    public static String getSeqListString(ArrayList<Long> seqs) {
        String result = null;

        if (seqs != null && !seqs.isEmpty()) {
            TreeSet<Long> set = new TreeSet<Long>(seqs);
            Iterator<Long> it = set.iterator();
            StringBuilder sb = new StringBuilder(Long.toString(it.next()));

            while (it.hasNext()) {
                sb.append(",").append(Long.toString(it.next()));
            }

            result = sb.toString();
        }

        return result;
    }

    /**
     * De-duplicated file IDs joined by commas in HashSet order, which is not the input order; null
     * or empty input returns null.
     */
    public static String getFileListString(ArrayList<String> fileIdList) {
        String result = null;

        if (fileIdList != null && !fileIdList.isEmpty()) {
            HashSet<String> set = new HashSet<String>(fileIdList);
            Iterator<String> it = set.iterator();
            StringBuilder sb = new StringBuilder(it.next());

            while (it.hasNext()) {
                sb.append(",").append(it.next());
            }

            result = sb.toString();
        }

        return result;
    }

    /**
     * Skips messages whose sender is the current user. Group messages count only
     * when they mention the user. The order is not guaranteed.
     */
    public static String getToListString(ArrayList<ServerMessage> msgs) {
        // Null or empty input returns null, and so does a list where every message is filtered
        // out; each sender appears once, with parseName applied again when joining.
        String result = null;

        if (msgs != null && !msgs.isEmpty()) {
            String myJid = UserUtils.currentUserJID();
            HashSet<String> set = new HashSet<String>();

            for (final ServerMessage m : msgs) {

                if (!TextUtils.equals(StringUtils.parseName(m.getJid()), myJid)) {

                    if (!m.isGroupChat() || isMessageAtMe(m)) {
                        set.add(StringUtils.parseName(m.getJid()));
                    }
                }
            }

            result = getToListString(set);
        }

        return result;
    }

    /**
     * Drops null entries and duplicates, then joins with commas after parseName; null, empty or
     * all-null input returns null.
     */
    public static String getListStringByJids(ArrayList<String> jids) {
        String result = null;

        if (jids != null && !jids.isEmpty()) {
            HashSet<String> set = new HashSet<String>();

            for (final String s : jids) {

            	if (s != null) {
                    set.add(s);
            	}
            }

            result = getToListString(set);
        }

        return result;
    }

    /**
     * Joins the set with commas, each entry reduced by parseName, in the set's iteration order.
     */
    private static String getToListString(HashSet<String> jidSet) {
        String result = null;

        if (jidSet != null && !jidSet.isEmpty()) {
            Iterator<String> it = jidSet.iterator();
            StringBuilder sb = new StringBuilder(StringUtils.parseName(it.next()));

            while (it.hasNext()) {
                sb.append(",").append(StringUtils.parseName(it.next()));
            }

            result = sb.toString();
        }

        return result;
    }

    /**
     * Only positive sequence numbers are included, de-duplicated and sorted before compression; if
     * none is positive the result is null.
     */
    public static String getSeqRegion(List<ServerMessage> msgs) {
        String result = null;

        if (msgs != null && !msgs.isEmpty()) {
            final TreeSet<Long> set = new TreeSet<Long>();

            for (final ServerMessage m : msgs) {

                // Zero and negative numbers are treated as missing.
                if (m.getSeq() > 0) {
                    set.add(m.getSeq());
                }
            }

            result = getSeqRegion(set);
        }

        return result;
    }

    /**
     * Same as the message-list form, but taking raw sequence numbers.
     */
    public static String getSeqRegionBySeqs(ArrayList<Long> seqs) {
        String result = null;

        if (seqs != null && !seqs.isEmpty()) {
            final TreeSet<Long> set = new TreeSet<Long>();

            for (final long seq : seqs) {

                if (seq > 0) {
                    set.add(seq);
                }
            }

            result = getSeqRegion(set);
        }

        return result;
    }

    /**
     * Compresses a sorted set into ranges. Example: for {1, 2, 3, 5, 7, 8}, 1 is written; 5 breaks
     * the run after 3, adding -3,5; 7 breaks after the lone 5, adding ,7; the final run adds -8,
     * giving 1-3,5,7-8.
     */
    public static String getSeqRegion(TreeSet<Long> seqSet) {
        String result = null;

        if (seqSet != null && !seqSet.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            Iterator<Long> it = seqSet.iterator();
            long current = it.next();
            long start = current;

            sb.append(start);

            while (it.hasNext()) {
                long pre = current;
                current = it.next();

                if (current > pre + 1) {

                    // A run longer than one number is closed with its end before the new start is
                    // written.
                    if (pre > start) {
                        sb.append("-").append(pre).append(",").append(current);
                    } else {
                        sb.append(",").append(current);
                    }

                    start = current;
                }
            }

            // Closes a final run longer than one number.
            if (current > start) {
                sb.append("-").append(current);
            }

            result = sb.toString();
        }

        return result;
    }

    /**
     * Writes each region as its start alone when it covers at most one number, or as start-end,
     * joined by commas in set order.
     */
    private static String getSeqRegionByRegionSet(TreeSet<SequenceRegion> set) {
        String result = null;

        if (set != null && !set.isEmpty()) {
            Iterator<SequenceRegion> it = set.iterator();
            StringBuilder sb = new StringBuilder();
            SequenceRegion current = it.next();

            if (current.getCount() <= 1) {
                sb.append(current.getStartSeq());
            } else {
                sb.append(current.getStartSeq()).append("-").append(current.getEndSeq());
            }

            while (it.hasNext()) {
                current = it.next();

                if (current.getCount() <= 1) {
                    sb.append(",").append(current.getStartSeq());
                } else {
                    sb.append(",").append(current.getStartSeq()).append("-").append(current.getEndSeq());
                }

            }

            result = sb.toString();
        }

        return result;
    }

    /**
     * Parses a region string into SequenceRegion objects; each comma part is either one number or
     * start-end, with spaces trimmed. Example: "3-5, 9" gives regions 3 to 5 and 9 to 9. A
     * non-numeric part throws NumberFormatException, and empty input returns null.
     */
    public static TreeSet<SequenceRegion> getSeqRegionSet(String seqRegion) {
        TreeSet<SequenceRegion> result = null;

        if (!TextUtils.isEmpty(seqRegion)) {
            result = new TreeSet<SequenceRegion>();
            String[] regions = seqRegion.split(",");

            for (String region : regions) {
                long start, end;

                if (region.contains("-")) {
                    String[] seqs = region.split("-");
                    start = Long.valueOf(seqs[0].trim());
                    end = Long.valueOf(seqs[1].trim());
                } else {
                    // A single number becomes a region starting and ending at it.
                    start = end = Long.valueOf(region.trim());
                }

                result.add(new SequenceRegion(start, end));
            }
        }

        return result;
    }

    /**
     * Loads the session's messages for each region and concatenates them; an empty or null region
     * gives an empty list, never null.
     */
    public static List<MessageData> getMessagesBySeqRegion(String sessionId, String seqRegion) {
        ArrayList<MessageData> result = new ArrayList<MessageData>();

        if (!TextUtils.isEmpty(seqRegion)) {
            TreeSet<SequenceRegion> set = getSeqRegionSet(seqRegion);

            if (set != null) {

                for (SequenceRegion current : set) {
                    final long start = current.getStartSeq();
                    final long end = current.getEndSeq();
                    List<MessageData> list = MessageData.getSessionBySequences(sessionId, true, true, start, end);

                    if (list != null && !list.isEmpty()) {
                        result.addAll(list);
                    }
                }
            }
        }

        return result;
    }

    /**
     * Union of two region strings. If either is empty the other is returned unchanged. Regions
     * that overlap or touch are joined, so "1-3,7" and "4-5" give "1-5,7".
     */
    public static String mergeSeqRegion(String region1, String region2) {
        String result = region2;

        if (!TextUtils.isEmpty(region1)) {

            if (TextUtils.isEmpty(region2)) {
                result = region1;
            } else {
                TreeSet<SequenceRegion> set1 = getSeqRegionSet(region1);
                TreeSet<SequenceRegion> set2 = getSeqRegionSet(region2);
                TreeSet<SequenceRegion> set = new TreeSet<SequenceRegion>();

                // The sweep below needs set1 to iterate regions by ascending start.
                set1.addAll(set2);

                Iterator<SequenceRegion> it1 = set1.iterator();
                SequenceRegion current = it1.next();
                long start = current.getStartSeq();
                long end = current.getEndSeq();

                while (it1.hasNext()) {
                    final SequenceRegion current1 = it1.next();

                    // Regions that end at or before the current end lie inside it and are skipped.
                    if (current1.getEndSeq() > end) {

                        if (current1.getStartSeq() <= end + 1 && current1.getEndSeq() > end) {
                            end = current1.getEndSeq();
                        } else {
                            set.add(new SequenceRegion(start, end));
                            start = current1.getStartSeq();
                            end = current1.getEndSeq();
                        }
                    }
                }

                // The last open range is added after the loop.
                set.add(new SequenceRegion(start, end));

                result = getSeqRegionByRegionSet(set);
            }
        }

        return result;
    }

    /**
     * Delta is Destination - Source.
     * @param src
     * @param dst
     * @return delta
     */
    public static String getDeltaRegion(String src, String dst) {

        // With an empty src, dst is returned as it is. Otherwise both are walked in order and the
        // parts of dst not covered by src are collected; callers in this class pass a dst that
        // contains src, such as their merge. Example: src 1-3,6-7 and dst 1-9 yield 4-5,8-9, the
        // gap before 6 and the tail after 7.
        if (!TextUtils.isEmpty(src)) {
            TreeSet<SequenceRegion> srcSet = getSeqRegionSet(src);
            TreeSet<SequenceRegion> dstSet = getSeqRegionSet(dst);

            if (srcSet == null || dstSet == null) {
                dst = getSeqRegionByRegionSet(dstSet);
            } else {
                TreeSet<SequenceRegion> deltaSet = new TreeSet<SequenceRegion>();
                Iterator<SequenceRegion> srcIt = srcSet.iterator();
                Iterator<SequenceRegion> dstIt = dstSet.iterator();
                SequenceRegion srcCurr = null;

                if (srcIt.hasNext()) {
                    srcCurr = srcIt.next();
                }

                while (dstIt.hasNext()) {
                    SequenceRegion dstCurr = dstIt.next();

                    if (srcCurr == null) {
                        // Once src is used up, every remaining destination region is new.
                        deltaSet.add(dstCurr);
                    } else if (dstCurr.getEndSeq() < srcCurr.getStartSeq()) {
                        deltaSet.add(dstCurr);
                    } else {

                        // The part of the destination region that starts before the current source
                        // region lies outside it.
                        if (dstCurr.getStartSeq() < srcCurr.getStartSeq()) {
                            deltaSet.add(new SequenceRegion(dstCurr.getStartSeq(), srcCurr.getStartSeq() - 1));
                        }

                        // Equal ends mean the source region covers the rest of this destination
                        // region, so the next source region is taken.
                        if (dstCurr.getEndSeq() == srcCurr.getEndSeq()) {

                            if (srcIt.hasNext()) {
                                srcCurr = srcIt.next();
                            } else {
                                srcCurr = null;
                            }

                        } else {

                            // While the destination region runs past the current source region,
                            // each gap between successive source regions inside it is added, then
                            // the stretch after the last one.
                            while (dstCurr.getEndSeq() > srcCurr.getEndSeq()) {

                                if (srcIt.hasNext()) {
                                    final SequenceRegion srcPre = srcCurr;
                                    srcCurr = srcIt.next();

                                    if (dstCurr.getEndSeq() < srcCurr.getEndSeq()) {
                                        deltaSet.add(new SequenceRegion(srcPre.getEndSeq() + 1, dstCurr.getEndSeq()));
                                        break;
                                    } else {
                                        deltaSet.add(new SequenceRegion(srcPre.getEndSeq() + 1, srcCurr.getStartSeq() - 1));

                                        if (dstCurr.getEndSeq() == srcCurr.getEndSeq()) {

                                            if (srcIt.hasNext()) {
                                                srcCurr = srcIt.next();
                                            } else {
                                                srcCurr = null;
                                            }

                                            break;
                                        }
                                    }
                                } else {
                                    // No later source region: everything after the current one up
                                    // to the destination end is new.
                                    deltaSet.add(new SequenceRegion(srcCurr.getEndSeq() + 1, dstCurr.getEndSeq()));
                                    srcCurr = null;
                                    break;
                                }
                            }
                        }
                    }
                }

                // The collected gaps are formatted as the result, replacing dst.
                dst = getSeqRegionByRegionSet(deltaSet);
            }
        }

        return dst;
    }

    /**
     * True if seq lies in any region of the string; a negative number or an empty string gives
     * false.
     */
    public static boolean regionContains(String seqRegion, long seq) {
        boolean result = false;

        if (!TextUtils.isEmpty(seqRegion) && seq >= 0) {
            final TreeSet<SequenceRegion> set = getSeqRegionSet(seqRegion);
            Iterator<SequenceRegion> it = set.iterator();

            while (it.hasNext()) {
                final SequenceRegion current = it.next();
                final long start = current.getStartSeq();
                final long end = current.getEndSeq();

                if (seq >= start && seq <= end) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Same test on an already parsed set; a null or empty set gives false.
     */
    public static boolean regionContains(TreeSet<SequenceRegion> set, long seq) {
        boolean result = false;

        if (set != null && !set.isEmpty() && seq >= 0) {
            Iterator<SequenceRegion> it = set.iterator();

            while (it.hasNext()) {
                final SequenceRegion current = it.next();
                final long start = current.getStartSeq();
                final long end = current.getEndSeq();

                if (seq >= start && seq <= end) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Returns the part of srcRegion inside start..end. It builds the complement, 1..start-1 and
     * end+1..Integer.MAX_VALUE-1, merges it with the source and subtracts it again. Example:
     * source 2-20 with bounds 5 and 10 merges to 1-2147483646, and removing the complement leaves
     * 5-10. An empty source or end below start returns null.
     */
    public static String trimRegionWithBorder(String srcRegion, long start, long end) {
        String result = null;

        if (!TextUtils.isEmpty(srcRegion) && end >= start) {
            String leftRegion = null, rightRegion;

            // A start of 1 or below leaves no lower complement.
            if (start > 1) {
                leftRegion = new SequenceRegion(1, start - 1).value();
            }

            // Upper bound of the complement; sequence numbers above it are not excluded.
            rightRegion = new SequenceRegion(end + 1, Integer.MAX_VALUE - 1).value();

            if (leftRegion != null) {
                rightRegion = leftRegion + "," + rightRegion;
            }

            String mergedRegion = mergeSeqRegion(srcRegion, rightRegion);
            result = getDeltaRegion(rightRegion, mergedRegion);
        }

        return result;
    }

    /**
     * True when the @ list names the current user or TO_ALL; a null list gives false.
     */
    public static boolean isMessageAtMe(final MessageData m) {
        boolean result = false;

		if (m.getAtList() != null) {
			String myJid = UserUtils.currentUserJID();
			ArrayList<String> uidList = getJidListByListString(m.getAtList());

			if (uidList != null && (uidList.contains(myJid) || uidList.contains(TO_ALL))) {
				result = true;
			}
		}

		return result;
    }

    /**
     * Same check for a raw server message.
     */
    public static boolean isMessageAtMe(final ServerMessage m) {
        boolean result = false;

		if (m.getAtList() != null) {
			String myJid = UserUtils.currentUserJID();
			ArrayList<String> uidList = getJidListByListString(m.getAtList());

			if (uidList != null && (uidList.contains(myJid) || uidList.contains(TO_ALL))) {
				result = true;
			}
		}

		return result;
    }

    /**
     * Cache for the greeting text, filled lazily in processingData on the worker thread.
     */
    private static String IOS_SAY_HELLO = null;
}
