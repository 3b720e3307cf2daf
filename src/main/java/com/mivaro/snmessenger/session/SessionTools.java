/*
 * Static helpers behind the chat session screens: they turn stored messages into new outgoing
 * ones, decode pictures, remove sessions and messages, and pull missing history from the server.
 * The type-code sets filled in the static block decide which batch actions a message allows. The
 * forward, merge, quote and card builders rewrite MessageBean objects before MessageFactory and
 * the sender take over. The removal methods work from sequence regions: they report unseen seqs
 * through ReceiptSender, ask the server to delete, and only then drop local storage. The nested
 * runnables run off the main thread, write server results to MessageStorage and post a Handler
 * message whose Bundle uses the KEY_* constants. Shared state lives in static maps and in
 * per-account SharedPreferences flags.
 */
package com.mivaro.snmessenger.session;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.snim.xutils.bitmap.core.BitmapDecoder;
import com.lidroid.snim.xutils.bitmap.core.BitmapSize;
import com.mivaro.imengine.ConnectionWrapper;
import com.mivaro.imengine.FunctionManager;
import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.http.ChatMessageFavoriteEntity;
import com.mivaro.imengine.entity.http.FavoriteEntity;
import com.mivaro.imengine.entity.http.ServiceImageTextMsgFavoriteEntity;
import com.mivaro.imengine.entity.http.ShortVideoEntity;
import com.mivaro.imengine.entity.tcp.MessageEntity;
import com.mivaro.imengine.entity.tcp.ReadSeqRegionEntity;
import com.mivaro.imengine.entity.tcp.ext.CardMessageJex;
import com.mivaro.imengine.entity.tcp.ext.ITransferFile;
import com.mivaro.imengine.entity.tcp.ext.ImageMessageJex;
import com.mivaro.imengine.entity.tcp.ext.LiveInviteShareMessageJex;
import com.mivaro.imengine.entity.tcp.ext.MeetingInviteShareMessageJex;
import com.mivaro.imengine.entity.tcp.ext.MergedMessageJex;
import com.mivaro.imengine.entity.tcp.ext.MessageJex;
import com.mivaro.imengine.entity.tcp.ext.MixedMessageJex;
import com.mivaro.imengine.entity.tcp.ext.OfflineFileMessageJex;
import com.mivaro.imengine.entity.tcp.ext.P2PMessageJex;
import com.mivaro.imengine.entity.tcp.ext.ServiceMessageJex;
import com.mivaro.imengine.entity.tcp.ext.ShareFileMessageJex;
import com.mivaro.imengine.entity.tcp.ext.TextMessageJex;
import com.mivaro.imengine.entity.tcp.ext.VideoMessageJex;
import com.mivaro.imengine.entity.tcp.ext.sub.AudioServiceMessageSubJex;
import com.mivaro.imengine.entity.tcp.ext.sub.CardMessageImgSubEntiy;
import com.mivaro.imengine.entity.tcp.ext.sub.CardMessageSubEntity;
import com.mivaro.imengine.entity.tcp.ext.sub.HyperLinkServiceMessageSubJex;
import com.mivaro.imengine.entity.tcp.ext.sub.ServiceMessageMultiImageItem;
import com.mivaro.imengine.entity.tcp.ext.sub.TextServiceMessageSubJex;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.imengine.http.task.HttpDownloadTask;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.AgentBean;
import com.mivaro.imengine.model.FileDownloadBean;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.RoomBean;
import com.mivaro.imengine.model.ServiceBean;
import com.mivaro.imengine.model.SessionBean;
import com.mivaro.imengine.model.SessionReadRegionBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.ext.MessageBx;
import com.mivaro.imengine.model.ext.RoomMemberBx;
import com.mivaro.imengine.resolver.MessageResolver;
import com.mivaro.imengine.sharedprefs.SharedPreferencesManager;
import com.mivaro.imengine.util.CommonUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.cache.AgentCache;
import com.mivaro.logic.cache.RoomCache;
import com.mivaro.logic.cache.SessionCache;
import com.mivaro.logic.cache.SessionListCacheItem;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.db.manager.storage.FileDownloadStorage;
import com.mivaro.logic.db.manager.storage.LastMessageStorage;
import com.mivaro.logic.db.manager.storage.MessageStorage;
import com.mivaro.logic.db.manager.storage.SessionStorage;
import com.mivaro.logic.manager.AtMeManager;
import com.mivaro.logic.manager.AttentionManager;
import com.mivaro.logic.manager.CurrentUserChatStatusManager;
import com.mivaro.logic.manager.EventManager;
import com.mivaro.logic.manager.transfer.downloader.DownloadKey;
import com.mivaro.logic.manager.transfer.downloader.DownloadManager;
import com.mivaro.logic.sender.MessageFactory;
import com.mivaro.logic.sender.MessageSender;
import com.mivaro.logic.sender.ReceiptSender;
import com.mivaro.logic.session.SessionTool;
import com.mivaro.logic.sync.SyncSessionUtils;
import com.mivaro.logic.sync.UserDataSyncFlags;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.logic.util.HashList;
import com.mivaro.logic.util.LogicUtils;
import com.mivaro.logic.util.SequenceRegion;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.businessunit.AtSessionReceiptRunnable;
import com.mivaro.snmessenger.businessunit.AttentionSessionReceiptRunnable;
import com.mivaro.snmessenger.businessunit.SyncRoomMemberRunnable;
import com.mivaro.snmessenger.downloader.FileDownloadCallBack;
import com.mivaro.snmessenger.downloader.LoadBitmapCallback;
import com.mivaro.snmessenger.downloader.LoadGifCallback;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.downloader.UiLoadEventCallback;
import com.mivaro.snmessenger.entity.AtEntity;
import com.mivaro.snmessenger.entity.RoomAppEntity;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.events.UiEvents;
import com.mivaro.snmessenger.friendcircle.ui.statedetails.WrapSpannableString;
import com.mivaro.snmessenger.picture.browser.MediaTools;
import com.mivaro.snmessenger.tools.SizeBitmap;
import com.mivaro.snmessenger.obj.MessageData;
import com.mivaro.snmessenger.util.FileUtil;
import com.mivaro.snmessenger.util.NewUtils;
import com.mivaro.snmessenger.util.StaticPhotos;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * SessionTools
 * 会话工具类
 */
public class SessionTools {

    /**
     * Log tag passed to every LogX call in this class and in its nested runnables.
     */
    private static final String TAG = "SessionTools";

    /**
     * The two values that setSessionAudioMsgPlayMode stores and getSessionAudioMsgPlayMode
     * returns, so callers compare the stored value against these constants.
     */
    public static final String SESSION_AUDIO_MSG_PLAY_MODE_EARPHONE = "earphone"; // 会话语音消息的听筒播放模式
    public static final String SESSION_AUDIO_MSG_PLAY_MODE_SPEAKERPHONE = "speakerphone"; // 会话语音消息的扬声器播放模式

    /**
     * 300 * 1024 is 307,200 bytes.
     */
    private static final long MAX_CAPTURE_IMAGE_FILESIZE = 300 * 1024; // byte

    /**
     * Bundle keys shared by the three history runnables and the screen that reads their results:
     * two long timestamps and a parcelable list of MessageBean.
     */
    public static final String KEY_START_TIMESTAMP = "KEY_START_TIMESTAMP";
    public static final String KEY_END_TIMESTAMP = "KEY_END_TIMESTAMP";
    public static final String KEY_MESSAGES = "KEY_MESSAGES";

    /**
     * 时间限制
     */
    public static final int RECORD_CUTOFF_DURATION = 10;
    /**
     * 语音条控件最小宽度
     */
    public static final int RECORD_MSG_MIN_WIDTH_DP = 70;

    /**
     * 未读会话列表未读数的最大值
     */
    public static final int BADGE_COUNT_MAX = 100;
    /**
     * 超出最大值后显示为99+
     */
    public static final String NINETY_NINE_PLUS = "99+";

    public static final int SHARE_FILE_MODE_SENDER_SENDING = 1;
    public static final int SHARE_FILE_MODE_SENDER_CANCEL_OR_FAILURE = 2;
    public static final int SHARE_FILE_MODE_RECIEVER_REVIEW = 3;
    public static final int SHARE_FILE_MODE_RECIEVER_DOWNLOAING = 4;
    public static final int SHARE_FILE_MODE_RECIEVER_CANCEL_OR_DOWNLOAD_FAILURE = 5;
    public static final int SHARE_FILE_MODE_RECIEVER_BEFORE_DOWNLOAD = 6;

    /**
     * 会话设置类型
     */
    public static final int START_MODE_DELETE_GROUP_MEMBERS = 104;
    // 群成员管理
    public static final int START_MODE_MANAGE_MEMBER = 106;
    // 群通知选择成员
    public static final int START_MODE_SELECT_FRIENDS_TO_NOTIFY = 107;
    // 群聊音视频时选择成员
    public static final int START_MODE_SELECT_FRIENDS_FOR_VOIP_CALL = 108;


    /**
     * Position of the voice message row that is playing now, or -1 when none plays. Only that row
     * shows the listening animation.
     */
    public static int activedPosition = -1;

    /**
     * File downloads that are running, keyed by file id, so that a second request for the same
     * file finds the first and a cancel can stop it.
     */
    public static final java.util.concurrent.ConcurrentHashMap<String, com.mivaro.snmessenger.util.FileSendRecv.DownloadThread> sDownLoadThreadMap =
            new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * Files that a cancelled download left behind, keyed by file id (rest/FileHttpMessageConverter
     * records them when the user cancels).
     */
    public static final java.util.concurrent.ConcurrentHashMap<String, File> sDownLoadFileMap =
            new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * Per session, the timestamp of the first incoming message stored after the user left that
     * chat; a session not in the map gives 0.
     */
    private static final java.util.concurrent.ConcurrentHashMap<String, Long> sSessionQuitLastMessageTimestamps =
            new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * Quoted text longer than this many characters is cut to exactly this length, and "..." is
     * appended.
     */
    private static final int MAX_QUOTE_TEXT_LENGTH = 2000;
    /**
     * Sets of message type codes, each filled once in the static block below and read only through
     * the is/can methods. The code values are used exactly as the message protocol carries them.
     */
    private static final HashSet<Integer> sMergedForwardType;
    private static final HashSet<Integer> sOneByOneForwardType;
    private static final HashSet<Integer> sCanFavoriteType;
    private static final HashSet<Integer> sCanNotDeleteType;

    static {
        // Every code here is also in sOneByOneForwardType, so any message that can be forwarded as
        // a merged record can also be forwarded one by one.
        sMergedForwardType = new HashSet<Integer>();
        sMergedForwardType.add(0);
        sMergedForwardType.add(32);
        sMergedForwardType.add(3);
        sMergedForwardType.add(4);
        sMergedForwardType.add(1);

        sOneByOneForwardType = new HashSet<Integer>();
        sOneByOneForwardType.add(0);
        sOneByOneForwardType.add(32);
        sOneByOneForwardType.add(3);
        sOneByOneForwardType.add(4);
        sOneByOneForwardType.add(1);
        sOneByOneForwardType.add(7);
        sOneByOneForwardType.add(9);
        sOneByOneForwardType.add(8);
        sOneByOneForwardType.add(11);
        sOneByOneForwardType.add(5);
        sOneByOneForwardType.add(10);
        sOneByOneForwardType.add(40);
        sOneByOneForwardType.add(44);
        sOneByOneForwardType.add(73);
        sOneByOneForwardType.add(79);
        sOneByOneForwardType.add(86);
        sOneByOneForwardType.add(88);

        // Each favorite-capable code (0, 32, 3, 4, 1, 5, 10, 11) also appears in the one-by-one
        // forward set.
        sCanFavoriteType = new HashSet<Integer>();
        sCanFavoriteType.add(0);
        sCanFavoriteType.add(32);
        sCanFavoriteType.add(3);
        sCanFavoriteType.add(4);
        sCanFavoriteType.add(1);
        sCanFavoriteType.add(5);
        sCanFavoriteType.add(10);
        sCanFavoriteType.add(11);

        // A blacklist rather than an allow list: canDeleteType treats every code not listed here
        // as deletable, including codes this class never mentions.
        sCanNotDeleteType = new HashSet<Integer>();
        sCanNotDeleteType.add(2);
        sCanNotDeleteType.add(39);
        sCanNotDeleteType.add(12);
        sCanNotDeleteType.add(13);
        sCanNotDeleteType.add(30);
        sCanNotDeleteType.add(34);
        sCanNotDeleteType.add(35);
        sCanNotDeleteType.add(36);
        sCanNotDeleteType.add(38);
        sCanNotDeleteType.add(43);
        sCanNotDeleteType.add(46);
        sCanNotDeleteType.add(47);
        sCanNotDeleteType.add(49);
        sCanNotDeleteType.add(51);
        sCanNotDeleteType.add(64);
        sCanNotDeleteType.add(1003);
        sCanNotDeleteType.add(76);
        sCanNotDeleteType.add(97);
    }

