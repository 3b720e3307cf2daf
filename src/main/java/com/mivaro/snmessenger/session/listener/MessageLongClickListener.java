/*
 * Builds and shows the long-press popup menu for one chat message item. Each long click calls
 * addMenu, which first builds every candidate PopMenuItem. It then picks a subset from these
 * inputs: the message's burn flag, sequence number, session type, message type and direction; the
 * room's copy/forward setting; and the enabled feature switches. The chosen items go into a
 * SparseArray keyed by the ORDER_ constants. onLongClick walks that array in ascending key order
 * into a list and hands it to LongClickGridViewPopupMenu, so the key values fix where each item
 * appears. For image and animated-image messages, addEmojiMenuIfNeeded, getImageFile and
 * getFileFromCache look for a local copy of the picture to decide whether an add-to-emoji item is
 * offered.
 */
package com.mivaro.snmessenger.session.listener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import com.mivaro.imengine.FunctionManager;
import com.mivaro.imengine.entity.tcp.ext.AudioMessageJex;
import com.mivaro.imengine.entity.tcp.ext.ImageMessageJex;
import com.mivaro.imengine.entity.tcp.ext.ServiceMessageJex;
import com.mivaro.imengine.entity.tcp.ext.VoteMessageJex;
import com.mivaro.imengine.entity.tcp.ext.WorkCardMessageJex;
import com.mivaro.imengine.entity.tcp.ext.sub.ServiceWorkCardMessageSubJex;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.FileDownloadBean;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.RoomBean;
import com.mivaro.imengine.util.CommonUtils;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.cache.RoomCache;
import com.mivaro.logic.db.manager.storage.FileDownloadStorage;
import com.mivaro.logreporting.LogReportingManager;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.duu.CreateAndSendDuuMessageActivity;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.session.SessionTools;
import com.mivaro.snmessenger.session.listener.ListenerFactory.ReportMsgListener;
import com.mivaro.snmessenger.session.viewprovider.MessageCallBack;
import com.mivaro.snmessenger.session.viewprovider.SessionViewHolder;
import com.mivaro.snmessenger.voice.AsrController;
import com.mivaro.snmessenger.widget.LongClickGridViewPopupMenu;
import com.mivaro.snmessenger.widget.PopMenuItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 消息item长按事件监听器
 */
public class MessageLongClickListener implements View.OnLongClickListener {
    public static final String TAG = MessageLongClickListener.class.getSimpleName();

    /**
     * Message row this listener was built for. addMenu returns false when it is null, so the long
     * click is not consumed and no menu appears.
     */
    private SessionItemEntity mEntity;
    private SessionViewHolder mViewHolder;
    private Context mContext;
    /**
     * Position passed on to the forward and favorite listeners. It is -1 when the constructor used
     * did not supply one.
     */
    private int mPos;
    /**
     * Receives refresh, batch-select and session-name calls. addMenu dereferences it while
     * building items, before any early return, so it must be non-null whenever the entity is
     * non-null.
     */
    private MessageCallBack mMessageCallBack;
    // 是否 点击语音消息文本
    private boolean mClickAsrText;
    // 消息长按弹框
    private LongClickGridViewPopupMenu popUpMenu;
    /**
     * Reused across long clicks. It is cleared and refilled from mMenuOrderArray each time before
     * a new popup is built.
     */
    private List<PopMenuItem> list = new ArrayList<>();

    /**
     * Keys into mMenuOrderArray. SparseArray keeps its keys sorted, so these values set the
     * left-to-right order of items in the popup. An item put under a key shows at that key's
     * place, and a second put under the same key replaces the first. Only the relative order
     * matters: when both are present, ORDER_COPY (7) shows before ORDER_DELETE (30).
     */
    private static final int ORDER_SILENT_PLAY = 1;
    private static final int ORDER_EAR_PHONE = 2;
    private static final int ORDER_SPEAKER_PHONE = 3;
    private static final int ORDER_CONVERT_TEXT = 4;
    private static final int ORDER_STOP_CONVERSION = 5;
    private static final int ORDER_FOLD_UP_TEXT = 6;
    private static final int ORDER_COPY = 7;
    private static final int ORDER_FORWARD = 8;
    private static final int ORDER_QUOTE = 9;
    private static final int ORDER_REPLY = 10;
    private static final int ORDER_EDIT = 11;
    private static final int ORDER_SELECT_MORE = 12;
    private static final int ORDER_RECALL = 13;
    private static final int ORDER_CREATE_ROOM_REPORT = 14;
    private static final int ORDER_CREATE_DUU = 15;
    private static final int ORDER_LATER = 16;
    private static final int ORDER_CREATE_ROOMTODO = 17;
    private static final int ORDER_CREATE_WORK_TASK = 18;
    private static final int ORDER_FAVORITE = 19;
    private static final int ORDER_VIEW_ALBUM = 20;
    private static final int ORDER_COPY_TO_WD = 21;
    private static final int ORDER_ADD_TO_EMOJI = 22;
    private static final int ORDER_SAVE_OFFLINE_TO_CLOUD = 23;
    private static final int ORDER_SAVE_CLOUD_TO_CLOUD = 24;
    private static final int ORDER_SAVE_TO_EMAIL = 25;
    private static final int ORDER_SHARE_TO_FRIEND_CIRCLE = 26;
    private static final int ORDER_SHARE_TO_FORUM = 27;
    private static final int ORDER_CREATE_TASK = 28;
    private static final int ORDER_CANCEL = 29;
    private static final int ORDER_DELETE = 30;
    private static final int	ORDER_REPORT_MSG = 31;
    /**
     * Replaced with a fresh array on every addMenu call, so items from an earlier long press never
     * carry over.
     */
    private SparseArray<PopMenuItem> mMenuOrderArray;

