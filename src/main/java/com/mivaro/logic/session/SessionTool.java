/*
 * Static helpers for chat sessions: preparing and sending text and attachment messages, read
 * receipts, room nickname and admin lookups, and formatting of dates, durations and message
 * length. An outgoing message is stamped with seq -1, sender, timestamp and direction 1. It is
 * then stored through MessageStorage, or given a fake id in a VRoom session, and is either sent
 * directly or uploaded through UploadManager with callbacks that send it on success. Several
 * attachments go to one SendAttachmentTask thread that uploads them in turn, and agent chat
 * uploads feed sessionIdleHandler, which sends idle notices in the background.
 */
package com.mivaro.logic.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.tcp.ext.CloudFileMessageJex;
import com.mivaro.imengine.entity.tcp.ext.ITransferFile;
import com.mivaro.imengine.entity.tcp.ext.MessageJex;
import com.mivaro.imengine.entity.tcp.ext.OfflineFileMessageJex;
import com.mivaro.imengine.entity.tcp.ext.ServiceMessageJex;
import com.mivaro.imengine.entity.tcp.ext.ShareFileMessageJex;
import com.mivaro.imengine.entity.tcp.ext.VideoMessageJex;
import com.mivaro.imengine.entity.tcp.ext.sub.HyperLinkServiceMessageSubJex;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.imengine.http.task.BaseHttpTask;
import com.mivaro.imengine.model.LargeRoomSmallStaffBean;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.RoomBean;
import com.mivaro.imengine.model.RoomMemberBean;
import com.mivaro.imengine.model.RoomNoticeBean;
import com.mivaro.imengine.model.SendingMessageBean;
import com.mivaro.imengine.model.SessionBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.ext.RoomMemberBx;
import com.mivaro.imengine.resolver.MessageResolver;
import com.mivaro.imengine.sharedprefs.SharedPreferencesManager;
import com.mivaro.imengine.util.CommonUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.NetworkUtil;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.R;
import com.mivaro.logic.cache.LargeRoomSmallStaffCache;
import com.mivaro.logic.cache.RoomCache;
import com.mivaro.logic.cache.SessionCache;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.db.manager.storage.ContactStorage;
import com.mivaro.logic.db.manager.storage.MessageStorage;
import com.mivaro.logic.db.manager.storage.SessionStorage;
import com.mivaro.logic.entity.SendAttachmentEntity;
import com.mivaro.logic.manager.EventManager;
import com.mivaro.logic.manager.transfer.FileTransferEvent;
import com.mivaro.logic.manager.transfer.uploader.UploadDataEntity;
import com.mivaro.logic.manager.transfer.uploader.UploadKey;
import com.mivaro.logic.manager.transfer.uploader.UploadManager;
import com.mivaro.logic.sender.MessageFactory;
import com.mivaro.logic.sender.MessageSender;
import com.mivaro.logic.sender.ReceiptSender;
import com.mivaro.logic.sender.VRoomMessageSender;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.logic.threadpool.ThreadPoolManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

public class SessionTool {

    public static final String TAG = "SessionTool";

    /**
     * Resolved once at class initialization from ProtocolEngine's context, so that context must
     * exist before any SessionTool member is first touched. The strings follow the locale in
     * effect at that moment.
     */
    public static final String YESTERDAY  = ProtocolEngine.getContext().getString(R.string.yesterday);
    public static final String TODAY      = ProtocolEngine.getContext().getString(R.string.today_and_space);
    public static final String MONTH      = ProtocolEngine.getContext().getString(R.string.month);
    public static final String DAY        = ProtocolEngine.getContext().getString(R.string.day_and_space);
    public static final String YEAR       = ProtocolEngine.getContext().getString(R.string.year);
    public static final String HOUR       = ProtocolEngine.getContext().getString(R.string.hour);
    public static final String MINUTE     = ProtocolEngine.getContext().getString(R.string.minute);
    public static final String SECOND     = ProtocolEngine.getContext().getString(R.string.second);
    public static final String FORMAT_DATE= ProtocolEngine.getContext().getString(R.string.format_date);

    public static final int MSG_PAGE_SIZE = 13;

    /**
     * Package-private message code shared with SendAttachmentTask's upload callbacks; the handler
     * acts on no other code.
     */
    static final int MSG_SESSION_IDLE  = 1;