    public static boolean isOneByOneForwardType(int type) {
        return sOneByOneForwardType.contains(type);
    }

    public static boolean isMergedForwardType(int type) {
        return sMergedForwardType.contains(type);
    }

    public static boolean canFavoriteType(int msgType) {
        return sCanFavoriteType.contains(msgType);
    }

    /**
     * Inverted lookup, so an unknown type such as 9999 counts as deletable.
     */
    public static boolean canDeleteType(int type) {
        return !sCanNotDeleteType.contains(type);
    }

    /**
     * No blacklisted delete code appears in the forward or favorite sets. This therefore returns
     * false for exactly the codes in sCanNotDeleteType and true for every other code. For example,
     * type 2 gives false and type 40 gives true.
     */
    public static boolean canBatchOperation(int msgType) {
        return SessionTools.isOneByOneForwardType(msgType) || SessionTools.canFavoriteType(msgType)
            || SessionTools.canDeleteType(msgType);
    }

    /**
     * 根据原消息创建转发消息
     *
     * @param bean
     * @return
     */
    public static MessageBean createForwardMessage(MessageBean bean) {
        // Null input gives null, so callers that build a list this way can end up with null
        // entries.
        if (bean == null) {
            return null;
        }
        // Every setter below acts on the bean that MessageBean.clone returns, and the type is read
        // from it before any branch.
        MessageBean forwardedMsgBean = MessageBean.clone(bean);
        int msgType = forwardedMsgBean.getMsgType();

        // 文件消息需要重新创建一条离线文件消息进行发送
        if (10 == msgType) {
            ShareFileMessageJex shareFileMessageJex = (ShareFileMessageJex) MessageResolver
                    .parseMessageJexFromMessageBean(forwardedMsgBean);
            String localPath = forwardedMsgBean.getLocalUploadPath();
            forwardedMsgBean = MessageFactory.createOfflineFileMessage(shareFileMessageJex, localPath);
        } else if (0 == msgType || 1 == msgType) {
            // 需要处理text消息体，则走此流程
            WrapSpannableString wrapSpannableString = new WrapSpannableString();
            // Types 0 and 1 pass their body through the same WrapSpannableString conversion of @
            // text that formatQuoteMessage uses. Only type 0 also gets its separate message field
            // overwritten with the converted text.
            wrapSpannableString.setContent(forwardedMsgBean.getMsgBody());
            forwardedMsgBean.setMsgBody(wrapSpannableString.getAtSpannableString().toString());
            if (msgType == 0) {
                forwardedMsgBean.setMessage(wrapSpannableString.getAtSpannableString().toString());
            }
        } else if (5 == msgType) {
            OfflineFileMessageJex offlineFileMessageJex = (OfflineFileMessageJex) MessageResolver
                    .parseMessageJexFromMessageBean(forwardedMsgBean);
            // Type 5 keeps its body, but the body is re-serialized with the file source set to 1.
            offlineFileMessageJex.setFileSrc(1);
            forwardedMsgBean.setMsgBody(offlineFileMessageJex.toJsonBody());

        }
        // These resets make the result a new, unsent message. Id -1 and a new UUID separate it
        // from the stored original. Seq -1 is the value removeMessage and removeMessages treat as
        // still sending. Sender, @ targets, @ read count, topic and level are cleared so nothing
        // carries over from the source chat.
        forwardedMsgBean.setId(-1);
        forwardedMsgBean.setMsgId(CommonUtils.getUUID());
        forwardedMsgBean.setSeq(-1L);
        forwardedMsgBean.setSenderJid(null);
        forwardedMsgBean.setSenderNick(null);
        forwardedMsgBean.setAtReadCount(0);
        forwardedMsgBean.setAtIds(null);
        forwardedMsgBean.setTopicId(null);
        forwardedMsgBean.setTopicName(null);
        forwardedMsgBean.setMsgLevel(0);
        return forwardedMsgBean;
    }

    /**
     * 逐条创建消息体转发实体
     */
    public static ArrayList<MessageBean> createForwardMessages(ArrayList<MessageBean> messages) {
        // Null or empty input returns null, not an empty list, so callers must check for null.
        if (messages == null || messages.isEmpty()) {
            return null;
        }
        ArrayList<MessageBean> forwardedMsgBeans = new ArrayList<MessageBean>();
        // Output order matches input order, with one forwarded bean per original.
        for (MessageBean original : messages) {
            MessageBean forwardedMsgBean = createForwardMessage(original);
            forwardedMsgBeans.add(forwardedMsgBean);
        }
        return forwardedMsgBeans;
    }


    /**
     * Packs all selected items into one type-40 message whose body is the MergedMessageJex JSON
     * and whose message field is its digest. The file ids of all items are collected and
     * de-duplicated by getNoRepeatListString. For example, two items that reference the same file
     * id list it only once. Null or empty selection gives null.
     */
    public static MessageBean createMergedMessage(List<SessionItemEntity> selectItems, String sessionTitle) {
        if (selectItems == null || selectItems.isEmpty()) {
            return null;
        }

        // The merged record's session id is taken from the first item only, while each
        // MessageEntity still keeps the session id of its own item.
        String srcSessionId = selectItems.get(0).getSessionId();
        ArrayList<String> fileIds = new ArrayList<String>();
        ArrayList<MessageEntity> messageEntities = new ArrayList<MessageEntity>();
        for (SessionItemEntity item : selectItems) {
            MessageEntity entity = new MessageEntity();
            MessageBean msg = item.getMessage();
            String originalFileIds = msg.getFileIds();
            // A message's file id string may hold several ids, and it is split into single entries
            // before being merged into fileIds.
            if (!TextUtils.isEmpty(originalFileIds)) {
                fileIds.addAll(CommonUtils.getStringArrayListByListString(originalFileIds));
            }
            entity.setMessageBean(msg);
            entity.setSessionId(item.getSessionId());
            messageEntities.add(entity);
        }

        MergedMessageJex mergedMessageJex = new MergedMessageJex();
        mergedMessageJex.setTitle(sessionTitle);
        mergedMessageJex.setSessionId(srcSessionId);
        mergedMessageJex.setMessageEntities(messageEntities);

        MessageBean mergedMessageBean = new MessageBean();
        mergedMessageBean.setMsgBody(mergedMessageJex.toJsonBody());
        mergedMessageBean.setMsgType(40);
        mergedMessageBean.setMessage(mergedMessageJex.getMessageDigest());
        mergedMessageBean.setFileIds(CommonUtils.getNoRepeatListString(fileIds));
        return mergedMessageBean;
    }

    public static MessageBean createServiceForwardMessage(MessageBean forwardMsgBean, ServiceMessageJex jex, int selectedImgIndex) {

        // Types 17 and 19 return a newly created bean. Types 16, 18, 20, 21 and 89 change the
        // argument in place and return it. Any other type returns the argument unchanged. The jex
        // must match the type, because each branch casts its sub-jex.
        switch (forwardMsgBean.getMsgType()) {
            // Type 17 becomes an ordinary audio message. Its local path comes from the download
            // record stored under the jex's object id, so the audio must already have been
            // downloaded.
            case 17: {
                FileDownloadBean downloadFile = FileDownloadStorage.getDownloadFile(jex.getObjectId());
                AudioServiceMessageSubJex subJex = (AudioServiceMessageSubJex) jex.getSubJex();
                return MessageFactory.createAudioMessage(
                        subJex.getDuration(),
                        downloadFile.getLocalPath(),
                        jex.getFileSize(),
                        jex.getObjectId());
            }
            // Type 16 keeps its body, but it is relabelled as type 20 and flagged as forwarded.
            case 16:
                forwardMsgBean.setMsgType(20);
                forwardMsgBean.setForword(true);
                break;
            case 20:
                forwardMsgBean.setForword(true);
                break;
            case 18: {
                // Type 18 is rebuilt as a type-2 service body with a single hyperlink sub-item,
                // and the message is turned into type 20.
                HyperLinkServiceMessageSubJex originJex = (HyperLinkServiceMessageSubJex) jex.getSubJex();
                ServiceMessageJex shortImageJex = new ServiceMessageJex();
                shortImageJex.setType(2);
                HyperLinkServiceMessageSubJex sub = new HyperLinkServiceMessageSubJex();
                sub.setType(2);
                shortImageJex.setSubJex(sub);
                // A negative index copies the top-level item. Otherwise the item at that index in
                // getSubItems supplies title, image, content and the three links, while width and
                // height still come from the top-level jex. For example, index 2 takes the third
                // sub-item's picture with the outer dimensions.
                if (selectedImgIndex < 0) {
                    sub.setTitle(originJex.getTitle());
                    sub.setImageId(originJex.getImageId());
                    sub.setWidth(originJex.getWidth());
                    sub.setHeight(originJex.getHeight());
                    sub.setContent(originJex.getContent());
                    sub.setHlink(originJex.getHlink());
                    sub.setMlink(originJex.getMlink());
                    sub.setPlink(originJex.getPlink());
                } else {
                    ServiceMessageMultiImageItem target = originJex.getSubItems()
                            .get(selectedImgIndex);
                    sub.setTitle(target.getTitle());
                    sub.setImageId(target.getImageId());
                    sub.setWidth(originJex.getWidth());
                    sub.setHeight(originJex.getHeight());
                    sub.setContent(target.getContent());
                    sub.setHlink(target.getHlink());
                    sub.setMlink(target.getMlink());
                    sub.setPlink(target.getPlink());
                }

                String jsonBody = shortImageJex.toJsonBody();
                forwardMsgBean.setMsgType(20);
                forwardMsgBean.setMsgBody(jsonBody);
                forwardMsgBean.setForword(true);
                break;
            }
            case 19:
                // The result replaces the bean entirely and can be null when the cached picture
                // could not be copied.
                forwardMsgBean = createServiceImageForwardMessage(jex);
                break;
            case 21: {
                // Type 21 becomes plain text type 0: the title and content joined by a newline, or
                // the content alone when the title is empty. For example, title "Notice" and
                // content "Closed" give "Notice\nClosed".
                forwardMsgBean.setMsgType(0);
                TextServiceMessageSubJex textSub = (TextServiceMessageSubJex) jex.getSubJex();
                String title = textSub.getTitle();
                String content = textSub.getContent();
                forwardMsgBean.setMsgBody(!TextUtils.isEmpty(title) ? title + "\n" + content : content);
                break;
            }
            case 89: {
                // Type 89 keeps its type, but its @ text is converted the same way as plain text
                // before forwarding.
                WrapSpannableString wrapSpannableString = new WrapSpannableString();
                wrapSpannableString.setContent(forwardMsgBean.getMsgBody());
                forwardMsgBean.setMsgBody(wrapSpannableString.getAtSpannableString().toString());
                forwardMsgBean.setForword(true);
                break;
            }
            default:
                break;
        }


        return forwardMsgBean;
    }

    /**
     * 服务图文消息发送图片，需要重新创建新的图片消息
     *
     * @param jex
     * @return
     */
    public static MessageBean createServiceImageForwardMessage(ServiceMessageJex jex) {

        // The cast requires a hyperlink sub-jex. The original-size picture cached in the
        // "permanent" store is copied to a temporary file, compressed if needed, and sent as a
        // fresh image message.
        HyperLinkServiceMessageSubJex shortImageSubJex = (HyperLinkServiceMessageSubJex) jex.getSubJex();
        String imageId = shortImageSubJex.getImageId();
        File bigPicFile = PictureDisplayer.getCachedBitmapFile(imageId,
                "permanent",
                DownloaderConstant.PictureSize.ORGINAL,
                false);
        // The copy returns null when there is no usable cached file, and then no message is
        // created.
        File file = FileUtil.copyImageToTemporary(bigPicFile, imageId);
        if (file == null) {
            return null;
        }
        // The length is read after compression, so the declared size matches the file that is
        // actually sent.
        file = MediaTools.compressImageIfNeeded(file);
        return MessageFactory.createImageMessage(file.getAbsolutePath(), file.length());
    }

    /**
     * 根据视频通信id,卡片标题，卡片内容创建卡片消息
     */
    public static MessageBean createShortVideoCardMessage(ShortVideoEntity entity, String mobileUri,
                                                          String imgId, int imgWidth, int imgHeight) {
        // Returns null unless the entity has a cid, the image id is non-empty and both dimensions
        // are positive. The card carries the entity title, the mobile uri and one sub-entity of
        // type "image".
        if (entity == null || TextUtils.isEmpty(entity.getCid())) {
            return null;
        }
        if (TextUtils.isEmpty(imgId) || imgWidth <= 0 || imgHeight <= 0) {
            return null;
        }

        CardMessageJex jex = new CardMessageJex();
        jex.setTitle(entity.getTitle());
        jex.setMobileUri(mobileUri);
        ArrayList<CardMessageSubEntity> subEntityList = new ArrayList<CardMessageSubEntity>();
        CardMessageImgSubEntiy imgEntity = new CardMessageImgSubEntiy();
        imgEntity.setType("image");
        imgEntity.setId(imgId);
        imgEntity.setWidth(imgWidth);
        imgEntity.setHeight(imgHeight);
        subEntityList.add(imgEntity);

        jex.setList(subEntityList);

        return MessageFactory.createCardMessage(jex);
    }