    /**
     * Set only by the five-argument constructor. When either flag is true, addMenu returns early
     * with a fixed small menu and skips every message-type rule.
     */
    private boolean isFromWorkCardChat = false;
    private boolean isFromWorkCardList = false;

    /**
     * No position, not the recognized-text area, and no view holder.
     */
    public MessageLongClickListener(Context context, SessionItemEntity entity, MessageCallBack messageCallBack) {
        this(context, entity, -1, false, messageCallBack, null);
    }

    /**
     * The flags are assigned after delegation; the other constructors leave both false.
     */
    public MessageLongClickListener(Context context, SessionItemEntity entity, MessageCallBack messageCallBack, boolean isFromWorkCardChat, boolean isFromWorkCardList) {
        this(context, entity, -1, false, messageCallBack, null);
        this.isFromWorkCardChat = isFromWorkCardChat;
        this.isFromWorkCardList = isFromWorkCardList;
    }

    /**
     * Supplies the position that the forward and favorite listeners receive.
     */
    public MessageLongClickListener(Context context, SessionItemEntity entity, int position, MessageCallBack messageCallBack) {
        this(context, entity, position, false, messageCallBack, null);
    }

    /**
     * For long presses on a voice message's recognized text. With isClickAsrText true, message
     * type 6 gets copy/forward and fold/stop items instead of playback items, and the closing
     * select-more rule is skipped.
     */
    public MessageLongClickListener(Context context, SessionItemEntity entity, boolean isClickAsrText, MessageCallBack messageCallBack) {
        this(context, entity, -1, isClickAsrText, messageCallBack, null);
    }

    /**
     * Supplies the view holder that the silent-play item's VideoClickListener receives.
     */
    public MessageLongClickListener(Context context, SessionItemEntity entity, MessageCallBack messageCallBack, SessionViewHolder viewHolder) {
        this(context, entity, -1, false, messageCallBack, viewHolder);
    }

    /**
     * All public constructors delegate here. Fields are only assigned; nothing is validated.
     */
    private MessageLongClickListener(Context context, SessionItemEntity entity, int pos, boolean clickAsrText, MessageCallBack messageCallBack,
            SessionViewHolder viewHolder) {
        mEntity = entity;
        mContext = context;
        mPos = pos;
        mMessageCallBack = messageCallBack;
        mClickAsrText = clickAsrText;
        mViewHolder = viewHolder;
    }