    /**
     * Runs on the main looper. A MSG_SESSION_IDLE message carries the session id in obj and
     * becomes an idle message sent over the connection on a new thread, which keeps that call off
     * the main thread; a null obj is ignored. One handler serves all sessions.
     */
    public static Handler sessionIdleHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SESSION_IDLE) {
                if (msg.obj == null)
                    return;
                final String sessionId = (String) msg.obj;
                new Thread() {
                    @Override
                    public void run() {
                        ProtocolEngine.getInstance().getConnection().sendAgentSessionIdleMessage(sessionId);
                    }
                }.start();
            }
        }
    };

    public static Handler getSessionIdleHandler() {
        return sessionIdleHandler;
    }

    /**
     * At most once per 86,400,000 ms (24 hours) since the time stored in account preferences, the
     * large-room staff table is resized before the upsert. With no stored time the default 0 makes
     * the first call always resize. apply writes the new time asynchronously.
     */
    public static boolean addOrUpdateLargeRoomSmallStaffs(List<LargeRoomSmallStaffBean> staffs) {
        SharedPreferences sp = SharedPreferencesManager.getAccountSharedPreferences(ProtocolEngine.getContext());
        long lastCheckTime = sp.getLong("large_room_table_check_time", 0);
        if ((System.currentTimeMillis() - lastCheckTime) > 86400000) {
            ContactStorage.resizeLargeRoomStaffs(10000L, 2000L);
            sp.edit().putLong("large_room_table_check_time", System.currentTimeMillis()).apply();
        }
        return ContactStorage.addOrUpdateLargeRoomSmallStaffs(staffs);
    }

    /**
     * 从LargeRoomSmallStaffCache缓存中提取大群成员昵称
     *
     * @param sessionId
     * @param smallUserJid
     * @param defaultNick  非空时直接返回该值
     * @return
     */
    public static String getLargeRoomNick(String sessionId, String smallUserJid, String defaultNick) {
        if (TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(smallUserJid))
            return null;
        // A non-empty defaultNick takes priority over the cache here, whereas getSmallRoomNick
        // uses it only as a fallback. The cache is keyed by jid alone; sessionId is only checked
        // for emptiness.
        if (!TextUtils.isEmpty(defaultNick))
            return defaultNick;
        SmallStaffBean staff = LargeRoomSmallStaffCache.get(smallUserJid);
        if (staff != null)
            return staff.getName();
        else
            return null;
    }

    public static void updateMessageRead(String sessionId, MessageBean message) {
        if (message == null)
            return;

        if (message.getDirection() == 1)// 自己发的消息
            return;

        // Wraps the single message so the batch method's seq and direction filter also applies to
        // it.
        List<MessageBean> messages = new ArrayList<MessageBean>();
        messages.add(message);
        SessionTool.batchUpdateMessageRead(sessionId, messages);
    }

    public static void batchUpdateMessageRead(String sessionId, List<MessageBean> messages) {
        if (messages == null || messages.isEmpty())
            return;

        ArrayList<MessageBean> tmpMessages = new ArrayList<MessageBean>();
        for (MessageBean message : messages) {
            // Only received messages with a positive seq get a receipt, so messages still carrying
            // -1 or -2 from the send paths in this class are skipped.
            if (message.getSeq() > 0 && message.getDirection() == 0) {// 如果是接收到的消息
                tmpMessages.add(message);
            }
        }

        if (tmpMessages.isEmpty())
            return;

        // Status 1 is passed for the whole batch, and nothing is sent when every message was
        // filtered out.
        ReceiptSender.sendAmpStatus(sessionId, tmpMessages, 1);
    }

    public static void batchUpdateMessageRead(String sessionId, String seqRegion) {
        if (TextUtils.isEmpty(seqRegion))
            return;
        // Group sessions send a room receipt for the whole seq region along with the seqs of
        // stored messages in it that mention the current user; that list may be empty. Other
        // sessions send only the region.
        if (ProtocolUtils.isGroupChatSession(sessionId)) {// 群聊
            ArrayList<Long> atMeSeqs = new ArrayList<Long>();
            ArrayList<MessageBean> messages = MessageStorage.getAtMessagesBySeqRegion(sessionId, true, seqRegion);
            if (null != messages && !messages.isEmpty()) {
                for (MessageBean message : messages) {
                    long seq = message.getSeq();
                    if (ProtocolUtils.isMessageAtMe(message)) {
                        atMeSeqs.add(seq);
                    }
                }
            }
            ReceiptSender.sendRoomAmpStatus(sessionId, atMeSeqs, seqRegion, 1);
        } else {
            ReceiptSender.sendSingleAmpStatus(sessionId, seqRegion, 1);
        }
    }

    /**
     * 从SmallStaffCache，SessionCache缓存中提取群员的具体昵称，即displayName
     *
     * @param sessionId
     * @param smallUserJid
     * @param defaultNick  如果昵称为空，则返回该值
     * @return
     */
    public static String getSmallRoomNick(String sessionId, String smallUserJid, String defaultNick) {
        if (TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(smallUserJid))
            return null;
        SmallStaffBean staff = SmallStaffCache.get(smallUserJid);
        RoomMemberBean member = SessionCache.getRoomVcard(sessionId, smallUserJid);
        // RoomMemberBx combines the staff cache entry and the room vcard to choose a display name,
        // and either of them may be null here. defaultNick is returned only when that name is
        // empty.
        RoomMemberBx memberBx = new RoomMemberBx();
        memberBx.setStaff(staff);
        memberBx.setMember(member);
        String displayName = memberBx.getDisplayName();
        if (!TextUtils.isEmpty(displayName))
            return displayName;
        else
            return defaultNick;
    }

    public static String getRoomNick(String sessionId, String smallUserJid) {
        return getRoomNick(sessionId, smallUserJid, null);
    }

    public static String getRoomNick(String sessionId, String smallUserJid, String defaultNick) {
        if (TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(smallUserJid))
            return null;
        // The room's level comes from RoomCache, and ProtocolUtils.isLargeRoomLevel decides which
        // nickname lookup applies.
        RoomBean room = RoomCache.get(sessionId);
        boolean isLargeRoom = ProtocolUtils.isLargeRoomLevel(room);
        return getRoomNick(sessionId, smallUserJid, isLargeRoom, defaultNick);
    }

    public static String getRoomNick(String sessionId, String jid, boolean isLargeRoom, String defaultNick) {
        if (TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(jid))
            return null;
        if (isLargeRoom) {
            return getLargeRoomNick(sessionId, jid, defaultNick);
        } else {
            return getSmallRoomNick(sessionId, jid, defaultNick);
        }
    }

    /**
     * Returns null when the jid is empty or the staff is not in SmallStaffCache; no other source
     * is consulted.
     */
    public static String getStaffPortraitId(String staffJid) {
        if (TextUtils.isEmpty(staffJid))
            return null;
        SmallStaffBean staff = SmallStaffCache.get(staffJid);
        if (staff == null)
            return null;
        return staff.getPortraitId();
    }

    /**
     * Resends an outgoing message under a new msgId with seq -1. It returns false without sending
     * when arguments are missing, the connection is not authenticated, the message was received
     * rather than sent, or its local file no longer exists.
     */
    public static boolean resendMessage(Context context, final String sessionId, MessageBean message) {
        LogX.d(TAG, String.format("resendMessage() ----- sessionId=%s, message=%s", sessionId, message));
        if (TextUtils.isEmpty(sessionId) || message == null)
            return false;

        if (!ProtocolEngine.getInstance().getConnection().isAuthenticated()) {
            LogX.i(TAG, "resendMessage() ---- Not login.");
            return false;
        }

        if (message.getDirection() != 1) {
            LogX.w(TAG, "You can not send a received message!");
            return false;
        }
        // The stored row is updated before the file check below, so a message whose file is
        // missing is still saved with seq -1 and the new msgId.
        message.setSeq(-1L);
        message.setMsgId(CommonUtils.getUUID());

        if (ProtocolUtils.isVRoomSession(sessionId)) {
            message.setId(MessageBean.getFakeId());
        } else {
            MessageStorage.addOrUpdateMessage(sessionId, message);
        }

        String localUploadPath = message.getLocalUploadPath();
        MessageJex messageJex = MessageResolver.parseMessageJexFromMessageBean(message);
        // An attachment needs a new upload only when it has a local path and its body holds no
        // file id yet. Otherwise the body already points to an uploaded file and the message goes
        // straight to a sender.
        String fileIdFromMessageJex = MessageResolver.parseFileIdFromMessageJex(messageJex);

        if (!TextUtils.isEmpty(localUploadPath) && TextUtils.isEmpty(fileIdFromMessageJex)) {
            if (message.getMsgType() == 7) {
                // Type 7 keeps its local paths as a list string: index 0 is the video that is
                // checked and uploaded, and index 1 is the cover that sendAttachment reads.
                localUploadPath = CommonUtils.getStringArrayListByListString(localUploadPath).get(0);
            }

            File file = new File(localUploadPath);
            if (!file.exists()) {
                if (context != null)
                    Toast.makeText(context, R.string.file_does_not_exist, Toast.LENGTH_SHORT).show();
                return false;
            } else {
                // sendAttachment stamps sender, timestamp and direction again and, outside VRoom
                // sessions, stores the message a second time and adds a sending record.
                sendAttachment(sessionId, message, localUploadPath);
            }
        } else {
            if (ProtocolUtils.isVRoomSession(sessionId)) {
                VRoomMessageSender.send(sessionId, message);
            } else {
                MessageSender.send(sessionId, message);
            }
        }
        return true;
    }

    /**
     * Stamps a new outgoing message and hands it to a sender, and for a service chat code also
     * records the target jid as srvCode. It returns true once handed over, not on delivery.
     */
    public static boolean sendMessage(String sessionId, MessageBean message) {
        if (TextUtils.isEmpty(sessionId) || message == null)
            return false;

        String fromJid = LoginAccountManager.getAccount().getUid();
        String jid = ProtocolUtils.getJidBySessionId(sessionId);
        if (ProtocolUtils.isServiceChatCode(jid)) {
            message.setSrvCode(jid);
        }
        message.setSeq(-1L);
        message.setSenderJid(fromJid);
        message.setTimestamp(System.currentTimeMillis());
        message.setDirection(1);

        // VRoom messages get a fake local id and are never written to MessageStorage; all others
        // are stored before sending.
        if (ProtocolUtils.isVRoomSession(sessionId)) {
            message.setId(MessageBean.getFakeId());
            VRoomMessageSender.send(sessionId, message);
        } else {
            MessageStorage.addOrUpdateMessage(sessionId, message);
            MessageSender.send(sessionId, message);
        }
        return true;
    }

    /**
     * Uses the same stamping as sendMessage, adds a sending record for stored sessions, and then
     * starts an upload whose callback sends the message. It returns true as soon as the upload is
     * started.
     */
    public static boolean sendAttachment(final String sessionId, final MessageBean messageBean, final String localPath) {
        if (TextUtils.isEmpty(sessionId) || messageBean == null || TextUtils.isEmpty(localPath))
            return false;

        final String fromJid = LoginAccountManager.getAccount().getUid();
        String toJid = ProtocolUtils.getJidBySessionId(sessionId);
        if (ProtocolUtils.isServiceChatCode(toJid)) {
            messageBean.setSrvCode(toJid);
        }
        messageBean.setSeq(-1L);
        messageBean.setSenderJid(fromJid);
        messageBean.setTimestamp(System.currentTimeMillis());
        messageBean.setDirection(1);

        if (ProtocolUtils.isVRoomSession(sessionId)) {
            messageBean.setId(MessageBean.getFakeId());
        } else {
            MessageStorage.addOrUpdateMessage(sessionId, messageBean);
            // The sending record uses the id read after the store call, and the failure and cancel
            // callbacks remove it by that same id.
            SendingMessageBean sendingMessage = new SendingMessageBean();
            sendingMessage.setSessionId(sessionId);
            sendingMessage.setMessageId(messageBean.getId());
            MessageStorage.addSendingMessage(sendingMessage);
        }

        // Success rewrites the body with the uploaded file id, fills fileIds with that id and, for
        // type 7, the cover URL, then persists and sends the message. Failure or cancel sets seq
        // -2, persists and drops the sending record; in VRoom sessions only the in-memory seq
        // changes.
        final BaseHttpTask.UploadCallBack callBack = new BaseHttpTask.UploadCallBack() {// 上传文件回调
            @Override
            public void onSuccess(String fileId, Object tag) {
                ArrayList<String> materials = new ArrayList<>();
                MessageJex messageJex = MessageResolver.parseMessageJexFromMessageBean(messageBean);
                if (messageJex instanceof ITransferFile) {
                    ((ITransferFile) messageJex).setObjectId(fileId);
                    messageBean.setMsgBody(messageJex.toJsonBody());
                    materials.add(fileId);
                    if (messageBean.getMsgType() == 7) {
                        materials.add(((VideoMessageJex) messageJex).getPicUrl());
                    }
                }
                messageBean.setFileIds(CommonUtils.getNoRepeatListString(materials));
                if(ProtocolUtils.isVRoomSession(sessionId)) {
                    VRoomMessageSender.send(sessionId, messageBean);
                } else {
                    MessageStorage.updateMessage(sessionId, messageBean);
                    MessageSender.send(sessionId, messageBean);
                }
            }

            @Override
            public void onLoading(long totalSize, long uploadSize) {
                if (ProtocolUtils.isAgentChatSession(sessionId)) {
                    if (!NetworkUtil.isDataConnectionAvailable(ProtocolEngine.getContext())) {
                        return;
                    } else if (uploadSize / totalSize == 1) {
                        getSessionIdleHandler().removeMessages(MSG_SESSION_IDLE); // 不用发消息了
                        return;
                    } else if (getSessionIdleHandler().hasMessages(MSG_SESSION_IDLE)) {
                        return;
                    }
                    Message msg = new Message();
                    msg.what = MSG_SESSION_IDLE;
                    msg.obj = sessionId;
                    getSessionIdleHandler().sendMessageDelayed(msg, 3000L);
                }
            }

            @Override
            public void onFailure(String failMsg) {
                messageBean.setSeq(-2L);
                if(!ProtocolUtils.isVRoomSession(sessionId)) {
                    MessageStorage.updateMessage(sessionId, messageBean);
                    MessageStorage.removeSendingMessage(sessionId, messageBean.getId());
                }
            }

            @Override
            public void onCancelled() {
                messageBean.setSeq(-2L);
                if(!ProtocolUtils.isVRoomSession(sessionId)) {
                    MessageStorage.updateMessage(sessionId, messageBean);
                    MessageStorage.removeSendingMessage(sessionId, messageBean.getId());
                }
            }
        };

        // 视频消息封面为空时需要先上传封面
        if (messageBean.getMsgType() == 7) {
            final VideoMessageJex videoJex = (VideoMessageJex) MessageResolver.parseMessageJexFromMessageBean(messageBean);
            if (TextUtils.isEmpty(videoJex.getPicUrl())) {
                // The cover path is index 1 of the local upload path list. The cover goes up
                // first, and only its success starts the video upload with callBack.
                ArrayList<String> paths = CommonUtils.getStringArrayListByListString(messageBean.getLocalUploadPath());
                final String coverPath = paths.get(1);
                UploadManager.startWithoutEvent(UploadKey.generate(sessionId, messageBean),
                        coverPath,
                        "temporary",
                        fromJid,
                        sessionId,
                        new BaseHttpTask.UploadCallBack() {
                            @Override
                            public void onSuccess(String picId, Object tag) {
                                videoJex.setPicUrl(picId);
                                messageBean.setMsgBody(videoJex.toJsonBody());
                                if(!ProtocolUtils.isVRoomSession(sessionId)) {
                                    MessageStorage.updateMessage(sessionId, messageBean);
                                }
                                UploadManager.start(UploadKey.generate(sessionId, messageBean),
                                        localPath, "temporary",
                                        fromJid, sessionId, callBack, messageBean);
                            }

                            @Override
                            public void onFailure(String failMsg) {
                                messageBean.setSeq(-2L);
                                if(!ProtocolUtils.isVRoomSession(sessionId)) {
                                    MessageStorage.updateMessage(sessionId, messageBean);
                                    MessageStorage.removeSendingMessage(sessionId, messageBean.getId());
                                }
                                // Cover failure posts an UploadEvent with code 5 and the failure
                                // text, under the same UploadKey the video upload would use;
                                // cancel posts code 2 with no data.
                                UploadDataEntity uploadDataEntity = new UploadDataEntity();
                                uploadDataEntity.setFailMessage(failMsg);
                                EventManager.postEvent(
                                        new FileTransferEvent.UploadEvent(UploadKey.generate(sessionId, messageBean),
                                                5, uploadDataEntity, messageBean));
                            }

                            @Override
                            public void onCancelled() {
                                messageBean.setSeq(-2L);
                                if(!ProtocolUtils.isVRoomSession(sessionId)) {
                                    MessageStorage.updateMessage(sessionId, messageBean);
                                    MessageStorage.removeSendingMessage(sessionId, messageBean.getId());
                                }
                                EventManager.postEvent(
                                        new FileTransferEvent.UploadEvent(UploadKey.generate(sessionId, messageBean),
                                                2, null, messageBean));
                            }
                        });
            } else {
                UploadManager.start(UploadKey.generate(sessionId, messageBean),
                        localPath,
                        "temporary",
                        fromJid,
                        sessionId,
                        callBack,
                        messageBean);
            }

        } else if(messageBean.getMsgType() == 41) {
            // 以永久方式上传
            UploadManager.start(UploadKey.generate(sessionId, messageBean),
                    localPath,
                    "permanent",
                    fromJid,
                    sessionId,
                    callBack,
                    messageBean,false);
        } else {
            // Every type other than 7 and 41 uploads as "temporary"; type 41 above uses
            // "permanent" and the extra false argument.
            UploadManager.start(UploadKey.generate(sessionId, messageBean),
                    localPath,
                    "temporary",
                    fromJid,
                    sessionId,
                    callBack,
                    messageBean);
        }
        return true;
    }

    /**
     * Prepares every entity as sendAttachment does, all with the same sender and service code,
     * then hands them in order to one SendAttachmentTask that uploads them in turn. It returns as
     * soon as that thread starts.
     */
    public static boolean sendAttachments(final String sessionId, ArrayList<SendAttachmentEntity> entities) {
        if (TextUtils.isEmpty(sessionId) || entities == null || entities.isEmpty())
            return false;

        String fromJid = LoginAccountManager.getAccount().getUid();
        String toJid = ProtocolUtils.getJidBySessionId(sessionId);
        boolean isServiceCode = ProtocolUtils.isServiceChatCode(toJid);

        // New list handed to the task, which drains it with remove(0), so the caller's list itself
        // is not emptied.
        ArrayList<SendAttachmentEntity> pendingEntities = new ArrayList<>();

        for (SendAttachmentEntity entity : entities) {
            MessageBean messageBean = entity.getMessageBean();
            if (isServiceCode) {
                messageBean.setSrvCode(toJid);
            }
            messageBean.setSeq(-1L);
            messageBean.setSenderJid(fromJid);
            // Timestamps come from successive currentTimeMillis calls, so messages in one batch
            // may share a value.
            messageBean.setTimestamp(System.currentTimeMillis());
            messageBean.setDirection(1);

            if(ProtocolUtils.isVRoomSession(sessionId)) {
                messageBean.setId(MessageBean.getFakeId());
            } else {
                MessageStorage.addOrUpdateMessage(sessionId, messageBean);
                SendingMessageBean sendingMessage = new SendingMessageBean();
                sendingMessage.setSessionId(sessionId);
                sendingMessage.setMessageId(messageBean.getId());
                MessageStorage.addSendingMessage(sendingMessage);
            }
            pendingEntities.add(entity);
        }

        // 轮询顺序发送
        SendAttachmentTask sendTask = new SendAttachmentTask(pendingEntities, sessionId, fromJid);
        sendTask.start();
        return true;
    }

    /**
     * Sends each forwarded message as a new outgoing message and applies the session's burn flag
     * to the types supportBurnMsg accepts. Certain types also get a forward log submitted on the
     * thread pool.
     */
    public static void sendForwardMessages(final String sessionId, ArrayList<MessageBean> messages) {

        if (messages == null || messages.isEmpty()) {
            return;
        }
        SessionBean session = SessionStorage.getSession(sessionId);// 这里负责burn状态
        // Burn is set only when the session exists and its mode is 1; otherwise supported types
        // get burn false.
        boolean burned = session != null && session.getMode() == 1;

        for (final MessageBean bean : messages) {
            if (supportBurnMsg(bean.getMsgType())) {
                bean.setBurnMsg(burned);
            }
            sendMessage(sessionId, bean);
            final int msgType = bean.getMsgType();
            // Type 20 bodies are parsed as hyperlink service messages, and the link is logged
            // against the message's srvCode. Parsing runs on the pool thread, after sendMessage
            // has already stamped the bean.
            if (msgType == 20) {
                ThreadPoolManager.execute(new BusinessRunnable() {

                    @Override
                    public void run() {
                        HyperLinkServiceMessageSubJex subJex = (HyperLinkServiceMessageSubJex) ServiceMessageJex
                                .parseMessageJexFromJsonBody(true, false, bean.getMsgBody()).getSubJex();
                        String hlink = subJex.getHlink();
                        HttpExecutorManager.submitIsrvForwardLog(bean.getSrvCode(), hlink);
                    }
                });
            } else if (msgType == 5 || msgType == 10 || msgType == 11) {
                ThreadPoolManager.execute(new BusinessRunnable() {

                    @Override
                    public void run() {
                        String objectId = null;
                        String fileName = null;
                        String laseUpdaterJid = sessionId;
                        // Types 10 and 11 are logged as "permanent" and type 5 as "temporary"; the
                        // session id is passed as the last updater jid.
                        String type = "permanent";
                        long fileSize = 0;
                        if (msgType == 5) {
                            OfflineFileMessageJex jex = OfflineFileMessageJex.parseMessageJexFromJsonBody(bean.getMsgBody());
                            objectId = jex.getObjectId();
                            fileName = jex.getFileName();
                            fileSize = jex.getFileSize();
                            type = "temporary";
                        } else if (msgType == 10) {
                            ShareFileMessageJex jex = ShareFileMessageJex.parseMessageJexFromJsonBody(bean.getMsgBody());
                            objectId = jex.getObjectId();
                            fileName = jex.getFileName();
                            fileSize = jex.getFileSize();
                        } else if (msgType == 11) {
                            CloudFileMessageJex jex = CloudFileMessageJex.parseMessageJexFromJsonBody(bean.getMsgBody());
                            objectId = jex.getObjectId();
                            fileName = jex.getFileName();
                            fileSize = jex.getFileSize();
                        }
                        HttpExecutorManager.submitForwardFileLog(objectId, fileName, fileSize, type, laseUpdaterJid);
                    }
                });

            }
        }
    }

    /**
     * Applies the burn flag, then uploads each message from its own local path through
     * sendAttachment, with no task waiting between uploads as sendAttachments has. A message with
     * an empty local path is rejected by sendAttachment's guard and never stored.
     */
    public static void sendForwardAttachments(final String sessionId, ArrayList<MessageBean> messages) {

        if (messages == null || messages.isEmpty()) {
            return;
        }
        SessionBean session = SessionStorage.getSession(sessionId);// 这里负责burn状态
        boolean burned = session != null && session.getMode() == 1;
        ArrayList<MessageBean> pendingMessages = new ArrayList<>();
        for (MessageBean message : messages) {
            if (supportBurnMsg(message.getMsgType())) {
                message.setBurnMsg(burned);
            }
            pendingMessages.add(message);
        }

        for (MessageBean bean : pendingMessages) {
            sendAttachment(sessionId, bean, bean.getLocalUploadPath());
        }
    }

    /**
     * Whitelist: types 0, 3, 4, 6, 7, 8, 9 and 32 return true, and every other type returns false.
     */
    public static boolean supportBurnMsg(int msgType) {
        boolean supportBurn = true;
        switch (msgType) {
            case 0:
            case 3:
            case 4:
            case 6:
            case 7:
            case 8:
            case 9:
            case 32:
                break;
            default:
                supportBurn = false;
                break;
        }
        return supportBurn;
    }

    /**
     * 获取距离 指定时间（下一天凌晨）的 时间毫秒数
     *
     * @return
     */
    public static Long getEndTime() {
        // Milliseconds from now until the next local midnight. A day + 1 past the end of a month
        // is normalised by the lenient calendar to the first of the next month, and the +1 and -1
        // on month cancel out. At 23:00:00.000 the result is 3,600,000.
        Calendar currentDate = Calendar.getInstance();// 返回一个基于当前默认时区及语言环境的日历
        int year = currentDate.get(Calendar.YEAR);// 获取年
        int month = currentDate.get(Calendar.MONTH) + 1;// 获取月
        int day = currentDate.get(Calendar.DATE); // 获取日
        GregorianCalendar endTime = new GregorianCalendar(year, month - 1, day + 1, 0, 0, 0);// 注意月份是从0-11
        long deltaTime = endTime.getTimeInMillis() - currentDate.getTimeInMillis();// 获取相差毫秒数
        return deltaTime;
    }

    public static boolean isNextYear(long lastTimestamp, long currTimestamp) { // 是否是第二年
        // Compares calendar years in the default time zone, so it is true for any later year, not
        // only the next one.
        SimpleDateFormat formatYear = new SimpleDateFormat("yyyy");
        String lastDate = formatYear.format(new Date(lastTimestamp));
        String currentDate = formatYear.format(new Date(currTimestamp));
        return Integer.parseInt(lastDate) < Integer.parseInt(currentDate);
    }

    /**
     * 格式化时间，只格式化到天
     *
     * @param timestamp
     * @return
     */
    public static String formatShortDateString(long timestamp) {
        // Zero or negative timestamps give an empty string here and in the formatters below;
        // output uses the default time zone.
        if (timestamp <= 0) {
            return "";
        }
        Date date = new Date(timestamp);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }

    /**
     * 格式化日期
     *
     * @param timestamp 时间戳
     * @return
     */
    public static String formatFullyDateString(long timestamp) {

        if (timestamp <= 0) {
            return "";
        }
        Date date = new Date(timestamp);
        SimpleDateFormat sdf;
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sdf.format(date);
    }
    public static String formatFullyDateStringByFormat(long timestamp, String format) {

        if (timestamp <= 0) {
            return "";
        }
        Date date = new Date(timestamp);
        // A null or empty format falls back to yyyy-MM-dd HH:mm, whereas formatTimestamp2Date
        // returns an empty string for a null format.
        if (TextUtils.isEmpty(format)) {
            format = "yyyy-MM-dd HH:mm";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date);
    }

    public static String formatTimestamp2Date(long timestamp, String format) {
        if (timestamp <= 0 || format == null) {
            return "";
        }
        Date date = new Date(timestamp);
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date);
    }

    public static String formatDateString(final long timestamp, final boolean getTimeOnly) {
        return formatDateString(timestamp, false, getTimeOnly);
    }

    /**
     * Picks a pattern by how the date relates to today. Today gives HH:mm, and yesterday gives
     * YESTERDAY followed by a space and HH:mm, or YESTERDAY alone when useSimpleStr. The same year
     * gives MM-dd HH:mm, or MM-dd when useSimpleStr. Any other year gives yyyy-MM-dd HH:mm, or
     * yyyy-MM-dd when getTimeOnly, which matters only in that case.
     */
    public static String formatDateString(final long timestamp, final boolean useSimpleStr, final boolean getTimeOnly) throws NumberFormatException {
        if (timestamp <= 0) {
            return "";
        }

        Date date = new Date(timestamp);
        SimpleDateFormat sdf;

        String messageDate = new SimpleDateFormat("yyyy-MM-dd").format(date);
        Calendar todayCalendar = Calendar.getInstance();
        String todayStr = new SimpleDateFormat("yyyy-MM-dd").format(todayCalendar.getTime());

        // Moving the calendar back one day gives yesterday's string for comparison. A date later
        // than today in the current year falls into the same-year branch.
        todayCalendar.add(Calendar.DATE, -1);
        String yesteadyStr = new SimpleDateFormat("yyyy-MM-dd").format(todayCalendar.getTime());

        if (TextUtils.equals(messageDate, todayStr)) {
            // 今天
            sdf = new SimpleDateFormat("HH:mm");
        } else if (TextUtils.equals(messageDate, yesteadyStr)) {
            if (useSimpleStr) {
                return YESTERDAY;
            }
            // 昨天
            sdf = new SimpleDateFormat("HH:mm");
            return YESTERDAY + " " + sdf.format(date);
        } else if (TextUtils.equals(messageDate.substring(0, 4), todayStr.substring(0, 4))) {
            if (useSimpleStr) {
                sdf = new SimpleDateFormat("MM-dd");
            } else {
                sdf = new SimpleDateFormat("MM-dd HH:mm");
            }
        } else {
            if (!getTimeOnly) {
                sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            } else {
                sdf = new SimpleDateFormat("yyyy-MM-dd");
            }
        }
        return sdf.format(date);
    }

    /**
     * 判断时间戳是有是 今天
     */
    public static boolean isToday(long messageTimestamp) {
        // There is no guard for zero or negative values: they are formatted like any other
        // timestamp and compared with today's date.
        Date date = new Date(messageTimestamp);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String messageDate = sdf.format(date);

        Date currentDate = new Date();
        String currentDateStr = sdf.format(currentDate);

        return TextUtils.equals(messageDate, currentDateStr);

    }

    public static String formatDurationTime(long durationTime) {
        // Milliseconds are truncated to whole seconds and split into hours, minutes and seconds.
        // 3,725,000 ms gives 1 h 2 min 5 s in the three-unit form, 125,000 ms gives 2 min 5 s, and
        // anything under 1000 ms gives 00 followed by SECOND. The localized unit strings are
        // concatenated into the format pattern itself.
        long hour = durationTime / 1000 / (60 * 60);
        long min = (durationTime / 1000) % (60 * 60) / 60;
        long second = (durationTime / 1000) % (60 * 60) % 60;
        if (hour > 0) {
            return String.format("%02d" + HOUR + "%02d" + MINUTE + "%02d" + SECOND, hour, min, second);
        } else if (min > 0) {
            return String.format("%02d" + MINUTE + "%02d" + SECOND, min, second);
        } else {
            return String.format("%02d" + SECOND, second);
        }

    }

    /**
     * 拼坐席会话关闭消息摘要
     *
     * @param closeType
     * @param agentName
     * @return
     */
    public static String getAgentSessionCloseMessageDigest(int closeType, String agentName, boolean isCommented) {
        // isCommented picks one of two string tables. Close types 0 and 1 and any unknown value
        // share one string, 2 and 3 each have their own, and 4 formats agentName into a transfer
        // string in both tables.
        String agentCloseDigest;
        if (isCommented) {
            switch (closeType) {
                case 0:
                    agentCloseDigest = ProtocolEngine.getContext().getString(R.string.session_is_over);
                    break;
                case 1:
                    agentCloseDigest = ProtocolEngine.getContext().getString(R.string.session_is_over);
                    break;
                case 2:
                    agentCloseDigest = ProtocolEngine.getContext().getString(R.string.close_agent_session_for_user_timeout_commented);
                    break;
                case 3:
                    agentCloseDigest = ProtocolEngine.getContext().getString(R.string.close_agent_session_for_agent_timeout_commented);
                    break;
                case 4:
                    agentCloseDigest = ProtocolEngine.getContext().getString(R.string.close_agent_session_for_chat_transfer_format, agentName);
                    break;
                default:
                    agentCloseDigest = ProtocolEngine.getContext().getString(R.string.session_is_over);
                    break;
            }
        } else {
            switch (closeType) {
                case 0:
                    agentCloseDigest = ProtocolEngine.getContext().getString(R.string.user_close_agent_session);
                    break;
                case 1:
                    agentCloseDigest = ProtocolEngine.getContext().getString(R.string.user_close_agent_session);
                    break;
                case 2:
                    agentCloseDigest = ProtocolEngine.getContext().getString(R.string.close_agent_session_for_user_timeout);
                    break;
                case 3:
                    agentCloseDigest = ProtocolEngine.getContext().getString(R.string.close_agent_session_for_agent_timeout);
                    break;
                case 4:
                    agentCloseDigest = ProtocolEngine.getContext().getString(R.string.close_agent_session_for_chat_transfer_format, agentName);
                    break;
                default:
                    agentCloseDigest = ProtocolEngine.getContext().getString(R.string.user_close_agent_session);
                    break;
            }
        }
        return agentCloseDigest;
    }

    // 获取单条消息的截断位置，无需截断时返回-1
    public static int getOneMessageLength(String content) {
        // Adds 1 for each character that encodes to one byte in the platform default charset and 2
        // for any other, and returns the index to cut at. Once the total exceeds 4000 the current
        // character is excluded, so 4001 one-byte characters give 4000. If the total is between
        // 3994 and 3999 and the next two characters are "/:", the cut goes before them to keep the
        // pair together. -1 means no cut, including for an empty string.
        int lengthc = 0;
        char[] cs = content.toCharArray();
        int len = cs.length;
        for (int i = 0; i < len; i++) {
            if (String.valueOf(cs[i]).getBytes().length == 1) {
                lengthc++;
            } else {
                lengthc += 2;
            }
            // i < len - 2 keeps both look-ahead reads within the array.
            if (lengthc > 3993 && i < len - 2 && lengthc < 4000) {
                if (cs[i + 1] == '/' && cs[i + 2] == ':') {
                    return (i + 1);
                }
            }
            if (lengthc > 4000) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Splits recursively at getOneMessageLength and wraps each piece in a text message, so 9000
     * one-byte characters become pieces of 4000, 4000 and 1000.
     */
    public static ArrayList<MessageBean> splitMessage(String content) {
        int ret = getOneMessageLength(content);
        if (ret == -1) {
            ArrayList<MessageBean> results = new ArrayList<MessageBean>();
            MessageBean msgBean = MessageFactory.createTextMessage(content, null);
            results.add(msgBean);
            return results;
        } else {
            ArrayList<MessageBean> results = new ArrayList<MessageBean>();
            String singleMsg = content.substring(0, ret);
            MessageBean msgBean = MessageFactory.createTextMessage(singleMsg, null);
            results.add(msgBean);
            results.addAll(splitMessage(content.substring(ret)));
            return results;
        }
    }

    /**
     * Keyed by room id, so a later notice for the same room replaces an earlier one. A map is
     * always returned, empty for null or empty input.
     */
    public static HashMap<String, RoomNoticeBean> makeRoomNoticeBeanMap(List<RoomNoticeBean> noticeBeans) {

        HashMap<String, RoomNoticeBean> map = new HashMap<>();

        if (noticeBeans == null || noticeBeans.isEmpty())
            return map;
        for (RoomNoticeBean noticeBean : noticeBeans) {
            map.put(noticeBean.getRoomId(), noticeBean);
        }
        return map;
    }

    /**
     * True only when both jids are non-empty and equal; a null room gives false.
     */
    public static boolean isRoomAdmin(RoomBean room, String myJid) {
        if (room == null)
            return false;
        String adminJid = room.getAdminJid();
        return !TextUtils.isEmpty(adminJid) && !TextUtils.isEmpty(myJid) && adminJid.equals(myJid);
    }

    public static boolean isRoomSubAdmin(RoomBean room, String myJid) {
        if (room == null)
            return false;
        List<String> subAdminJids = room.getSubAdminJidList();
        // Requires a non-null sub-admin list and a non-empty jid, and checks membership with the
        // list's contains.
        return subAdminJids != null && !TextUtils.isEmpty(myJid) && subAdminJids.contains(myJid);
    }
}