    /**
     * View.setBackground needs API 16, hence the lint suppression. The stored path is decoded at
     * full size with no sampling. An empty path or an undecodable file clears the background to
     * null rather than leaving the old one.
     */
    @SuppressLint("NewApi")
    public static void setSessionBackgroundImage(View backgroundView) {
        // the picture that the themes screen stored as the chat background, none once it was cleared
        String path = SharedPreferencesManager.getAccountSharedPreferences(SnApp.getAppContext())
                .getString("custom_skin_session_background_path", null);
        Bitmap bitmap = TextUtils.isEmpty(path) ? null : BitmapFactory.decodeFile(path);
        backgroundView.setBackground(bitmap == null ? null
                : new android.graphics.drawable.BitmapDrawable(backgroundView.getResources(), bitmap));
    }

    /**
     * Encodes as JPEG at quality 95 into memory. ByteArrayOutputStream.close has no effect, so the
     * catch only satisfies the checked IOException.
     */
    public static byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 95, baos);
        byte[] result = baos.toByteArray();
        try {
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Decodes first, downsampled so it fits screenWidth, then reads the EXIF orientation from the
     * same path. Only the three rotate tags turn the bitmap. Mirrored or transposed orientations
     * fall to the default and stay as decoded.
     */
    public static Bitmap decodeImageAndRotateIfNeeded(String localPath, int screenWidth) {
        Bitmap bitmap = SessionTools.decodeImageUri(localPath, screenWidth);
        File file = new File(localPath);
        // Content or document URIs are not plain files, so their bitmap is returned without any
        // EXIF correction.
        if (!file.exists()) {
            return bitmap;
        }

        ExifInterface exif;
        try {
            // Any failure to read EXIF, even an Error, leaves the decoded bitmap as it is rather
            // than losing it.
            exif = new ExifInterface(localPath);
        } catch (Throwable e) {
            return bitmap;
        }

        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_UNDEFINED);
        int rotation;
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotation = 90;
                break;

            case ExifInterface.ORIENTATION_ROTATE_180:
                rotation = 180;
                break;

            case ExifInterface.ORIENTATION_ROTATE_270:
                rotation = 270;
                break;

            case ExifInterface.ORIENTATION_NORMAL:
            case ExifInterface.ORIENTATION_UNDEFINED:
            default:
                rotation = 0;
                break;
        }

        if (rotation != 0 && bitmap != null) {
            Matrix m = new Matrix();
            m.postRotate(rotation);

            // The rotation creates a new, filtered bitmap. For 90 or 270 degrees, width and height
            // swap, so 400x300 becomes 300x400. The unrotated bitmap is simply dropped, not
            // recycled.
            Bitmap converted = Bitmap.createBitmap(bitmap, 0, 0,
                    bitmap.getWidth(),
                    bitmap.getHeight(), m, true);
            bitmap = converted;
        }
        return bitmap;
    }

    /**
     * Decodes the picture no larger than the screen is wide.
     */
    public static Bitmap decodeImageUri(String path) {
        return decodeImageUri(path, com.mivaro.snmessenger.util.DisplayUtils.getDisplayWidth());
    }

    public static Bitmap decodeImageUri(String path, int maxSize) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        if (StaticPhotos.isSystemAvatar(path)) {
            return decodeImageUriImpl(Uri.parse(StaticPhotos.convertSystemAvatar(path)), maxSize);
        }
        if (path.startsWith("/")) {
            return decodeImageUriImpl(Uri.parse("file://" + path), maxSize);
        }
        if (FileUtil.isDocumentUri(Uri.parse(path))) {
            String realPath = FileUtil.getPathFromUri(Uri.parse(path));
            if (TextUtils.isEmpty(realPath)) {
                return null;
            }
            return decodeImageUriImpl(Uri.parse("file://" + realPath), maxSize);
        }
        return decodeImageUriImpl(Uri.parse(path), maxSize);
    }

    /**
     * 先读取图片尺寸计算采样率，再重新打开流解码图片
     */
    private static Bitmap decodeImageUriImpl(Uri uri, int maxSize) {
        // The stream comes from ContentResolver, with a FileInputStream on the URI's path as
        // fallback when opening throws. fromFile records which source worked so the second pass
        // reopens the same kind.
        InputStream stream = null;
        boolean fromFile = true;
        if (!uri.getPath().startsWith("file://")) {
            try {
                stream = SnApp.getAppContext().getContentResolver().openInputStream(uri);
                fromFile = false;
            } catch (Exception e) {
                LogX.e(TAG, e);
                stream = null;
                fromFile = true;
            }
        }
        if (stream == null) {
            try {
                stream = new FileInputStream(new File(uri.getPath()));
                fromFile = true;
            } catch (Exception e) {
                LogX.e(TAG, e);
            }
        }
        if (stream == null) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions and allocates no pixels. It consumes the
            // stream, which is why the stream is closed and reopened before the real decode.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(stream, null, options);
            stream.close();
            // The sample size bounds both width and height by maxSize, so a picture wider than the
            // screen is decoded at a fraction of its pixels.
            options.inSampleSize = BitmapDecoder.calculateInSampleSize(options, maxSize, maxSize);
            options.inJustDecodeBounds = false;
            // The reopened stream replaces the variable, so the finally block closes the second
            // stream.
            if (!fromFile) {
                stream = SnApp.getAppContext().getContentResolver().openInputStream(uri);
            } else {
                stream = new FileInputStream(new File(uri.getPath()));
            }
            return BitmapFactory.decodeStream(stream, null, options);
        } catch (OutOfMemoryError e) {
            LogX.e(TAG, e);
            return null;
        } catch (Exception e) {
            LogX.e(TAG, e);
            return null;
        } finally {
            try {
                stream.close();
            } catch (Exception e) {
                LogX.e(TAG, e);
            }
        }
    }

    /**
     * Produces "sender: text" for a quote. Each type branch picks the text, then @ text is
     * converted, then the result is cut to MAX_QUOTE_TEXT_LENGTH. For example, a 2500-character
     * body from Ann becomes "Ann: " plus its first 2000 characters plus "...".
     */
    public static String formatQuoteMessage(MessageBean messageBean, String senderName) {
        String text = "[图片]";
        int msgType = messageBean.getMsgType();

        // Type 78 is quoted from the message field rather than the body.
        if (msgType == 78) {
            text = messageBean.getMessage();
        } else if (msgType == 4
                || msgType == 3) {
            text = "[图片]";
        } else if (msgType == 86) {
            // Invite quotes are five lines: digest, subject, time, creator and room number. The
            // time reads as a start date with "HH:mm", and "-HH:mm" is added only when an end time
            // is set, for example "… 09:00-10:30".
            LiveInviteShareMessageJex liveInviteShareMessageJex = (LiveInviteShareMessageJex) MessageResolver
                    .parseMessageJexFromMessageBean(messageBean);

            String creatorName = liveInviteShareMessageJex.getCreatorName();
            long startTime = liveInviteShareMessageJex.getStartTime();
            long endTime = liveInviteShareMessageJex.getEndTime();

            StringBuffer sb = new StringBuffer();
            sb.append(SessionTool.formatTimestamp2Date(startTime, "yyyy/MM/dd"));
            sb.append(" ");
            sb.append(SessionTool.formatTimestamp2Date(startTime, "HH:mm"));
            if (endTime > 0) {
                sb.append("-");
                sb.append(SessionTool.formatTimestamp2Date(endTime, "HH:mm"));
            }

            text = new StringBuilder(liveInviteShareMessageJex.getMessageDigest())
                    .append("\n")
                    .append(SnApp.getAppContext().getString(R.string.format_subject,
                            liveInviteShareMessageJex.getSubject()))
                    .append("\n")
                    .append(SnApp.getAppContext().getString(R.string.format_time, sb))
                    .append("\n")
                    .append(SnApp.getAppContext().getString(R.string.format_creator, creatorName))
                    .append("\n")
                    .append(SnApp.getAppContext().getString(R.string.format_live_room_number,
                            liveInviteShareMessageJex.getRoomNumber()))
                    .toString();


        } else if (msgType == 1) {
            // A mixed message is quoted as its text parts in order, with each image part shown as
            // "[图片]" and other parts dropped. For example, "hi", an image and "there" give
            // "hi[图片]there".
            MixedMessageJex mixedJex = (MixedMessageJex) MessageResolver.parseMessageJexFromMessageBean(messageBean);
            List<MessageJex> jexs = mixedJex.getMessages();
            StringBuilder b = new StringBuilder();
            for (MessageJex jex : jexs) {
                if (jex instanceof TextMessageJex) {
                    TextMessageJex textMessageJex = (TextMessageJex) jex;
                    String content = textMessageJex.getText();
                    if (content != null) {
                        b.append(content);
                    }
                } else if (jex instanceof ImageMessageJex) {
                    b.append("[图片]");
                }
            }
            text = b.toString();
        } else if (msgType == 88 || msgType == 92) {
            // Meeting invites of types 88 and 92 are quoted like live invites, except that the
            // last line carries the meeting number.
            MeetingInviteShareMessageJex jex = (MeetingInviteShareMessageJex) MessageResolver
                    .parseMessageJexFromMessageBean(messageBean);

            String creatorName = jex.getCreatorName();
            long startTime = jex.getStartTime();
            long endTime = jex.getEndTime();

            StringBuffer sb = new StringBuffer();
            sb.append(SessionTool.formatTimestamp2Date(startTime, "yyyy/MM/dd"));
            sb.append(" ");
            sb.append(SessionTool.formatTimestamp2Date(startTime, "HH:mm"));
            if (endTime > 0) {
                sb.append("-");
                sb.append(SessionTool.formatTimestamp2Date(endTime, "HH:mm"));
            }

            text = new StringBuilder(jex.getMessageDigest()).append("\n")
                    .append(SnApp.getAppContext().getString(R.string.format_subject, jex.getSubject())).append("\n")
                    .append(SnApp.getAppContext().getString(R.string.format_time, sb)).append("\n")
                    .append(SnApp.getAppContext().getString(R.string.format_creator, creatorName)).append("\n")
                    .append(SnApp.getAppContext().getString(R.string.format_meeting_number, jex.getMeetingNumber()))
                    .toString();
        } else if (msgType == 104
                || msgType == 105) {
            // Types 104 and 105 always quote as this fixed label, whatever their body holds.
            text = "[工作汇报]";
        } else {
            // Every other type quotes its raw body, which for structured types may be JSON text.
            text = messageBean.getMsgBody();
        }

        //避免@某些人文本。对里面@进行处理。
        WrapSpannableString wrapSpannableString = new WrapSpannableString();
        // The @ conversion runs before truncation, so the 2000-character limit counts the
        // converted text.
        wrapSpannableString.setContent(text);
        text = wrapSpannableString.getAtSpannableString().toString();

        StringBuffer msgBody = new StringBuffer();
        // A text of exactly 2000 characters is kept whole with no ellipsis.
        if (text.length() > MAX_QUOTE_TEXT_LENGTH) {
            msgBody.append(text.substring(0, MAX_QUOTE_TEXT_LENGTH));
            msgBody.append("...");
        } else {
            msgBody.append(text);
        }
        StringBuilder sb = new StringBuilder();
        sb.append(senderName).append(": ").append(msgBody.toString());
        return sb.toString();
    }

    /**
     * Adds the @ target to a quote. If the quote already ends in "@", that character is replaced
     * by the target's display string, so it does not appear twice. Otherwise the display string is
     * appended.
     */
    public static String formatReplyMessage(MessageBean originalMsg, String sender, AtEntity atEntity) {
        StringBuilder sb = new StringBuilder(formatQuoteMessage(originalMsg, sender));
        if (sb.toString().endsWith("@")) {
            sb.replace(sb.length() - 1, sb.length(), atEntity.toShowString());
        } else {
            sb.append(atEntity.toShowString());
        }
        return sb.toString();
    }

    /**
     * Resolves the name in order. With no cached room it returns defaultNick. With group cards on,
     * it uses the room nick. In a large room it does no lookup. In a small room it uses the staff
     * display name. An empty result at any step falls back to defaultNick.
     */
    public static String getAtRoomMemberDisplayName(String roomJid, String jid, String defaultNick) {

        RoomBean roomBean = RoomCache.get(roomJid);
        if (roomBean == null) {
            return defaultNick;
        }

        String displayName = null;

        // 开启群名片功能
        if (roomBean.isGroupCardEnable()) {
            // With group cards enabled, SessionTool.getRoomNick gets defaultNick as its own
            // fallback.
            displayName = SessionTool.getRoomNick(roomJid, jid, defaultNick);
        } else if (ProtocolUtils.isLargeRoomLevel(roomBean)) { // 大群
        } else {// 小群
            // In a small room, a member missing from SmallStaffCache leaves the name null, so
            // defaultNick is returned.
            SmallStaffBean staff = SmallStaffCache.get(jid);
            if (staff != null) {
                displayName = staff.getDisplayName();
            }
        }

        if (!TextUtils.isEmpty(displayName)) {
            return displayName;
        }
        return defaultNick;
    }

    /**
     * 获取转发消息对应的图片，返回值可能是gif或大图
     *
     * @param forwardedMsgBean
     * @return
     */
    public static File getForwardImage(MessageBean forwardedMsgBean) {
        // Tries sources in order and returns the first one that exists. For outgoing messages it
        // uses the first local upload path. Next comes the cached original in the "temporary"
        // store, then the cached 500x500 thumbnail. It returns null if none is on disk.
        File file = null;
        // Only outgoing messages (direction 1) have a local upload path worth checking.
        if (forwardedMsgBean.getDirection() == 1) {
            String localUploadPath = forwardedMsgBean.getLocalUploadPath();
            ArrayList<String> localPaths = null;
            String localPath = null;
            if (!TextUtils.isEmpty(localUploadPath)) {
                localPaths = CommonUtils.getStringArrayListByListString(localUploadPath);
                if (localPaths != null && !localPaths.isEmpty()) {
                    localPath = localPaths.get(0);
                }
            }
            if (!TextUtils.isEmpty(localPath)) {
                if (localPath.startsWith("file://")) {
                    localPath = localPath.substring(7);
                }
                file = new File(localPath);
            }
            if (file != null && file.exists()) {
                return file;
            }
        }

        String fileId = forwardedMsgBean.getFileIds();
        // The whole file id string is used as the cache key, and the gif flag is set only for type
        // 4.
        file = PictureDisplayer.getCachedBitmapFile(fileId,
                "temporary",
                DownloaderConstant.PictureSize.ORGINAL, forwardedMsgBean.getMsgType() == 4);
        if (file != null && file.exists()) {
            return file;
        }
        file = PictureDisplayer.getCachedBitmapFile(fileId,
                "temporary",
                DownloaderConstant.PictureSize.THUM500X500, forwardedMsgBean.getMsgType() == 4);
        if (file != null && file.exists()) {
            return file;
        }
        return null;
    }

    /**
     * 获取最近单聊会话的联系人jid
     */
    public static ArrayList<String> getLatestContactJids() {
        // Lists the jids of single-chat sessions in session-list order. It returns null when the
        // cache has no list and an empty list when there are no single chats.
        HashList<String, SessionListCacheItem> sessionList = SessionCache.getSessionList();
        if (sessionList == null) {
            return null;
        }
        ArrayList<String> jids = new ArrayList<String>();
        for (SessionListCacheItem item : sessionList) {
            String sessionId = item.getSessionId();
            // Sessions whose id does not map to session type 0 are skipped.
            if (ProtocolUtils.getSessionTypeBySessionId(sessionId) != 0) {
                continue;
            }
            String jid = ProtocolUtils.getJidBySessionId(sessionId);
            if (jid != null) {
                jids.add(jid);
            }
        }
        return jids;
    }


    public static ArrayList<RoomAppEntity> getRoomAppsData(Context context, boolean isHideEmail) {
        // The entries follow a fixed order: announcement, to-do, topics, vote, schedule, email
        // (optional), online document (only when the "SNDOC" function is on) and shared files
        // last. Each entry carries a type, a label, an icon-font string resource and a tint color.
        ArrayList<RoomAppEntity> roomAppEntities = new ArrayList<RoomAppEntity>();
        roomAppEntities.add(new RoomAppEntity(RoomAppEntity.RoomAppType.ANNOUNCEMENT,
                context.getString(R.string.group_announcement), R.string.ttf_group_notice,
                context.getResources().getColor(R.color.snim_greenish_25c4ff)));
        roomAppEntities.add(new RoomAppEntity(RoomAppEntity.RoomAppType.TO_DO,
                context.getString(R.string.group_to_do), R.string.ttf_group_todo,
                context.getResources().getColor(R.color.snim_greenish_25deb3)));
        roomAppEntities.add(new RoomAppEntity(RoomAppEntity.RoomAppType.TOPICS,
                context.getString(R.string.group_topics), R.string.ttf_group_topic,
                context.getResources().getColor(R.color.snim_orange_ffbe3d)));
        roomAppEntities.add(new RoomAppEntity(RoomAppEntity.RoomAppType.VOTE,
                context.getString(R.string.vote), R.string.ttf_group_vote,
                context.getResources().getColor(R.color.snim_greenish_25c4ff)));
        roomAppEntities.add(new RoomAppEntity(RoomAppEntity.RoomAppType.SCHEDULE,
                context.getString(R.string.group_schedule), R.string.ttf_group_schedule,
                context.getResources().getColor(R.color.snim_greenish_25c4ff)));
        // The isHideEmail flag only removes the email entry and moves nothing else.
        if (!isHideEmail) {
            roomAppEntities.add(new RoomAppEntity(RoomAppEntity.RoomAppType.EMAIL,
                    context.getString(R.string.group_email), R.string.ttf_group_email,
                    context.getResources().getColor(R.color.snim_greenish_25c4ff)));
        }
        if (FunctionManager.isFunctionEnabled("SNDOC")) {

            roomAppEntities.add(new RoomAppEntity(RoomAppEntity.RoomAppType.ONLINE_FILE,
                    context.getString(R.string.group_online_document),
                    R.string.ttf_group_online_file,
                    context.getResources().getColor(R.color.snim_orange_ffbe3d)));
        }
        roomAppEntities.add(new RoomAppEntity(RoomAppEntity.RoomAppType.SHARED_FILE,
                context.getString(R.string.group_shared_files), R.string.ttf_group_share_file,
                context.getResources().getColor(R.color.snim_greenish_25deb3)));
        return roomAppEntities;
    }

    public static void removeSession(String sessionId, boolean deleteOnServer) {
        // Pending sends are cancelled first, so nothing new is queued for the session while it is
        // being cleared.
        MessageSender.cancel(sessionId);
        // clearSession reads the session cache and the stored session, so it runs before
        // SessionStorage.removeSession at the end of this method.
        SessionTools.clearSession(sessionId, deleteOnServer);

        // The server's recent-session list is updated only when logged in and a connection exists.
        // Otherwise only local state changes.
        if (SnApp.getApplication().isLoginOK()) {
            ConnectionWrapper connection = ProtocolEngine.getInstance().getConnection();
            List<String> sessionIds = new ArrayList<String>();
            sessionIds.add(sessionId);
            if (connection != null) {
                connection.deleteRecentSessions(sessionIds);
            }
        }
        // 清空@我会话
        if (AtMeManager.containsAtMeSession(sessionId)) {
            // The @ and attention receipts run asynchronously on the thread pool, so they may
            // finish after this method returns.
            ThreadPoolManager.execute(new AtSessionReceiptRunnable(null, sessionId));
        }
        // 移除特别关注会话
        if (AtMeManager.containsSpecialAtSession(sessionId)) {
            // Special @ sessions are removed synchronously, unlike the two receipt runnables.
            ArrayList<String> sessionIds = new ArrayList<String>();
            sessionIds.add(sessionId);
            AtMeManager.removeAtSession(sessionIds);
        }
        // 清空关注会话
        if (AttentionManager.containsAttentionSession(sessionId)) {
            ThreadPoolManager.execute(new AttentionSessionReceiptRunnable(null, sessionId));
        }
        SessionStorage.removeSession(sessionId, deleteOnServer);
    }


    public static void removeAllSessions(boolean deleteOnServer) {
        // The whole sender is stopped rather than cancelled session by session.
        MessageSender.stop();

        // Iterates copyOfSessionList so the loop does not walk the live cache list while sessions
        // are cleared.
        for (SessionListCacheItem session : SessionCache.copyOfSessionList()) {
            String sessionId = session.getSessionId();
            SessionTools.clearSession(sessionId, deleteOnServer);
        }

        if (SnApp.getApplication().isLoginOK()) {
            // The server-wide cleanMySessions runs only when deleteOnServer is set and the user is
            // logged in. The per-session message deletes in clearSession have the same guard.
            if (deleteOnServer) {
                ConnectionWrapper connection = ProtocolEngine.getInstance().getConnection();
                if (connection != null) {
                    connection.cleanMySessions();
                }
            }
        }
        SessionStorage.removeAllSessions(deleteOnServer);
    }

    /**
     * Each session's pending sends are cancelled. Sessions that are not cached or have no positive
     * maxSeq get no receipt or server delete. The rest have seqs 1..maxSeq reported with status 1
     * and, when logged in, deleted on the server. All sessions, skipped ones included, leave the
     * recent list and local storage.
     */
    public static void removeServiceNumberSessions(ArrayList<String> sessionIds) {
        if (sessionIds == null || sessionIds.isEmpty()) {
            return;
        }
        for (String sessionId : sessionIds) {
            MessageSender.cancel(sessionId);
            SessionListCacheItem sessionCacheItem = SessionCache.getSessionList().get(sessionId);
            if (sessionCacheItem == null) {
                continue;
            }
            long maxSeq = sessionCacheItem.getMaxSeq();
            if (maxSeq <= 0) {
                continue;
            }
            // The whole range from 1 to maxSeq is reported, without subtracting seqs that were
            // already read.
            ReceiptSender.sendSingleAmpStatus(sessionId, new SequenceRegion(1, maxSeq).toString(), 1);
            if (SnApp.getApplication().isLoginOK()) {
                HttpExecutorManager.messageDelete(sessionId, 1, maxSeq);
            }
        }
        // The recent sessions are deleted in one call for the whole list.
        if (SnApp.getApplication().isLoginOK()) {
            ProtocolEngine.getInstance().getConnection().deleteRecentSessions(sessionIds);
        }
        // Local removal always passes true for deleteOnServer here.
        for (String sessionId : sessionIds) {
            SessionStorage.removeSession(sessionId, true);
        }
    }

    /**
     * Reports only the seqs not yet accounted for. rgAll is deleted ∪ hidden ∪ read, plus
     * 1..archSeq when archSeq > 1, and the update is 1..maxSeq minus rgAll. For example, with
     * maxSeq 10, read 1-6 and deleted 8, the receipt covers 7 and 9-10.
     */
    private static void clearSession(String sessionId, boolean deleteOnServer) {
        // Without a cache item or a positive maxSeq there is nothing to report or delete, so the
        // method returns.
        SessionListCacheItem sessionCacheItem = SessionCache.getSessionList().get(sessionId);
        if (sessionCacheItem == null) {
            return;
        }

        long maxSeq = sessionCacheItem.getMaxSeq();
        if (maxSeq <= 0) {
            return;
        }
        // With no stored session, the delete and hidden regions stay null and archSeq stays -1, so
        // only the read region is subtracted.
        SessionBean session = SessionStorage.getSession(sessionId);
        long archSeq = -1;
        String deleteRegion = null;
        String hiddenRegion = null;
        if (session != null) {
            deleteRegion = session.getDeleteRegion();
            hiddenRegion = session.getHiddenRegion();
            archSeq = session.getArchSeq();
        }
        String rgDelHidden = SequenceRegion.mergeSeqRegion(deleteRegion, hiddenRegion);
        SessionReadRegionBean sessionReadRegionBean = SessionStorage.getSessionReadRegion(sessionId,
                LoginAccountManager.getAccount().getUid());
        String rgRead = null;
        if (sessionReadRegionBean != null) {
            rgRead = sessionReadRegionBean.getReadRegion();
        }
        String rgAll = SequenceRegion.mergeSeqRegion(rgDelHidden, rgRead);
        String rgLocal = rgAll;
        // An archSeq of 1 or less is not merged. A value above 1 counts every seq up to it as
        // already handled.
        if (archSeq > 1) {
            String rgArch = new SequenceRegion(1, archSeq).toString();
            rgAll = SequenceRegion.mergeSeqRegion(rgLocal, rgArch);
        }
        String rgAll2 = new SequenceRegion(1, maxSeq).toString();
        // getDeltaRegion(a, b) gives the part of b outside a, so an empty result means no receipt
        // is sent.
        String rgUpdate = SequenceRegion.getDeltaRegion(rgAll, rgAll2);
        if (!TextUtils.isEmpty(rgUpdate)) {
            // Group sessions use the room receipt with a null second argument, and single chats
            // use the single receipt. Both use status 1.
            if (ProtocolUtils.isGroupChatSession(sessionId)) {
                ReceiptSender.sendRoomAmpStatus(sessionId, null, rgUpdate, 1);
            } else {
                ReceiptSender.sendSingleAmpStatus(sessionId, rgUpdate, 1);
            }
        }
        SessionInfo.setSessionInputStat(sessionId, false);
        if (deleteOnServer && SnApp.getApplication().isLoginOK()) {
            // 删除服务器上，删除最新消息之前的消息
            long begin = 1;
            // The server delete covers the whole range 1..maxSeq, not only rgUpdate.
            long end = maxSeq;
            HttpExecutorManager.messageDelete(sessionId, begin, end);
        }
    }

    public static void removeMessage(String sessionId, MessageBean messageBean, boolean deleteOnServer) {
        // Each step depends on the seq. Seq -1 cancels a pending send. A positive seq on an
        // incoming message (direction 0) sends a status-1 receipt. A positive seq with
        // deleteOnServer, while logged in, asks the server to delete it. Local removal by database
        // id always happens. Seq 0 triggers only the local removal.
        if (TextUtils.isEmpty(sessionId)) {
            return;
        }
        if (messageBean == null) {
            return;
        }
        long seq = messageBean.getSeq();
        // 取消发送
        if (seq == -1L) {
            MessageSender.cancel(sessionId, messageBean);
        }
        // 发送已删除回执
        if (seq > 0 && messageBean.getDirection() == 0) {
            // Only received messages get a receipt, because the seqs of sent messages need no
            // report back.
            ArrayList<MessageBean> messageBeans = new ArrayList<MessageBean>();
            messageBeans.add(messageBean);
            ReceiptSender.sendAmpStatus(sessionId, messageBeans, 1);
        }
        // 通知服务器删除该条消息
        if (deleteOnServer && seq > 0 && SnApp.getApplication().isLoginOK()) {
            ArrayList<Long> seqs = new ArrayList<Long>();
            seqs.add(seq);
            HttpExecutorManager.messageDeleteBySeqList(sessionId,
                    LogicUtils.getOrderedListString(seqs));
        }
        // 移除会话本地消息
        MessageStorage.removeMessage(sessionId, messageBean.getId(), deleteOnServer);
    }

    /**
     * 批量删除消息
     * isAlsoDeleteServerMessage：是否从服务器上也删除对应消息。
     *
     * @param sessionId
     * @param selected
     * @param isAlsoDeleteServerMessage
     */
    public static void removeMessages(String sessionId, List<MessageBean> selected, boolean isAlsoDeleteServerMessage) {
        // Batch form of removeMessage. One pass sorts each message into lists by seq and
        // direction. Local rows are removed first, then sends are cancelled, receipts sent and the
        // server delete made. Each step is skipped when its list is empty.
        if (TextUtils.isEmpty(sessionId)) {
            return;
        }
        if (selected == null || selected.isEmpty()) {
            return;
        }
        ArrayList<MessageBean> needFeedbackMessages = new ArrayList<MessageBean>();
        ArrayList<MessageBean> cancelSendingMessages = new ArrayList<MessageBean>();

        ArrayList<Long> seqs = new ArrayList<Long>();
        ArrayList<Integer> dbIds = new ArrayList<Integer>();
        // Every selected message's database id is collected, whatever its seq, so unsent messages
        // are removed locally too.
        for (MessageBean item : selected) {
            long seq = item.getSeq();
            dbIds.add(item.getId());

            if (seq == -1L) {
                cancelSendingMessages.add(item);
            }
            if (seq > 0 && item.getDirection() == 0) {
                // 只需对接收的消息发回执
                needFeedbackMessages.add(item);
            }
            // The login check is made per item, so seqs are collected only while the user is
            // logged in.
            if (isAlsoDeleteServerMessage && seq > 0 && SnApp.getApplication().isLoginOK()) {
                seqs.add(seq);
            }
        }
        if (!dbIds.isEmpty()) {
            MessageStorage.batchRemoveMessages(sessionId, dbIds, isAlsoDeleteServerMessage);
        }
        if (!cancelSendingMessages.isEmpty()) {
            MessageSender.batchCancel(sessionId, cancelSendingMessages);
        }
        if (!needFeedbackMessages.isEmpty()) {
            ReceiptSender
                    .sendAmpStatus(sessionId, needFeedbackMessages, 1);
        }
        if (!seqs.isEmpty()) {
            HttpExecutorManager.messageDeleteBySeqList(sessionId,
                    LogicUtils.getOrderedListString(seqs));
        }
    }

    public static void deleteAttachment(MessageBean deletedMessageBean) {
        // 未发送成功的消息不处理
        if (deletedMessageBean.getSeq() <= 0) {
            return;
        }

        // No local path for the message means there is nothing to delete.
        String uriString = LogicUtils.getLocalPathByMessageBean(deletedMessageBean);
        if (TextUtils.isEmpty(uriString)) {
            return;
        }
        try {
            Uri uri = Uri.parse(uriString);
            uriString = uri.getPath();
            File file = new File(uriString);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            LogX.e(TAG, e);
        }
    }

    public static void deleteAttachments(List<SessionItemEntity> selectedEntities) {
        // The seq filter here repeats the one inside deleteAttachment, so each entity is checked
        // the same way.
        for (SessionItemEntity entity : selectedEntities) {
            MessageBean deletedMessageBean = entity.getMessage();
            if (deletedMessageBean.getSeq() <= 0) {
                continue;
            }
            deleteAttachment(deletedMessageBean);
        }
    }

    /**
     * 下载消息相关附件
     */
    public static void downloadAttachment(Context context, String sessionId, MessageBean messageBean) {
        // The cast requires the message body to describe a transferable file. The object id both
        // keys the download and names the stored record.
        ITransferFile jex = (ITransferFile) MessageResolver.parseMessageJexFromMessageBean(messageBean);
        final String objectId = jex.getObjectId();

        DownloadKey downloadKey = DownloadKey.generateByFileId(objectId);
        // A context implementing IDownloadInterface is told about the key before the download
        // starts, so it can track progress by that key.
        if (context instanceof IDownloadInterface) {
            ((IDownloadInterface) context).onDownloadTaskStarted(downloadKey);
        }

        // Types 17-20 are saved in the "permanent" store and every other type in "temporary". This
        // matches the store createServiceImageForwardMessage reads type-19 pictures from.
        String saveDir = "temporary";
        switch (messageBean.getMsgType()) {
            case 17:
            case 18:
            case 19:
            case 20:

                saveDir = "permanent";
                break;
        }
        DownloadManager.start(downloadKey,
                objectId,
                jex.getFileName(),
                saveDir,
                false,
                sessionId,
                messageBean.getSenderJid(),
                messageBean.getSeq(),
                DownloaderConstant.FILE_INTERNAL_DOWNLOAD_PATH,
                new HttpDownloadTask.DownloadCallBack() {
                    @Override
                    public void onSuccess(File f) {
                        // On success, a FileDownloadBean with the real on-disk size and path is
                        // stored under the object id. Later lookups such as
                        // createServiceForwardMessage's type-17 case rely on this record. Failures
                        // are ignored.
                        FileDownloadBean bean = new FileDownloadBean();
                        bean.setFileId(objectId);
                        bean.setFileName(jex.getFileName());
                        long size = f.length();
                        bean.setFileSize(size);
                        bean.setLocalPath(f.getPath());
                        FileDownloadStorage.addOrUpdateFileDownloadBean(bean);
                    }

                    @Override
                    public void onFailure(int errCode) {

                    }
                }, messageBean);
    }

    /**
     * Same download path as above, but always into "temporary", with seq 0 and no message bean.
     * The caller's callback is optional and gets success, failure and percent progress.
     */
    public static void downloadAttachment(String sessionId, String senderObjectId,
                                          ITransferFile fileMessageJex, FileDownloadCallBack downloadCallback) {
        final String objectId = fileMessageJex.getObjectId();
        final String fileName = fileMessageJex.getFileName();
        DownloadKey key = DownloadKey.generateByFileId(objectId);
        DownloadManager.start(key,
                objectId,
                fileName,
                "temporary",
                false,
                sessionId,
                senderObjectId,
                0L,
                DownloaderConstant.FILE_INTERNAL_DOWNLOAD_PATH,
                new HttpDownloadTask.DownloadCallBack() {
                    @Override
                    public void onSuccess(File f) {
                        FileDownloadBean bean = new FileDownloadBean();
                        bean.setFileId(objectId);
                        bean.setFileName(fileMessageJex.getFileName());
                        long size = f.length();
                        bean.setFileSize(size);
                        bean.setLocalPath(f.getPath());
                        FileDownloadStorage.addOrUpdateFileDownloadBean(bean);
                        if (downloadCallback != null) {
                            downloadCallback.onSuccess();
                        }
                    }

                    @Override
                    public void onFailure(int errCode) {
                        if (downloadCallback != null) {
                            downloadCallback.onFailure();
                        }
                    }

                    @Override
                    public void onLoading(long total, long current) {
                        if (downloadCallback != null) {
                            // Progress is an integer percentage. For example, 512 of 2048 bytes
                            // gives 512 * 100 / 2048 = 25.
                            downloadCallback.onLoading(current * 100 / total);
                        }
                    }
                }, null);
    }

    public static MessageBean getFirstMessageByTimestamp(long startTimestamp, String sessionId) {
        // Asks storage for at most one message since the timestamp, and returns null when there is
        // none.
        ArrayList<MessageBean> mgBeans = MessageStorage.getMessagesSinceTimestamp(sessionId,
                startTimestamp, true, 1);
        if (mgBeans != null && mgBeans.size() > 0)
            return mgBeans.get(0);
        else
            return null;
    }

    public static final ArrayList<String> getMonthesExistData(String sessionId) {
        ArrayList<String> datesList = new ArrayList<String>();

        // Month labels "yyyy.MM" spanning the session, from the earliest stored message to the
        // last message. It returns null when either one is missing. The first and last months are
        // always listed, and the months between are listed only if they hold messages.
        MessageBean last = LastMessageStorage.getLastMessage(sessionId);
        MessageBean first = MessageStorage.getMessageWithMinTimestamp(sessionId);

        if (last == null || first == null)
            return null;

        long endTimestamp = last.getTimestamp();
        long startTimestamp = first.getTimestamp();

        Date dat = new Date(endTimestamp);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM");

        String endTimeStr = f.format(dat);

        dat = new Date(startTimestamp);
        String startTimeStr = f.format(dat);

        // 当前月 及 日期的位置
        int currentMonth = Integer.parseInt(endTimeStr.substring(5));
        // The months are read back from the "yyyy-MM" strings: characters 0-4 give the year and
        // those from index 5 give the month.
        int currentYear = Integer.parseInt(endTimeStr.substring(0, 4));
        // 会话中第一条消息所对应的 月 及 日期的位置
        int startMonth = Integer.parseInt(startTimeStr.substring(5));
        int startYear = Integer.parseInt(startTimeStr.substring(0, 4));

        // 第一条消息所在月添加
        datesList.add(String.format("%04d.%02d", startYear, startMonth));

        // When the whole session lies in one month, that single label is the result.
        if (currentYear == startYear && currentMonth == startMonth) {
            return datesList;
        }

        // 中间月都添加
        int startYearMonth = startYear * 12 + startMonth;
        // Months are numbered year * 12 + month, so they can be counted across years. Month 12 of
        // year Y is 12Y+12, and i - 1 = 12Y+11 decodes back to Y and 12. The next index, 12Y+13,
        // decodes to Y+1 and 1.
        int endYearMonth = currentYear * 12 + currentMonth;
        ArrayList<Long> monthList = new ArrayList<Long>();

        for (int i = startYearMonth + 1; i <= endYearMonth; i++) {
            int year = (i - 1) / 12;
            int month = (i - 1) % 12 + 1;

            // Each month start is midnight on day 1, parsed in the device's default time zone.
            String str = String.format("%04d-%02d-01 00:00:00", year, month);

            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                dat = df.parse(str);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            monthList.add(dat.getTime());

        }

        // monthList 中存的是每个月的时间戳

        for (int i = 0; i < monthList.size() - 1; i++) {
            // monthList starts at the month after the first one, and each pair (i, i+1) brackets
            // one whole month. The last entry serves only as an end bound, which is why the final
            // month is added unconditionally afterwards.
            boolean flag = MessageStorage.existMessageBetweenTimestamp(sessionId,
                    monthList.get(i), monthList.get(i + 1));

            if (flag) {
                long timestamp = monthList.get(i);
                Date d = new Date(timestamp);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM");
                datesList.add(sdf.format(d));
            }
        }

        // 当前月添加
        datesList.add(String.format("%04d.%02d", currentYear, currentMonth));

        return datesList;
    }

    /**
     * 按天统计是否有聊天记录，key为自1970年起的天数
     *
     * @param sessionId
     * @return
     */
    public static LinkedHashMap<Long, Boolean> getTimeDatesWithChatRecord(String sessionId) {

        // Keys are days counted from the epoch in local time, running from the first message's day
        // through today. Each day gets true or false, in ascending insertion order. The map is
        // null when the session has no stored message.
        LinkedHashMap<Long, Boolean> hasDatesList = null;

        MessageBean messageWithMinTimestamp = MessageStorage
                .getMessageWithMinTimestamp(sessionId);

        if (messageWithMinTimestamp == null) {
            return null;
        }

        hasDatesList = new LinkedHashMap<Long, Boolean>();
        long nowTimestamp = System.currentTimeMillis();

        // 区分时区
        long originalFirstTimestamp = messageWithMinTimestamp.getTimestamp();
        Calendar instance = Calendar.getInstance();
        // The current zone and DST offset are applied to every day, so days are aligned to local
        // midnight. For example, at +8h a message at 20:00 UTC counts toward the next local day.
        long timeZone = instance.get(Calendar.ZONE_OFFSET)
                + instance.get(Calendar.DST_OFFSET);
        long firstTimestamp = originalFirstTimestamp + timeZone;
        long nowTimestampWithTimeZone = nowTimestamp + timeZone;

        // Integer division by 86,400,000 ms floors the shifted timestamp to its day number.
        long firstDay = firstTimestamp / 24 / 60 / 60 / 1000;
        long nowDay = nowTimestampWithTimeZone / 24 / 60 / 60 / 1000;

        // The loop includes today (nowDay + 1 is the bound), so a session whose first message is
        // today yields one entry.
        while (firstDay < nowDay + 1) {
            // 开始日
            long startTimestamp = (firstDay) * 24l * 60 * 60 * 1000 - timeZone;
            // 结束日
            long endTimestamp = (firstDay + 1) * 24l * 60 * 60 * 1000 - timeZone;
            // Each day is queried as the half-open span from local midnight to the next local
            // midnight, converted back to UTC by subtracting the offset.
            boolean flag = MessageStorage.existMessageBetweenTimestamp(sessionId, startTimestamp,
                    endTimestamp);
            if (flag) {
                hasDatesList.put(firstDay, true);
            } else {
                hasDatesList.put(firstDay, false);
            }
            firstDay++;
        }

        return hasDatesList;
    }

    public static MessageBean getMonthFirstMessage(String currentDate, String sessionId) {
        // XX年XX月01日 00:00:00
        // yyyy.MM.dd HH:mm:ss
        String date = String.format("%s.01 00:00:00", currentDate);

        // currentDate is expected as "yyyy.MM", the form getMonthesExistData produces, so the full
        // string reads as day 1 at midnight.
        SimpleDateFormat f = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
        // 获取多少号的毫秒数
        Date dat = new Date();

        // If parsing fails, dat keeps the current time, so the search starts from now.
        try {
            dat = f.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Returns the single earliest message from the month start onward, or null.
        ArrayList<MessageBean> mgBeans = MessageStorage.getMessagesSinceTimestamp(sessionId,
                dat.getTime(), true, 1);
        if (mgBeans != null && mgBeans.size() > 0)
            return mgBeans.get(0);
        else
            return null;
    }

    public static void getRoomMembersIfNecessary(Context mContext, String roomId,
                                                 final SyncRoomMemberRunnable.ResultCallback callback) {
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        if (callback == null) {
            return;
        }
        // An already-synced room calls onSuccess at once on the caller's thread, with no
        // background work. An empty room id or a null callback returns without calling anything.
        boolean hasSyncedRoomMember = UserDataSyncFlags.getInstance().hasSyncedRoomMember(roomId);
        if (hasSyncedRoomMember) {
            callback.onSuccess();
            return;
        }
        // The handler runs on the context's main looper, so the callback always runs on the main
        // thread. A message with what 113 means success, and any other what value means failure.
        Handler handler = new Handler(mContext.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 113:
                        callback.onSuccess();
                        break;
                    default:
                        callback.onFail();
                        break;
                }
            }

        };
        ThreadPoolManager.execute(new SyncRoomMemberRunnable(handler, roomId));

    }

    /**
     * 设置会话语音消息的播放模式，可能的取值为：SESSION_AUDIO_MSG_PLAY_MODE_EARPHONE和SESSION_AUDIO_MSG_PLAY_MODE_SPEAKERPHONE。
     * 若未进行设置，可能为null，表示尚未进行设置；
     *
     * @param mode
     */
    public static void setSessionAudioMsgPlayMode(Context context, String mode) {
        // The mode is saved per account. apply writes asynchronously, and the posted event lets
        // open screens switch mode without reading the preference again.
        SharedPreferences preference = SharedPreferencesManager
                .getAccountSharedPreferences(context);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString("session_audio_msg_play_mode", mode);
        editor.apply();
        EventManager.postDbEvent(new UiEvents.ChangeSessionAudioMsgPlayModeEvent(mode));
    }

    /**
     * Whether the peer's automatic replies are shown in the session; stored per account and
     * session, on until switched off.
     */
    public static void setAutoReplyByKey(String sessionId, boolean autoReply) {
        // The key combines a fixed prefix with the session id, so each session has its own
        // setting.
        SharedPreferences preference = SharedPreferencesManager
                .getAccountSharedPreferences(SnApp.getAppContext());
        preference.edit().putBoolean("session_auto_reply_" + sessionId, autoReply).apply();
    }

    public static boolean getAutoReplyByKey(String sessionId) {
        SharedPreferences preference = SharedPreferencesManager
                .getAccountSharedPreferences(SnApp.getAppContext());
        // A session with nothing stored counts as on.
        return preference.getBoolean("session_auto_reply_" + sessionId, true);
    }

    /**
     * Tells the open chat of the room that this user has been removed from it (the room's
     * rejoin notice).
     */
    public static void broadcastIsKicked(String roomJid) {
        // The broadcast uses the application context and carries only the room jid.
        Intent intent = new Intent(com.mivaro.imengine.util.EventUtils.ACTION_NOTIFY_IS_REJOIN);
        intent.putExtra(com.mivaro.imengine.util.EventUtils.EXTRA_ROOM_JID, roomJid);
        SnApp.getAppContext().sendBroadcast(intent);
    }

    /** The file id in a file message's body (its fileId element), or null. */
    public static String parseFileID(String messageBody) {
        return parseBodyElement(messageBody, "fileId");
    }

    /** The room jid in a group file message's body (its roomJid element), or null. */
    public static String parseRoomJID(String messageBody) {
        return parseBodyElement(messageBody, "roomJid");
    }

    /**
     * Finds the first "<name>…</name>" in the body. Tag matching ignores case, the content may
     * span lines, and the lazy match stops at the first closing tag. For example, "<fileId> ab12
     * </fileId>" gives "ab12". An empty body or no match gives null.
     */
    private static String parseBodyElement(String messageBody, String name) {
        if (TextUtils.isEmpty(messageBody)) {
            return null;
        }
        java.util.regex.Matcher matcher = java.util.regex.Pattern
                .compile("<" + name + ">(.*?)</" + name + ">", java.util.regex.Pattern.CASE_INSENSITIVE | java.util.regex.Pattern.DOTALL)
                .matcher(messageBody);
        return matcher.find() ? matcher.group(1).trim() : null;
    }

    /**
     * 获取会话语音消息的播放模式
     */
    public static String getSessionAudioMsgPlayMode(Context context) {
        SharedPreferences preference = SharedPreferencesManager
                .getAccountSharedPreferences(context);
        // Returns null until the user has chosen a mode for this account.
        return preference.getString("session_audio_msg_play_mode",
                null);
    }

    /**
     * True until setFirstBarMsgFlag has run once for this account.
     */
    public static boolean isFirstBarMsgFlag() {
        SharedPreferences preference = SharedPreferencesManager
                .getAccountSharedPreferences(SnApp.getAppContext());
        return preference.getBoolean("session_first_bar_flag",
                true);
    }

    /**
     * Only ever stores false, so the flag cannot be reset through this class.
     */
    public static void setFirstBarMsgFlag() {
        SharedPreferences preference = SharedPreferencesManager
                .getAccountSharedPreferences(SnApp.getAppContext());
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean("session_first_bar_flag", false);
        editor.apply();
    }

    /**
     * Outgoing messages prefer the local upload path. For type 7 the second list entry is the
     * cover, and a list without one counts as no local file. Without an existing local file, type
     * 7 falls back to the picture url and every other type to the image file id, so the message
     * must parse to one of those two kinds.
     */
    public static void showImage(ImageView imageView, MessageBx messageBx, Context context,
                                 UiLoadEventCallback callback) {
        // The loading and failure placeholders are the same drawable resource. The picture is
        // always requested at original size. Only messages of type 4 go through the gif path, and
        // everything else goes through the bitmap path.
        Resources res = context.getResources();
        Drawable failedDrawable = res.getDrawable(R.drawable.ic_pic_default_small);
        Drawable loadingDrawable = res.getDrawable(R.drawable.ic_pic_default_small);
        DownloaderConstant.PictureSize size = DownloaderConstant.PictureSize.ORGINAL;
        BitmapSize bitmapSize = SizeBitmap.getBitmapSize();
        ArrayList<String> localPaths = null;
        // Only outgoing messages (direction 1) consult the local upload path, while incoming ones
        // go straight to the remote id.
        if (messageBx.getMessageBean().getDirection() == 1) {
            String localUploadPath = messageBx.getMessageBean().getLocalUploadPath();
            if (!TextUtils.isEmpty(localUploadPath)) {
                localPaths = CommonUtils.getStringArrayListByListString(localUploadPath);
            }
        }
        // The jex type decides both which local path entry is used and which remote field is the
        // fallback.
        MessageJex jex = MessageResolver.parseMessageJexFromMessageBean(messageBx.getMessageBean());
        int messageType = jex.getMessageType();
        String path = null;
        if (localPaths != null && !localPaths.isEmpty()) {
            // 视频消息取封面图路径
            if (messageType == 7) {
                path = localPaths.size() > 1 ? localPaths.get(1) : null;
            } else {
                path = localPaths.get(0);
            }
        }
        File file = null;
        if (!TextUtils.isEmpty(path)) {
            if (path.startsWith("file://")) {
                path = path.substring(7);
            }
            file = new File(path);
        }
        if (file == null || !file.exists()) {
            if (messageType == 7) {
                path = ((VideoMessageJex) jex).getPicUrl();
            } else {
                path = ((ImageMessageJex) jex).getFileId();
            }
        }
        // The callback is wrapped only when one is given, and the session id and seq are passed
        // along with the picture request.
        if (messageType == 4) {
            PictureDisplayer.displayGif(imageView, path, "temporary", size, loadingDrawable, failedDrawable,
                    callback != null ? new LoadGifCallback(callback) : null, messageBx.getSessionId(),
                    messageBx.getMessageBean().getSeq());
        } else {
            PictureDisplayer.displayBitmap(imageView, path, "temporary", size, loadingDrawable, failedDrawable,
                    callback != null ? new LoadBitmapCallback(callback) : null, bitmapSize,
                    messageBx.getSessionId(), messageBx.getMessageBean().getSeq());
        }
    }

    /**
     * Service-message types become service favorites and the listed chat types become chat-message
     * favorites. Any other type is dropped silently, so the result can be shorter than the input.
     * Null or empty input gives null.
     */
    public static List<FavoriteEntity> sessionItemEntitiesToFavoriteEntities(List<SessionItemEntity> items) {
        if (items == null || items.isEmpty()) {
            return null;
        }
        List<FavoriteEntity> favorites = new ArrayList<FavoriteEntity>();
        for (SessionItemEntity item : items) {
            MessageBean message = item.getMessage();
            MessageJex messageJex = item.getMessageJex();
            switch (message.getMsgType()) {
                case 16:
                case 17:
                case 19:
                case 20:
                case 21:
                case 22:
                case 75: {
                    // 服务号消息
                    ServiceImageTextMsgFavoriteEntity favorite = new ServiceImageTextMsgFavoriteEntity();
                    // The service bean carries only the service code. The cast requires these
                    // items' jex to be a ServiceMessageJex.
                    ServiceBean serviceBean = new ServiceBean();
                    serviceBean.setServiceCode(message.getSrvCode());
                    favorite.setServiceBean(serviceBean);
                    favorite.setServiceMessageJex((ServiceMessageJex) messageJex);
                    favorites.add(favorite);
                    break;
                }
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 30:
                case 31:
                case 32:
                case 76: {
                    // 普通聊天消息
                    ChatMessageFavoriteEntity favorite = new ChatMessageFavoriteEntity();
                    // Chat favorites wrap the message bean itself.
                    favorite.setMessageBean(message);
                    favorites.add(favorite);
                    break;
                }
                default:
                    break;
            }
        }
        return favorites;
    }

    /**
     * Fetches the given seqs again from the server and overwrites the stored copies. Each fetched
     * seq is recorded in UserDataSyncFlags as a synced change. The stored local upload path of
     * each seq is carried over to the fetched bean before saving. It does nothing when logged out,
     * when the seq set gives an empty region, or when the server returns null.
     */
    public static class SyncAndUpdateMessageRunnable extends BusinessRunnable {

        private String mSessionId;
        private TreeSet<Long> mSeqs;

        public SyncAndUpdateMessageRunnable(String sessionId, TreeSet<Long> seqs) {

            mSessionId = sessionId;
            mSeqs = seqs;
        }

        @Override
        public void run() {
            if (!SnApp.getApplication().isLoginOK()) {
                return;
            }

            // The seq set is collapsed into a region string, the form both the server query and
            // the storage lookup expect.
            String region = SequenceRegion.getSeqRegion(mSeqs);
            LogX.i(TAG, String.format("SyncAndUpdateMessageRunnable.run() ---- mSessionId=%s, region=%s",
                    mSessionId, region));
            if (TextUtils.isEmpty(region)) {
                return;
            }

            List<MessageBean> messages = SyncSessionUtils.queryMessages(mSessionId, region);
            if (messages == null) {
                return;
            }
            // Local copies of the same region are indexed by seq so each fetched bean can find its
            // stored twin.
            List<MessageBean> beans = MessageStorage.getMessagesBySeqRegion(mSessionId, true, region);
            Map<Long, MessageBean> mapBeanWithSeq = new HashMap<Long, MessageBean>();
            if (beans != null) {
                for (MessageBean oldBean : beans) {
                    mapBeanWithSeq.put(oldBean.getSeq(), oldBean);
                }
            }

            for (MessageBean newBean : messages) {
                Long seq = newBean.getSeq();
                UserDataSyncFlags.getInstance().addSyncedMessageChange(mSessionId, seq);

                if (mapBeanWithSeq.containsKey(seq)) {
                    MessageBean tmp = mapBeanWithSeq.get(seq);
                    // A server copy carries no local upload path, so it is copied from the stored
                    // bean. Without this, saving would lose the outgoing message's local file.
                    newBean.setLocalUploadPath(tmp.getLocalUploadPath());
                }
            }
            // The fetched beans are written back in a single call.
            MessageStorage.addOrUpdateMessages(mSessionId, messages);
        }

    }

    /**
     * Implemented by a Context that wants to know which DownloadKey a started attachment download
     * uses.
     */
    public interface IDownloadInterface {

        void onDownloadTaskStarted(DownloadKey downloadKey);
    }


    /**
     * Fetches this user's read region for a session from the server and merges it into the stored
     * one. Logged out, no connection or no server answer all leave storage unchanged.
     */
    public static class SyncReadRegionRunnable implements Runnable {

        private String mSessionId;
        private String mJid;

        public SyncReadRegionRunnable(String sessionId, String jid) {
            mSessionId = sessionId;
            mJid = jid;
        }

        @Override
        public void run() {
            if (!SnApp.getApplication().isLoginOK()) {
                return;
            }

            ConnectionWrapper connection = ProtocolEngine.getInstance().getConnection();
            ReadSeqRegionEntity readSeqRegionEntity = null;
            // getConnection may return null, and the resulting NullPointerException is caught and
            // logged rather than checked in advance.
            try {
                readSeqRegionEntity = connection.getReadSeqRegion(mSessionId, mJid);
            } catch (NullPointerException nullPointerException) {
                // connection 可能为空
                LogX.w(TAG, "SyncReadRegionRunable.run() ---- " + nullPointerException.toString());
            }
            if (readSeqRegionEntity == null) {
                return;
            }

            String rgReadServer = readSeqRegionEntity.getReadRegion();
            // Merging, rather than overwriting, keeps read seqs recorded only locally.
            LogicUtils.mergeServerReadRegionToDb(mSessionId, mJid, rgReadServer);
            LogX.d(TAG, String.format("SyncReadRegionRunnable.run() ---- serverRg=%s", rgReadServer));
        }
    }

    /**
     * Loads one page of 13 topic messages around a seq. When logged in, the page is stored. The
     * result is always posted with what 437, even when logged out or the query failed, and then
     * both timestamps are 0 and the list is null.
     */
    public static class SyncTopicHistoryMessageRunnable implements Runnable {

        private Handler mHandler;
        private String mRoomId;
        private String mTopicId;
        private long mSeq;
        private int mPageSize;

        public SyncTopicHistoryMessageRunnable(Handler handler, String roomId, String topicId, long seq) {
            mHandler = handler;
            mRoomId = roomId;
            mTopicId = topicId;
            mSeq = seq;
            // The page size is fixed at 13, the same limit the other history loaders use.
            mPageSize = 13;
        }

        @Override
        public void run() {
            ArrayList<MessageBean> beans = null;
            if (SnApp.getApplication().isLoginOK()) {
                beans = (ArrayList<MessageBean>) SyncSessionUtils.queryTopicMessages(mRoomId, mTopicId, mSeq,
                        mPageSize, false);
                if (beans != null) {
                    MessageStorage.addOrUpdateMessages(mRoomId, beans);
                }
            }
            long startTs = 0;
            long endTs = 0;
            if (beans != null && !beans.isEmpty()) {
                // The range runs from the last bean's timestamp to the first bean's, so the list
                // is treated as newest first.
                startTs = beans.get(beans.size() - 1).getTimestamp();
                endTs = beans.get(0).getTimestamp();
            }
            Message msg = mHandler.obtainMessage(437);
            Bundle data = new Bundle();
            data.putLong(KEY_START_TIMESTAMP, startTs);
            data.putLong(KEY_END_TIMESTAMP, endTs);
            data.putParcelableArrayList(KEY_MESSAGES, beans);
            msg.setData(data);
            mHandler.sendMessage(msg);
        }
    }

    /**
     * When logged in, a single chat's read region is synced once per jid, then server history up
     * to the end seq is stored. The posted page always comes from local storage, so the screen
     * still gets up to 13 stored messages before the end time while offline.
     */
    public static class SyncHistoryMessageRunnable implements Runnable {

        private Handler mHandler;
        private String mSessionId;
        private long mEndSeq;
        private long mEndTs;
        private boolean mSyncReadRegion;

        public SyncHistoryMessageRunnable(Handler handler, String sessionId, long endSeq, long endTs) {
            mHandler = handler;
            mSessionId = sessionId;
            mEndSeq = endSeq;
            mEndTs = endTs;
            // Only single-chat sessions (type 0) sync a read region.
            mSyncReadRegion = ProtocolUtils.getSessionTypeBySessionId(mSessionId) == 0;
        }

        @Override
        public void run() {
            if (SnApp.getApplication().isLoginOK()) {
                String jid = ProtocolUtils.getJidBySessionId(mSessionId);
                // The flag is set before the sync runs, so a second runnable for the same jid
                // skips it even if this sync fails.
                if (mSyncReadRegion && !UserDataSyncFlags.getInstance().hasSyncedReadRegion(jid)) {
                    UserDataSyncFlags.getInstance().addSyncedReadRegion(jid);
                    new SyncReadRegionRunnable(mSessionId, jid).run();
                }
                long startSeq = 1;
                // History is requested from seq 1, and syncHistoryMessage narrows that to the
                // missing part.
                List<MessageBean> messages = syncHistoryMessage(mSessionId, startSeq, mEndSeq);
                MessageStorage.addOrUpdateMessages(mSessionId, messages);
            }

            // Up to 13 stored messages before mEndTs. The timestamps below come from the list's
            // last and first elements.
            ArrayList<MessageBean> beans = MessageStorage.getMessagesBeforeTimestamp(mSessionId,
                    mEndTs, false, 13L);
            long startTs = 0;
            long endTs = 0;
            if (beans != null && !beans.isEmpty()) {
                MessageBean startBean = beans.get(beans.size() - 1);
                startTs = startBean.getTimestamp();
                MessageBean endBean = beans.get(0);
                endTs = endBean.getTimestamp();
            }
            // The result is posted with what 435 and the KEY_* Bundle keys.
            Message msg = mHandler.obtainMessage(435);
            Bundle data = new Bundle();
            data.putLong(KEY_START_TIMESTAMP, startTs);
            data.putLong(KEY_END_TIMESTAMP, endTs);
            data.putParcelableArrayList(KEY_MESSAGES, beans);
            msg.setData(data);
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Fills a seq gap between two shown messages. It posts what 436 only when the server returned
     * messages. It does nothing at all when logged out or when nothing new arrived.
     */
    public static class SyncMissingMessageRunnable implements Runnable {

        private Handler mHandler;
        private String mSessionId;
        private long mStartSeq;
        private long mEndSeq;
        private long mEndTs;
        private boolean mSyncReadRegion;

        public SyncMissingMessageRunnable(Handler handler, String sessionId, long startSeq, long endSeq, long endTs) {
            mHandler = handler;
            mSessionId = sessionId;
            mStartSeq = startSeq;
            mEndSeq = endSeq;
            mEndTs = endTs;
            mSyncReadRegion = ProtocolUtils.getSessionTypeBySessionId(mSessionId) == 0;
        }

        @Override
        public void run() {
            // Stays false unless the server actually returned messages, and it is the only
            // condition for refreshing the screen.
            boolean isTriggerNetwork = false;

            if (SnApp.getApplication().isLoginOK()) {
                String jid = ProtocolUtils.getJidBySessionId(mSessionId);
                if (mSyncReadRegion && !UserDataSyncFlags.getInstance().hasSyncedReadRegion(jid)) {
                    UserDataSyncFlags.getInstance().addSyncedReadRegion(jid);
                    new SyncReadRegionRunnable(mSessionId, jid).run();
                }

                // syncHistoryMessage never returns null, so isEmpty is the only check needed.
                List<MessageBean> messages = syncHistoryMessage(mSessionId, mStartSeq, mEndSeq);
                if (!messages.isEmpty()) {
                    MessageStorage.addOrUpdateMessages(mSessionId, messages);
                    isTriggerNetwork = true;
                }
            }

            if (isTriggerNetwork) {
                long startTs = 0;
                long endTs = mEndTs;
                // The range starts at the stored message with mStartSeq, or at 0 if that message
                // is not stored. It ends at the given mEndTs.
                MessageBean startBean = MessageStorage.getMessageBySeq(mSessionId, mStartSeq);
                if (startBean != null) {
                    startTs = startBean.getTimestamp();
                }
                // The screen receives every stored message in that time range, not only the newly
                // fetched ones.
                ArrayList<MessageBean> beans = MessageStorage.getMessagesByTimestamp(mSessionId, false,
                        startTs, endTs);
                Message msg = mHandler.obtainMessage(436);
                Bundle data = new Bundle();
                data.putLong(KEY_START_TIMESTAMP, startTs);
                data.putLong(KEY_END_TIMESTAMP, endTs);
                data.putParcelableArrayList(KEY_MESSAGES, beans);
                msg.setData(data);
                mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Collects up to two server batches. The first is the region that is missing locally, trimmed
     * with a count of 13 from the end. The second is a page of 13 history messages before
     * newEndSeq, using the local region. The result is an empty list when endSeq <= startSeq, and
     * never null.
     */
    private static List<MessageBean> syncHistoryMessage(String sessionId,
                                                        long startSeq, long endSeq) {
        List<MessageBean> messages = new ArrayList<MessageBean>();
        if (endSeq <= startSeq) {
            return messages;
        }

        // With no stored session, archEndSeq stays 0 and both the local and deleted regions count
        // as empty.
        SessionBean sessionBean = SessionStorage.getSession(sessionId);
        long archEndSeq = 0;
        if (sessionBean != null) {
            archEndSeq = sessionBean.getArchSeq();
        }

        String region = null;
        long newEndSeq = 0;
        // Only a range reaching past the archived seq needs the missing-region query. Otherwise
        // the region stays null and only the history page, ending at endSeq, is requested.
        if (endSeq > archEndSeq) {
            region = getMissingSessionRegion(sessionBean, startSeq, endSeq);
            List<SequenceRegion> sequenceregions = SequenceRegion.trimRegionFromEndWithCount(
                    region, 13L);
            region = TextUtils.join(",", sequenceregions);
            // When the kept regions begin at or below archEndSeq, the history page ends at the
            // smaller of their last end seq and archEndSeq. For example, an end of 59 with
            // archEndSeq 50 gives 50, and an end of 40 gives 40. Otherwise newEndSeq stays 0.
            if (!sequenceregions.isEmpty() && sequenceregions.get(0).getStartSeq() <= archEndSeq) {
                long tempSeq = sequenceregions.get(sequenceregions.size() - 1).getEndSeq();
                newEndSeq = tempSeq < archEndSeq ? tempSeq : archEndSeq;
            }
        } else {
            newEndSeq = endSeq;
        }

        LogX.i(TAG, String.format("syncHistoryMessage() ---- mSessionId=%s, mEndSeq=%d, archEndSeq=%d, region=%s",
                sessionId, endSeq, newEndSeq, region));
        // Both query results are appended as returned, so the list is not sorted or de-duplicated
        // here.
        List<MessageBean> result = SyncSessionUtils.queryMessages(sessionId, region);
        if (result != null) {
            messages.addAll(result);
        }

        String localRegion = sessionBean != null ? sessionBean.getLocalRegion() : null;
        int limit = 13;
        result = SyncSessionUtils.queryHistoryMessages(sessionId, newEndSeq,
                localRegion, limit);
        if (result != null) {
            messages.addAll(result);
        }

        return messages;
    }

    /**
     * Returns the seqs in startSeq..endSeq that are neither stored locally nor deleted or hidden.
     * For example, for range 1-10 with deleted 3 and local 1-2, the result is 4-10. With no
     * session, the whole range is returned.
     */
    public static String getMissingSessionRegion(SessionBean session, long startSeq, long endSeq) {
        LogX.d(TAG, "getMissingSessionRegion()");
        // A null session means nothing is known locally, so every seq in the range counts as
        // missing.
        if (session == null) {
            return new SequenceRegion(startSeq, endSeq).toString();
        }

        // 区间内未被删除或隐藏的部分
        String rgCurrent = SequenceRegion.getDeltaRegion(
                SequenceRegion.trimRegionWithBorder(
                        SequenceRegion.mergeSeqRegion(session.getDeleteRegion(), session.getHiddenRegion()),
                        startSeq, endSeq),
                new SequenceRegion(startSeq, endSeq).toString());
        // Only the part of the local region inside the range matters for the result.
        String rgTrimmed = SequenceRegion.trimRegionWithBorder(session.getLocalRegion(), startSeq, endSeq);
        String rgTrimmedMerged = SequenceRegion.mergeSeqRegion(rgTrimmed, rgCurrent);
        // The local seqs are subtracted from their union with the undeleted seqs, which leaves
        // only the undeleted seqs that are not local.
        return SequenceRegion.getDeltaRegion(rgTrimmed, rgTrimmedMerged);
    }

    /**
     * 重新排序一下，本次最后一个消息所在会话的为第一位
     *
     * @param rooms
     */
    public static final ArrayList<RoomBean> getSortRoomsBySessionTime(ArrayList<RoomBean> rooms) {
        // Null or empty input is returned as it is, not copied.
        if (rooms == null || rooms.size() == 0) {
            return rooms;
        }
        ArrayList<RoomBean> list = new ArrayList<RoomBean>();

        // Keys are "timestamp_roomJid" compared as strings in descending order. Timestamps of
        // equal digit count therefore order by time, newest first. Rooms with the same timestamp
        // order by jid descending.
        Map<String, RoomBean> map = new TreeMap<String, RoomBean>(new Comparator<String>() {
            @Override
            public int compare(String obj1, String obj2) {
                // 降序排序
                return obj2.compareTo(obj1);
            }
        });
        for (RoomBean room : rooms) {
            String sessionId = ProtocolUtils.getSessionIdByJid(room
                    .getRoomJid());
            SessionListCacheItem cacheItem = SessionCache.getSessionList().get(
                    sessionId);
            MessageBean bean = null;
            if (cacheItem != null) {
                bean = cacheItem.getLastBean();
            }
            // Rooms without a last message get the key "0_…". Since '0' sorts below every other
            // leading digit, they end up after rooms with messages.
            if (bean == null) {
                map.put("0_" + room.getRoomJid(), room);
            } else {
                map.put(bean.getTimestamp() + "_" + room.getRoomJid(), room);
            }
        }
        // A room passed twice produces the same key, so it appears only once in the result.
        for (Map.Entry<String, RoomBean> entry : map.entrySet()) {
            list.add(entry.getValue());
        }
        return list;
    }

    public static Voip.VoipHistoryInfo getP2PHistoryInfo(int position, P2PMessageJex p2PMessageJex) {
        // Both ints are used as enum ordinals, and a value outside the enum's range throws
        // ArrayIndexOutOfBoundsException.
        Voip.CallStatus callStatus = Voip.CallStatus.values()[p2PMessageJex.getCallStatus()];
        Voip.MediaType mediaType = Voip.MediaType.values()[p2PMessageJex.getMediaType()];
        long talkTime = p2PMessageJex.getTalkDuration();
        // VoipHistoryInfo is an inner class of Voip, so it needs a Voip instance to be created.
        return new Voip().new VoipHistoryInfo(
                position,
                callStatus,
                mediaType,
                talkTime);
    }

    /**
     * Comma-joined jids of every member except the logged-in user. For example, members a, me and
     * b give "a,b". A null list gives an empty string.
     */
    public static String getRoomMemberIdsExceptMe(ArrayList<RoomMemberBx> members) {
        StringBuilder sb = new StringBuilder();
        if (members == null) {
            return sb.toString();
        }

        String mine = LoginAccountManager.getAccount().getUid();
        for (int i = 0; i < members.size(); i++) {
            RoomMemberBx roomMemberBx = members.get(i);
            if (!TextUtils.equals(mine, roomMemberBx.getStaff().getJid())) {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(roomMemberBx.getStaff().getJid());
            }
        }
        return sb.toString();
    }

    /**
     * Outgoing messages always count as read. An incoming one is read only if its seq lies in the
     * current user's stored read region, and it is unread when no region is stored.
     */
    public static boolean isReadByMySelf(String sessionId, MessageBean bean) {
        if (bean.getDirection() == 1) {
            // 方向为主动发送
            return true;
        }
        SessionReadRegionBean readRegion = SessionStorage.getSessionReadRegion(
                sessionId, LoginAccountManager.getAccount().getUid());
        if (readRegion != null) {
            return SequenceRegion.regionContains(readRegion.getReadRegion(),
                    bean.getSeq());
        }
        return false;
    }

    public static boolean isCurrentRoomAllChatDisable(RoomBean room) {
        if (room == null) {
            return false;
        }
        String jid = LoginAccountManager.getAccount().getUid();
        // Admins and sub-admins are never affected by the room-wide mute.
        return !SessionTool.isRoomAdmin(room, jid)
                && !SessionTool.isRoomSubAdmin(room, jid)
                && room.isChatDisable();
    }

    public static boolean isCurrentRoomAtAllDisable(RoomBean room) {
        if (room == null) {
            return false;
        }
        String jid = LoginAccountManager.getAccount().getUid();
        return !SessionTool.isRoomAdmin(room, jid)
                && !SessionTool.isRoomSubAdmin(room, jid)
                && room.isAtAllDisable();
    }

    /**
     * Muted is decided in order. If the room-wide mute applies to this user, the user is muted
     * unless CurrentUserChatStatusManager marks them enabled in this room. Otherwise a personal
     * mute applies, but never to admins or sub-admins. A null room is never muted.
     */
    public static boolean isCurrentRoomSessionChatDisable(RoomBean room) {
        if (room == null) {
            return false;
        }
        // 优先:全员禁言 > 个人禁言

        String roomJid = room.getRoomJid();
        // 全员禁言
        if (isCurrentRoomAllChatDisable(room)) {
            // A room-wide mute can be lifted for one user through their personal chat status.
            return !CurrentUserChatStatusManager.isChatEnable(roomJid);
        }
        // 个人禁言
        String jid = LoginAccountManager.getAccount().getUid();
        return CurrentUserChatStatusManager.isChatDisable(roomJid)
                && !SessionTool.isRoomAdmin(room, jid)
                && !SessionTool.isRoomSubAdmin(room, jid);
    }

    public static boolean isCurrentUserRoomAdmin(String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            return false;
        }
        String roomJid = ProtocolUtils.getJidBySessionId(sessionId);
        String jid = LoginAccountManager.getAccount().getUid();
        // Only group-chat sessions are checked, and the room must be in RoomCache, otherwise the
        // result is false.
        if (ProtocolUtils.isGroupChatJid(roomJid)) {
            RoomBean room = RoomCache.get(roomJid);
            if (room == null) {
                return false;
            }
            return SessionTool.isRoomAdmin(room, jid) || SessionTool.isRoomSubAdmin(room, jid);
        }
        return false;
    }

    public static final boolean isOpenWatermark(RoomBean room) {
        if (room == null) {
            return false;
        }
        if (room.isInnerGroup()) {
            // 企业设置：1 强制开启，2 强制关闭，其他按群设置
            int status = FunctionManager.getCompanySettingValue("roomWatermarkStatus");
            if (status == 1) {
                return true;
            }
            if (status == 2) {
                return false;
            }
            return room.isOpenWatermark();
        }
        // Outside inner groups the company setting is ignored and only the room's own flag counts.
        return room.isOpenWatermark();
    }

    /**
     * Recalled means the message has a positive seq inside the stored session's recall region.
     * Unsent messages and sessions that are not stored are never recalled.
     */
    public static boolean isMessageRecalled(String sessionId, MessageBean bean) {
        if (bean == null) {
            return false;
        }
        if (bean.getSeq() <= 0) {
            return false;
        }

        SessionBean sessionBean = SessionStorage.getSession(sessionId);
        if (sessionBean == null) {
            return false;
        }
        String recallRegion = sessionBean.getRecallRegion();
        return SequenceRegion.regionContains(recallRegion, bean.getSeq());
    }

    /**
     * False until setBurnAlterDialogShow has run once for this account.
     */
    public static boolean getBurnAlterDialogShow() {
        SharedPreferences preference = SharedPreferencesManager
                .getAccountSharedPreferences(SnApp.getAppContext());

        return preference.getBoolean("session_has_already_show_dialog",
                false);
    }

    /**
     * Only ever stores true, so the dialog flag is one-way.
     */
    public static void setBurnAlterDialogShow() {
        SharedPreferences preference = SharedPreferencesManager
                .getAccountSharedPreferences(SnApp.getAppContext());

        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean("session_has_already_show_dialog",
                true);
        editor.apply();
    }

    /**
     * In an agent session where the sender's jid is not part of the session id, the agent's
     * nickname is shown. Everywhere else the staff display name is shown. When the matching cache
     * has no entry, the nickname stored on the message is kept.
     */
    public static String getMergedMessageSenderName(MessageBean messageBean, String sessionId) {
        String senderName = messageBean.getSenderNick();
        String senderJid = messageBean.getSenderJid();
        // 如果是agent消息并且不在agent会话中才默认显示昵称，其余显示员工昵称
        if (!TextUtils.isEmpty(sessionId) && ProtocolUtils.isAgentChatSession(sessionId)
                && !sessionId.contains(senderJid)) {
            AgentBean agentBean = AgentCache.getAgent(senderJid);
            if (agentBean != null) {
                senderName = agentBean.getNickName();
            }
        } else {
            SmallStaffBean staffBean = SmallStaffCache.get(senderJid);
            if (staffBean != null) {
                senderName = staffBean.getDisplayName();
            }
        }
        return senderName;
    }


    /** Records the file a cancelled download of this message left behind. */
    public static void putDownLoadFile2Map(MessageBx messageBx, File file) {
        // The file id is parsed from the message body, and nothing is recorded without one or
        // without a file. A second put for the same id replaces the first.
        String fileId = MessageResolver.parseFileIdFromMessageBean(messageBx.getMessageBean());
        if (!TextUtils.isEmpty(fileId) && file != null) {
            sDownLoadFileMap.put(fileId, file);
        }
    }

    /**
     * Null ids and sessions never set both read as 0.
     */
    public static long getSessionQuitLastMessageTimestamp(String sessionId) {
        if (sessionId == null) {
            return 0;
        }
        Long timestamp = sSessionQuitLastMessageTimestamps.get(sessionId);
        return timestamp == null ? 0 : timestamp;
    }

    /**
     * A null id is ignored, and a new value overwrites the previous one for that session.
     */
    public static void setSessionQuitLastMessageTimestamp(String sessionId, long timestamp) {
        if (sessionId != null) {
            sSessionQuitLastMessageTimestamps.put(sessionId, timestamp);
        }
    }

    /** Tells the screens that a peer started or stopped typing or speaking (XEP-0085 state). */
    public static void broadcastChatState(String jid, String chatState) {
        // Receivers must match this action and these extra names exactly, because they are literal
        // strings here.
        Intent intent = new Intent("com.mivaro.snmessenger.intent.action.CHAT_STATE");
        intent.putExtra("com.mivaro.snmessenger.intent.extra.JID", jid);
        intent.putExtra("com.mivaro.snmessenger.intent.extra.CHAT_STATE", chatState);
        SnApp.getAppContext().sendBroadcast(intent);
    }

    /**
     * Incoming messages of the session whose chat is open are read as they arrive, so they are
     * stored as read.
     */
    public static void updateMessageStatus(String sessionId, boolean isGroupChat, String user,
            ArrayList<MessageData> messages) {
        // Acts only while a chat screen is open and its friend jid maps to this session id.
        // Otherwise it returns without changes. Outgoing messages are left as they are.
        SessionActivity chat = SessionActivity.getActivateActivity();
        if (chat == null || messages == null
                || !TextUtils.equals(NewUtils.getSessionIdByUid(chat.getFriendJid()), sessionId)) {
            return;
        }
        // Each incoming message is marked through setReadWithoutNotifyServer, one at a time.
        for (MessageData message : messages) {
            if (message.getDirection() == MessageData.Direction.INCOMING) {
                message.setReadWithoutNotifyServer();
            }
        }
    }
}