    /**
     * Fills mMenuOrderArray for the current message. It returns false only when there is no
     * entity. A true result does not mean items were added: a positive sequence number with
     * session type 4, for example, returns with the array empty.
     */
    private boolean addMenu() {
        if(mEntity == null){
            return false;
        }
        mMenuOrderArray = new SparseArray<>();
        // msg and sessionId are final so the inline click handlers below can capture them.
        final MessageBean msg = mEntity.getMessage();
        final String sessionId = mEntity.getSessionId();
        // Every candidate item is built up front, whether or not it is used; the rules further
        // down only decide which ones go into the array.
        PopMenuItem silentPlay = new PopMenuItem(R.string.ttf_not_voice, R.string.silent_play, new com.mivaro.snmessenger.session.listener.ListenerFactory.VideoClickListener(mContext, mEntity, mViewHolder, true));
        PopMenuItem earPhone = new PopMenuItem(R.string.ttf_earphone, R.string.receiver_playback, new com.mivaro.snmessenger.session.listener.ListenerFactory.EarphoneListener(mContext, mEntity));
        PopMenuItem speakPhone = new PopMenuItem(R.string.ttf_voice, R.string.speaker_play, new com.mivaro.snmessenger.session.listener.ListenerFactory.SpeakerphoneListener(mContext, mEntity));
        PopMenuItem convertText = new PopMenuItem(R.string.ttf_convert_text_1, R.string.convert_text, new com.mivaro.snmessenger.session.listener.ListenerFactory.ConvertTextListener(mContext, mEntity,
                mMessageCallBack));
        // Cancels speech recognition for this message, drops the entity's recognized text and asks
        // the list to redraw.
        PopMenuItem stopConversion = new PopMenuItem(R.string.ttf_stop_conversion_1, R.string.stop_conversion,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        AsrController.getInstance().cancel(msg.getMsgId());
                        mEntity.setAsrText(null);
                        mMessageCallBack.refreshMessages();
                    }
                });
        // Hides recognized text by clearing it on the entity and redrawing. Unlike stopConversion,
        // it does not call AsrController.
        PopMenuItem foldUpText = new PopMenuItem(R.string.ttf_fold_up_text_solid, R.string.fold_up_text, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mEntity.setAsrText(null);
                mMessageCallBack.refreshMessages();
            }
        });
        // copy and copyText, like quote and quoteText, share the same listener type and label and
        // differ only in their icon resource.
        PopMenuItem copy = new PopMenuItem(R.string.ttf_copy, R.string.copy, new com.mivaro.snmessenger.session.listener.ListenerFactory.CopyListener(mEntity, isFromWorkCardChat));
        PopMenuItem copyText = new PopMenuItem(R.string.ttf_file, R.string.copy, new com.mivaro.snmessenger.session.listener.ListenerFactory.CopyListener(mEntity, isFromWorkCardChat));
        PopMenuItem forward = new PopMenuItem(R.string.ttf_forward, R.string.forward, new com.mivaro.snmessenger.session.listener.ListenerFactory.ForwardListener(mContext, mEntity, mPos,
                mClickAsrText));
        PopMenuItem quote = new PopMenuItem(R.string.ttf_quote_1, R.string.quote, new com.mivaro.snmessenger.session.listener.ListenerFactory.QuoteListener(mEntity, mMessageCallBack, isFromWorkCardChat));
        PopMenuItem quoteText = new PopMenuItem(R.string.ttf_quote_text, R.string.quote, new com.mivaro.snmessenger.session.listener.ListenerFactory.QuoteListener(mEntity, mMessageCallBack, isFromWorkCardChat));
        PopMenuItem reply = new PopMenuItem(R.string.ttf_comment, R.string.reply, new com.mivaro.snmessenger.session.listener.ListenerFactory.ReplyListener(mEntity, mMessageCallBack));
        PopMenuItem edit = new PopMenuItem(R.string.ttf_edit_publish, R.string.edit, new com.mivaro.snmessenger.session.listener.ListenerFactory.EditPictureListener(mContext, mEntity));
        // Logs an event code chosen in this order: work card chat first, then group chat,
        // otherwise the remaining code. It then switches the list into batch mode, starting from
        // this message.
        PopMenuItem selectMore = new PopMenuItem(R.string.ttf_more_1, R.string.select_more, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isFromWorkCardChat){
                    LogReportingManager.getInstance().setCustomClickEvent("12_5_9");
                }else if (ProtocolUtils.isGroupChatSession(sessionId)) {
                    LogReportingManager.getInstance().setCustomClickEvent("6_9_11");
                } else {
                    LogReportingManager.getInstance().setCustomClickEvent("5_3_9");
                }
                mMessageCallBack.switchToBatchOperate(mEntity.getMessage());
            }
        });
        PopMenuItem recall = new PopMenuItem(R.string.ttf_recall, R.string.recall, new com.mivaro.snmessenger.session.listener.ListenerFactory.RecallListener(mContext, mEntity, mMessageCallBack));
        // Logs an event code chosen by whether the session is a group chat, then opens
        // CreateAndSendDuuMessageActivity with the message digest as extra text.
        PopMenuItem duu = new PopMenuItem(R.string.ttf_duu_1, R.string.duu, view -> {
            if (ProtocolUtils.isGroupChatSession(sessionId)) {
                LogReportingManager.getInstance().setCustomClickEvent("6_9_1");
            } else {
                LogReportingManager.getInstance().setCustomClickEvent("5_3_1");
            }
            Intent intent = new Intent(mContext, CreateAndSendDuuMessageActivity.class);
            intent.putExtra(EventUtils.EXTRA_CREATE_DUU_TEXT, mEntity.getMessageJex().getMessageDigest());
            mContext.startActivity(intent);
        });
        // getSessionName is called here, at build time, for later, createTask and createRoomToDo,
        // even when those items end up unused.
        PopMenuItem later = new PopMenuItem(R.string.ttf_later_1, R.string.later,new com.mivaro.snmessenger.session.listener.ListenerFactory.LaterListener(mContext, mEntity,
                mMessageCallBack.getSessionName(), mEntity.getSessionId()));
        PopMenuItem favorite = new PopMenuItem(R.string.ttf_favorite, R.string.favorite, new com.mivaro.snmessenger.session.listener.ListenerFactory.FavoriteListener(mContext, mEntity, mPos));
        PopMenuItem viewAlbum = new PopMenuItem(R.string.ttf_notebook, R.string.view_album, new com.mivaro.snmessenger.session.listener.ListenerFactory.ViewEmojiAlbumListener(mContext,
                mMessageCallBack, mEntity));
        PopMenuItem copyToWd = new PopMenuItem(R.string.ttf_copy, R.string.copy_to_group_online_document, new com.mivaro.snmessenger.session.listener.ListenerFactory.CopyToWdListener(mEntity));
        PopMenuItem saveOfflineToCloud = new PopMenuItem(R.string.ttf_cloud, R.string.transfer_to_cloud, new com.mivaro.snmessenger.session.listener.ListenerFactory.SaveOfflineToCloudListener(
                mEntity));
        PopMenuItem saveCloudToCloud = new PopMenuItem(R.string.ttf_cloud, R.string.transfer_to_cloud, new com.mivaro.snmessenger.session.listener.ListenerFactory.SaveCloudToCloudListener(
                mEntity));
        PopMenuItem saveToEmail = new PopMenuItem(R.string.ttf_email, R.string.transfer_to_email, new com.mivaro.snmessenger.session.listener.ListenerFactory.SendToEmailListener(mEntity));
        PopMenuItem shareToFriendCircle = new PopMenuItem(R.string.ttf_share_to_friend_circle, R.string.share_to_friend_circle,
                new com.mivaro.snmessenger.session.listener.ListenerFactory.ShareToFriendCircleListener(mContext, mEntity, false));
        PopMenuItem shareToForum = new PopMenuItem(R.string.ttf_share_to_forum, R.string.share_to_forum, new com.mivaro.snmessenger.session.listener.ListenerFactory.ShareToFriendCircleListener(
                mContext, mEntity, true));
        PopMenuItem createTask = new PopMenuItem(R.string.ttf_create_task, R.string.create, new com.mivaro.snmessenger.session.listener.ListenerFactory.CreateTaskListener(mContext, mEntity,
                mMessageCallBack.getSessionName()));
        PopMenuItem cancel = new PopMenuItem(R.string.ttf_cancel, R.string.cancel, new com.mivaro.snmessenger.session.listener.ListenerFactory.CancelListener(mEntity));
        PopMenuItem delete = new PopMenuItem(R.string.ttf_delete_1, R.string.delete, new com.mivaro.snmessenger.session.listener.ListenerFactory.DeleteListener(mContext, mEntity));
        PopMenuItem reportMsg = new PopMenuItem(R.string.ttf_report_msg, R.string.report, new ReportMsgListener(mContext, mEntity));
        PopMenuItem createRoomToDo = new PopMenuItem(R.string.ttf_room_todo, R.string.group_to_do,
                new com.mivaro.snmessenger.session.listener.ListenerFactory.CreateRoomToDoListener(mContext, mEntity, mMessageCallBack.getSessionName()));
        PopMenuItem createRoomReport = new PopMenuItem(R.string.ttf_room_todo, R.string.group_work_report,
                new com.mivaro.snmessenger.session.listener.ListenerFactory.CreateRoomReportListener(mContext, mEntity, mMessageCallBack));
        // The only item here that gets an image resource through setIvResId.
        createRoomReport.setIvResId(R.drawable.icon_room_report_normal);
        PopMenuItem createWorkTask = new PopMenuItem(R.string.ttf_work_task, R.string.work_task,
                new com.mivaro.snmessenger.session.listener.ListenerFactory.CreateWorkTaskListener(mContext, mEntity, mMessageCallBack));

        // 工作卡片消息聊天详情界面
        if(isFromWorkCardChat){
            // 复制
            mMenuOrderArray.put(ORDER_COPY, copyText);
            // 引用
            mMenuOrderArray.put(ORDER_FORWARD, quoteText);
            // 批量
            mMenuOrderArray.put(ORDER_FAVORITE, selectMore);
            // Work card chat: copyText under key 7, quoteText under key 8 and selectMore under key
            // 19. They show in that order, and no other rule runs.
            return true;
        }

        // 工作卡片列表长按弹框
        if(isFromWorkCardList){
            // 转发
            mMenuOrderArray.put(ORDER_FORWARD, forward);
            // Work card list: forward is the only item.
            return true;
        }

        // 如果是阅后即焚：只显示 删除、多选
        if(msg.isBurnMsg()){
            // Keys 12 and 30 place select-more before delete in the popup.
            mMenuOrderArray.put(ORDER_DELETE, delete);
            mMenuOrderArray.put(ORDER_SELECT_MORE, selectMore);
            return true;
        }

        // Copy and forward default to allowed. Only a group chat whose room is found in RoomCache
        // can turn them off through its copy-forward flag; an uncached group room keeps them on.
        String jid = ProtocolUtils.getJidBySessionId(sessionId);
        RoomBean roomBean = null;
        boolean isSupportCopyAndForward = true;
        if(ProtocolUtils.isGroupChatJid(jid)){
            roomBean = RoomCache.get(jid);
            if(roomBean != null){
                isSupportCopyAndForward = roomBean.isCopyForwardEnable();
            }
        }
        int sessionType = ProtocolUtils.getSessionTypeBySessionId(sessionId);
        // Recall needs a session type other than 3, plus either room-admin rights for the current
        // user or direction 1. Example: session type 1, direction 0, user not admin gives false;
        // the same message with the user as admin gives true.
        boolean canRecall = sessionType != 3 && (SessionTools.isCurrentUserRoomAdmin(sessionId) || msg.getDirection() == 1);
        // Positive sequence numbers go on to the per-type rules. The exception is session type 4,
        // which returns with an empty array, so the long click is consumed but no popup shows.
        if (msg.getSeq() > 0L) {
            if (sessionType == 4) {
                return true;
            }
        } else {
            // Sequence -1 adds cancel, and for session type 4 that is the whole menu. Any other
            // non-positive value skips cancel.
            if(msg.getSeq() == -1L){
                mMenuOrderArray.put(ORDER_CANCEL, cancel);
                if (sessionType == 4) {
                    return true;
                }
            }

            // Every non-positive sequence ends in this block and never reaches the per-type
            // switch. It gets delete, plus select-more for session types 0, 1 and 3 outside
            // message types 99, 23 and 104. Example: sequence 0, session type 1, type 0 gives
            // select-more (12) then delete (30).
            mMenuOrderArray.put(ORDER_DELETE, delete);
            if ((sessionType == 0 || sessionType == 1 || sessionType == 3)
                    && msg.getMsgType() != 99 &&
                    msg.getMsgType() != 23 &&
                    msg.getMsgType() != 104) {
                mMenuOrderArray.put(ORDER_SELECT_MORE, selectMore);
            }
            return true;
        }

        // Per-type rules. Many cases add forward only when copy/forward is allowed and recall only
        // when canRecall, and they usually add delete. Types not listed fall to default and get
        // nothing here, leaving at most the select-more added after the switch.
        switch (msg.getMsgType()) {
            case 0:
            case 32:
                // Creating a duu from text is offered only while the DUU_MSG feature switch is on.
                if (FunctionManager.isFunctionEnabled("DUU_MSG")) {
                    mMenuOrderArray.put(ORDER_CREATE_DUU, duu);
                }
                if (isSupportCopyAndForward) {
                    mMenuOrderArray.put(ORDER_COPY, copy);
                    mMenuOrderArray.put(ORDER_FORWARD, forward);
                }
                mMenuOrderArray.put(ORDER_FAVORITE, favorite);
                if (canRecall) {
                    mMenuOrderArray.put(ORDER_RECALL, recall);
                }
                mMenuOrderArray.put(ORDER_LATER, later);
                // Session types 0 and 1 both add quote, room report and work task. Only type 1
                // adds reply (for direction 0) and room to-do. Other session types get none of
                // these.
                if (sessionType == 0) {
                    mMenuOrderArray.put(ORDER_QUOTE, quote);
                    mMenuOrderArray.put(ORDER_CREATE_ROOM_REPORT, createRoomReport);
                    mMenuOrderArray.put(ORDER_CREATE_WORK_TASK, createWorkTask);
                } else if (sessionType == 1) {
                    if (msg.getDirection() == 0) {
                        mMenuOrderArray.put(ORDER_REPLY, reply);
                    }
                    mMenuOrderArray.put(ORDER_CREATE_ROOMTODO, createRoomToDo);
                    mMenuOrderArray.put(ORDER_QUOTE, quote);
                    mMenuOrderArray.put(ORDER_CREATE_ROOM_REPORT, createRoomReport);
                    mMenuOrderArray.put(ORDER_CREATE_WORK_TASK, createWorkTask);
                }
                mMenuOrderArray.put(ORDER_CREATE_TASK, createTask);
                mMenuOrderArray.put(ORDER_DELETE, delete);
                // Report needs the REPORT_MSG feature, direction 0 and session type 1, all at
                // once.
                if (FunctionManager.isFunctionEnabled("REPORT_MSG") && msg.getDirection() == 0 && sessionType == 1) {
                    mMenuOrderArray.put(ORDER_REPORT_MSG, reportMsg);
                }
                break;
            case 1:
                // Type 1 uses the text variants copyText and quoteText and has no duu, room report
                // or work-task items.
                if (isSupportCopyAndForward) {
                    mMenuOrderArray.put(ORDER_COPY, copyText);
                    mMenuOrderArray.put(ORDER_FORWARD, forward);
                }
                mMenuOrderArray.put(ORDER_FAVORITE, favorite);
                if (canRecall) {
                    mMenuOrderArray.put(ORDER_RECALL, recall);
                }
                mMenuOrderArray.put(ORDER_LATER, later);
                if (sessionType == 0) {
                    mMenuOrderArray.put(ORDER_QUOTE, quoteText);
                } else if (sessionType == 1) {
                    if (msg.getDirection() == 0) {
                        mMenuOrderArray.put(ORDER_REPLY, reply);
                    }
                    mMenuOrderArray.put(ORDER_QUOTE, quoteText);
                }
                mMenuOrderArray.put(ORDER_CREATE_TASK, createTask);
                mMenuOrderArray.put(ORDER_DELETE, delete);
                break;
            case 3:// 图片消息
            case 4:// 动图
                // Types 3 and 4 must carry an ImageMessageJex, or this cast throws
                // ClassCastException.
                ImageMessageJex imageMsgJex = (ImageMessageJex) mEntity.getMessageJex();
                // May add the add-to-emoji item at key 22, depending on whether a local copy of
                // the picture exists and on its size.
                addEmojiMenuIfNeeded(mMenuOrderArray);
                // Viewing the emoji album needs a non-empty packet id on the image payload.
                if (!TextUtils.isEmpty(imageMsgJex.getPacketId())) {
                    mMenuOrderArray.put(ORDER_VIEW_ALBUM, viewAlbum);
                }
                if (isSupportCopyAndForward) {
                    mMenuOrderArray.put(ORDER_COPY, copy);
                    mMenuOrderArray.put(ORDER_FORWARD, forward);
                }
                mMenuOrderArray.put(ORDER_FAVORITE, favorite);
                if(msg.getMsgType() == 3){// 只有图片才支持编辑
                    mMenuOrderArray.put(ORDER_EDIT, edit);
                }
                if (canRecall) {
                    mMenuOrderArray.put(ORDER_RECALL, recall);
                }
                // The PAN feature switch controls the transfer-to-cloud item here and in types 5,
                // 7 and 10.
                if (FunctionManager.isFunctionEnabled("PAN")) {
                    mMenuOrderArray.put(ORDER_SAVE_OFFLINE_TO_CLOUD, saveOfflineToCloud);
                }
                mMenuOrderArray.put(ORDER_CREATE_TASK, createTask); // 创建任务
                mMenuOrderArray.put(ORDER_QUOTE, quote);
                // Reply is added only in session type 1 for direction 0, the same condition the
                // text cases use.
                if (sessionType == 1 && msg.getDirection() == 0) {
                    mMenuOrderArray.put(ORDER_REPLY, reply);
                }
                mMenuOrderArray.put(ORDER_DELETE, delete);
                break;
            case 5:
                if (isSupportCopyAndForward) {
                    mMenuOrderArray.put(ORDER_FORWARD, forward);
                }
                if (sessionType == 1) {
                    mMenuOrderArray.put(ORDER_CREATE_ROOMTODO, createRoomToDo);
                }
                // Favorite is withheld once the entity is marked recalled.
                if (!mEntity.isRecalled()) {
                    mMenuOrderArray.put(ORDER_FAVORITE, favorite);
                }
                if (canRecall) {
                    mMenuOrderArray.put(ORDER_RECALL, recall);
                }
                if (FunctionManager.isFunctionEnabled("PAN")) {
                    mMenuOrderArray.put(ORDER_SAVE_OFFLINE_TO_CLOUD, saveOfflineToCloud);
                }
                // FILE_MAIL enables the transfer-to-email item, as it does in types 7 and 10.
                if (FunctionManager.isFunctionEnabled("FILE_MAIL")) {
                    mMenuOrderArray.put(ORDER_SAVE_TO_EMAIL, saveToEmail);
                }
                mMenuOrderArray.put(ORDER_CREATE_TASK, createTask);
                mMenuOrderArray.put(ORDER_DELETE, delete);
                break;
            case 6:// 语音消息

                // Long press landed on the recognized text, not the voice bubble.
                if (mClickAsrText) {

                    if (isSupportCopyAndForward) {
                        mMenuOrderArray.put(ORDER_COPY, copy);
                        mMenuOrderArray.put(ORDER_FORWARD, forward);
                    }

                    // While recognition for this message is still running, stop is offered instead
                    // of fold.
                    if (!AsrController.getInstance().isListening(msg.getMsgId())) {
                        mMenuOrderArray.put(ORDER_FOLD_UP_TEXT, foldUpText);
                    } else {
                        mMenuOrderArray.put(ORDER_STOP_CONVERSION, stopConversion);
                    }
                } else {
                    // Offers the opposite of the current playback mode. In earphone mode only the
                    // speaker item appears; in any other mode, including an unset one, only the
                    // earphone item appears.
                    if (TextUtils.equals(SessionTools.getSessionAudioMsgPlayMode(mContext), "earphone")) {
                        mMenuOrderArray.put(ORDER_SPEAKER_PHONE, speakPhone);
                    } else {
                        mMenuOrderArray.put(ORDER_EAR_PHONE, earPhone);
                    }

                    // 如果音频文件已下载或有本地文件，才显示转文字按钮
                    FileDownloadBean fileDownloadBean = FileDownloadStorage
                            .getDownloadFile(((AudioMessageJex) mEntity.getMessageJex()).getUrl());
                    if (FunctionManager.isFunctionEnabled("ASR_AUDIO_FILE") && (fileDownloadBean != null || !TextUtils.isEmpty(msg
                            .getLocalUploadPath()))
                            && !AsrController.getInstance().isListening()) {
                        mMenuOrderArray.put(ORDER_CONVERT_TEXT, convertText);
                    }

                    // Voice messages add forward only for direction 1.
                    if (msg.getDirection() == 1 && isSupportCopyAndForward) {
                        mMenuOrderArray.put(ORDER_FORWARD, forward);
                    }

                    if (canRecall) {
                        mMenuOrderArray.put(ORDER_RECALL, recall);
                    }

                    mMenuOrderArray.put(ORDER_DELETE, delete);
                }
                break;
            case 7:// 视频消息
                if (isSupportCopyAndForward) {
                    mMenuOrderArray.put(ORDER_FORWARD, forward);
                }
                // Key 1 makes silent play the first item of a video menu.
                mMenuOrderArray.put(ORDER_SILENT_PLAY, silentPlay);
                if (canRecall) {
                    mMenuOrderArray.put(ORDER_RECALL, recall);
                }
                if (FunctionManager.isFunctionEnabled("PAN")) {
                    mMenuOrderArray.put(ORDER_SAVE_OFFLINE_TO_CLOUD, saveOfflineToCloud);
                }
                if (FunctionManager.isFunctionEnabled("FILE_MAIL")) {
                    mMenuOrderArray.put(ORDER_SAVE_TO_EMAIL, saveToEmail);
                }
                mMenuOrderArray.put(ORDER_DELETE, delete);
                break;
            case 8:
            case 9:
            case 40:
            // These four types share one rule: forward if allowed, recall if allowed, then delete.
            case 91: {
                if (isSupportCopyAndForward) {
                    mMenuOrderArray.put(ORDER_FORWARD, forward);
                }
                if (canRecall) {
                    mMenuOrderArray.put(ORDER_RECALL, recall);
                }
                mMenuOrderArray.put(ORDER_DELETE, delete);
                break;
            }
            case 10: {
                if (isSupportCopyAndForward) {
                    mMenuOrderArray.put(ORDER_FORWARD, forward);
                }
                if (sessionType == 1) {
                    mMenuOrderArray.put(ORDER_CREATE_ROOMTODO, createRoomToDo);
                }
                mMenuOrderArray.put(ORDER_FAVORITE, favorite);
                if (canRecall) {
                    mMenuOrderArray.put(ORDER_RECALL, recall);
                }
                if (FunctionManager.isFunctionEnabled("PAN")) {
                    mMenuOrderArray.put(ORDER_SAVE_OFFLINE_TO_CLOUD, saveOfflineToCloud);
                }
                if (FunctionManager.isFunctionEnabled("FILE_MAIL")) {
                    mMenuOrderArray.put(ORDER_SAVE_TO_EMAIL, saveToEmail);
                }
                mMenuOrderArray.put(ORDER_CREATE_TASK, createTask);
                mMenuOrderArray.put(ORDER_DELETE, delete);
                break;
            }
            case 11:
                // Save-cloud-to-cloud only for direction 0 with the PAN feature on.
                if(msg.getDirection() == 0 && FunctionManager.isFunctionEnabled("PAN")){
                    mMenuOrderArray.put(ORDER_SAVE_CLOUD_TO_CLOUD, saveCloudToCloud);
                }

                if (isSupportCopyAndForward) {
                    mMenuOrderArray.put(ORDER_FORWARD, forward);
                }

                mMenuOrderArray.put(ORDER_FAVORITE, favorite);
                if (canRecall) {
                    mMenuOrderArray.put(ORDER_RECALL, recall);
                }

                mMenuOrderArray.put(ORDER_DELETE, delete);
                break;
            case 16:
            case 17:
            case 19:
            case 22: {
                // A security flag on the message removes forward for these types, whatever the
                // room allows.
                if (!msg.isSecurity() && isSupportCopyAndForward) {
                    mMenuOrderArray.put(ORDER_FORWARD, forward);
                }
                if (canRecall) {
                    mMenuOrderArray.put(ORDER_RECALL, recall);
                }
                mMenuOrderArray.put(ORDER_DELETE, delete);
                break;
            }
            case 18:
            case 20: {
                // Here the security flag and room setting gate favorite as well as forward.
                if (!msg.isSecurity() && isSupportCopyAndForward) {
                    mMenuOrderArray.put(ORDER_FORWARD, forward);
                    mMenuOrderArray.put(ORDER_FAVORITE, favorite);
                }
                if (canRecall) {
                    mMenuOrderArray.put(ORDER_RECALL, recall);
                }
                mMenuOrderArray.put(ORDER_DELETE, delete);
                break;
            }
            case 21: {
                if (!msg.isSecurity() && isSupportCopyAndForward) {
                    mMenuOrderArray.put(ORDER_COPY, copy);
                    mMenuOrderArray.put(ORDER_FORWARD, forward);
                }
                if (canRecall) {
                    mMenuOrderArray.put(ORDER_RECALL, recall);
                }
                mMenuOrderArray.put(ORDER_DELETE, delete);
                break;
            }
            case 23:
            case 99: //工作卡片消息
                WorkCardMessageJex workCardMessageJex;
                // The work card payload can arrive wrapped as a ServiceMessageJex sub-payload or
                // directly. Any other payload falls back to a new WorkCardMessageJex so isForward
                // can still be read without a null check.
                if (mEntity.getMessageJex() instanceof ServiceMessageJex) {
                    ServiceWorkCardMessageSubJex serviceWorkCardMessageSubJex = (ServiceWorkCardMessageSubJex) ((ServiceMessageJex) mEntity
                            .getMessageJex()).getSubJex();
                    workCardMessageJex = serviceWorkCardMessageSubJex.getWorkCardMessageJex();
                } else if (mEntity.getMessageJex() instanceof WorkCardMessageJex) {
                    workCardMessageJex = (WorkCardMessageJex) mEntity.getMessageJex();
                } else {
                    workCardMessageJex = new WorkCardMessageJex();
                }

                if (workCardMessageJex.isForward() && isSupportCopyAndForward) {
                    mMenuOrderArray.put(ORDER_FORWARD, forward);
                }

                mMenuOrderArray.put(ORDER_DELETE, delete);

                if (canRecall) {
                    mMenuOrderArray.put(ORDER_RECALL, recall);
                }

                break;
            case 31: // 投票消息
                // Assumes type 31 carries a VoteMessageJex. Only sharing-mode votes add forward
                // and a share item. The moment share wins over the forum share when both features
                // are on, so at most one share item appears.
                if(((VoteMessageJex) mEntity.getMessageJex()).isSharingMode()){
                    if (isSupportCopyAndForward) {
                        mMenuOrderArray.put(ORDER_FORWARD, forward);
                    }
                    if (FunctionManager.isFunctionEnabled("WEIBO_MOMENT")) {
                        mMenuOrderArray.put(ORDER_SHARE_TO_FRIEND_CIRCLE, shareToFriendCircle);
                    } else if (FunctionManager.isFunctionEnabled("BBS")) {
                        mMenuOrderArray.put(ORDER_SHARE_TO_FORUM, shareToForum);
                    }
                }
                mMenuOrderArray.put(ORDER_DELETE, delete);
                break;
            case 41: {
                if (isSupportCopyAndForward) {
                    mMenuOrderArray.put(ORDER_FORWARD, forward);
                }
                mMenuOrderArray.put(ORDER_FAVORITE, favorite);
                if (canRecall) {
                    mMenuOrderArray.put(ORDER_RECALL, recall);
                }
                mMenuOrderArray.put(ORDER_DELETE, delete);
                break;
            }
            case 78: {
                // Type 78 adds quote and delete without consulting the room setting or canRecall.
                mMenuOrderArray.put(ORDER_QUOTE, quote);
                mMenuOrderArray.put(ORDER_DELETE, delete);
                break;
            }
            case 80:
            case 81:
            case 82:
            case 83: {
                // These types add copy only when the room allows it; there is no forward.
                if (isSupportCopyAndForward) {
                    mMenuOrderArray.put(ORDER_COPY, copy);
                }
                mMenuOrderArray.put(ORDER_DELETE, delete);
                break;
            }
            case 84: {
                if (isSupportCopyAndForward) {
                    mMenuOrderArray.put(ORDER_FORWARD, forward);
                }
                if (canRecall) {
                    mMenuOrderArray.put(ORDER_RECALL, recall);
                }
                mMenuOrderArray.put(ORDER_DELETE, delete);
                break;
            }
            case 86:
            case 88:
            case 92: {
                if (isSupportCopyAndForward) {
                    mMenuOrderArray.put(ORDER_FORWARD, forward);
                }
                mMenuOrderArray.put(ORDER_QUOTE, quote);
                mMenuOrderArray.put(ORDER_DELETE, delete);
                break;
            }
            case 89: {
                // A security flag withholds copy, forward and favorite. The copy item is stored
                // under ORDER_CONVERT_TEXT (4), so it shows before forward (8).
                if (!msg.isSecurity()) {
                    if (isSupportCopyAndForward) {
                        mMenuOrderArray.put(ORDER_CONVERT_TEXT, copyText);
                        mMenuOrderArray.put(ORDER_FORWARD, forward);
                    }
                    mMenuOrderArray.put(ORDER_FAVORITE, favorite);
                }

                if (canRecall) {
                    mMenuOrderArray.put(ORDER_RECALL, recall);
                }

                mMenuOrderArray.put(ORDER_DELETE, delete);
                break;
            }
            case 95: {
                if (!msg.isSecurity() && isSupportCopyAndForward) {
                    mMenuOrderArray.put(ORDER_FORWARD, forward);
                }
                if (canRecall) {
                    mMenuOrderArray.put(ORDER_RECALL, recall);
                }
                mMenuOrderArray.put(ORDER_DELETE, delete);
                break;
            }
            case 96: {
                if (canRecall) {
                    mMenuOrderArray.put(ORDER_RECALL, recall);
                }
                mMenuOrderArray.put(ORDER_DELETE, delete);
                break;
            }
            case 104: {
                if (isSupportCopyAndForward) {
                    mMenuOrderArray.put(ORDER_FORWARD, forward);
                }
                mMenuOrderArray.put(ORDER_QUOTE, quoteText);
                if (canRecall) {
                    mMenuOrderArray.put(ORDER_RECALL, recall);
                }
                mMenuOrderArray.put(ORDER_DELETE, delete);
                break;
            }
            case 105: {
                if (canRecall) {
                    mMenuOrderArray.put(ORDER_RECALL, recall);
                }
                mMenuOrderArray.put(ORDER_DELETE, delete);
                break;
            }
            // Recall is put before copy here, but display order still follows the keys: copy (7),
            // recall (13), delete (30).
            case 1001:
            case 1002: {
                if (canRecall) {
                    mMenuOrderArray.put(ORDER_RECALL, recall);
                }
                if (isSupportCopyAndForward) {
                    mMenuOrderArray.put(ORDER_COPY, copy);
                }
                mMenuOrderArray.put(ORDER_DELETE, delete);
                break;
            }
            // 以下类型长按只显示删除
            case 33:
            case 37:
            case 42:
            case 44:
            case 45:
            case 48:
            case 50:
            case 53:
            case 54:
            case 55:
            case 56:
            case 57:
            case 58:
            case 59:
            case 60:
            case 61:
            case 62:
            case 63:
            case 64:
            case 65:
            case 66:
            case 67:
            case 68:
            case 69:
            case 70:
            case 71:
            case 72:
            case 73:
            case 74:
            case 75:
            case 77:
            case 79:
            case 85:
            case 87:
            case 90:
            case 93:
            case 94:
                mMenuOrderArray.put(ORDER_DELETE, delete);
                break;
            // Unlisted types add nothing inside the switch.
            default:
                break;
        }
        // Select-more is added after the switch for session types 0, 1 and 3, unless the long
        // press was on recognized voice text or the type is 99, 23, 104 or 105. Key 12 places it
        // after edit (11) and before recall (13).
        if((sessionType == 0 || sessionType == 1 || sessionType == 3) 
        		&& !mClickAsrText &&
                msg.getMsgType() != 99 &&
                msg.getMsgType() != 23 &&
                msg.getMsgType() != 104 &&
                msg.getMsgType() != 105) {
            mMenuOrderArray.put(ORDER_SELECT_MORE, selectMore);
        }
        return true;
    }


    @Override
    public boolean onLongClick(final View v) {
        // A false result leaves the long click unconsumed, so other handlers on the view can still
        // run.
        if (!addMenu()) {
            return false;
        }
        // The list is refilled in ascending key order, because valueAt walks the SparseArray by
        // sorted key.
        list.clear();
        for (int i = 0; i < mMenuOrderArray.size(); i++) {
            PopMenuItem popMenuItem = mMenuOrderArray.valueAt(i);
            if(popMenuItem != null){
                list.add(popMenuItem);
            }
        }
        // With nothing to show, no popup is created, yet true is still returned, which consumes
        // the long click.
        if(list.size() > 0){
            popUpMenu = new LongClickGridViewPopupMenu(mContext, list);
            // An Activity hosted inside a parent Activity uses the two-argument show. Any other
            // context, including a non-Activity one, uses the one-argument form.
            if (mContext instanceof Activity && ((Activity) mContext).getParent() != null) {
                popUpMenu.show(v, true);
            } else {
                popUpMenu.show(v);
            }
        }
        return true;
    }

    /**
     * Adds the add-to-emoji item under key 22 only when a local image file exists and is small
     * enough. Animated images (type 4) may be up to 1 MiB; still images may be up to 600 pixels on
     * each side.
     */
    private void addEmojiMenuIfNeeded(SparseArray<PopMenuItem> menuOrderArray) {
        if (menuOrderArray == null) {
            return;
        }
        final boolean isGif = mEntity.getMessage().getMsgType() == 4;
        File imageFile = getImageFile(isGif);
        if (imageFile == null || !imageFile.exists()) {
            return;
        }
        PopMenuItem addToEmoji;
        if (isGif) {
            // 1024 * 1024 = 1,048,576 bytes. A file of exactly that size still qualifies; one byte
            // more does not.
            if (imageFile.length() > 1024 * 1024) {
                return;
            }
        } else {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // inJustDecodeBounds makes decodeFile read only the image dimensions into opts,
            // without allocating a bitmap.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imageFile.getAbsolutePath(), opts);
            int width = opts.outWidth;
            int height = opts.outHeight;
            // Either side over 600 rejects the image: 600x600 qualifies, 601x300 does not.
            if (width > 600 || height > 600) {
                return;
            }
        }
        // The same file that passed the checks above is handed to the listener.
        addToEmoji = new PopMenuItem(R.string.ttf_add_emoji, R.string.add_emoji,
                new com.mivaro.snmessenger.session.listener.ListenerFactory.AddToEmojiListener(mContext, imageFile, mEntity, mMessageCallBack));
        menuOrderArray.put(ORDER_ADD_TO_EMOJI, addToEmoji);
    }

    private File getImageFile(boolean isGif) {
        ImageMessageJex imageMessageJex = (ImageMessageJex) mEntity.getMessageJex();
        String fileId = imageMessageJex.getFileId();
        File file = getFileFromCache(fileId, isGif);
        if (file != null && file.exists()) {
            return file;
        }
        // The local upload path is parsed as a list string. When it yields entries, the first one
        // replaces fileId; otherwise fileId stays, and the cache lookup below repeats with it.
        String imageUrl = mEntity.getMessage().getLocalUploadPath();
        if (!TextUtils.isEmpty(imageUrl)) {
            ArrayList<String> imageUrls = CommonUtils.getStringArrayListByListString(imageUrl);
            if (imageUrls != null && !imageUrls.isEmpty()) {
                fileId = imageUrls.get(0);
            }
        }
        if (!TextUtils.isEmpty(fileId) && fileId.startsWith("file://")) {
            fileId = fileId.substring(7);
        }
        if (TextUtils.isEmpty(fileId)) {
            return null;
        }
        file = getFileFromCache(fileId, isGif);
        if (file != null && file.exists()) {
            return file;
        }
        // The last fallback treats the id as a file-system path without checking that the file
        // exists.
        return new File(fileId);
    }

    /**
     * Looks in the temporary cache for the original-size picture first, then for the 500x500
     * thumbnail. The second result is returned as is, so it may be null or a file that does not
     * exist.
     */
    private File getFileFromCache(String imageUrl, boolean isGif) {
        File imageFile = PictureDisplayer.getCachedBitmapFile(imageUrl, "temporary", DownloaderConstant.PictureSize.ORGINAL,
                isGif);
        if (imageFile != null && imageFile.exists()) {
            return imageFile;
        }
        return PictureDisplayer.getCachedBitmapFile(imageUrl, "temporary", DownloaderConstant.PictureSize.THUM500X500, isGif);
    }
    
}
