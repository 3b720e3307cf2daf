package com.mivaro.snmessenger.obj;

import android.net.Uri;
import android.text.TextUtils;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.filemanager.SNCloudFileInfo;
import com.mivaro.snmessenger.util.FileUtil;
import com.mivaro.snmessenger.util.HashList;
import com.mivaro.snmessenger.util.UserUtils;
import com.mivaro.snmessenger.util.XmlParseUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * A chat message of the XMPP message store: one row of the "messagedata" table, kept per login
 * user. A session is a contact's or a room's jid ("user"); in a room the sender is the room
 * sender. The body is the message text or, for other kinds, an XML document whose root tag names
 * the kind (Location, vcard, sharefile, cloudfile, image, audio, video, file, voip, mucNotice).
 * The session list (the newest message of each session) is cached in memory and kept up to date
 * by the updateSessionListCache... calls.
 */
@DatabaseTable(tableName = "messagedata")
public class MessageData {
    private static final String TAG = "MessageData";

    public enum Direction { INCOMING, OUTGOING }

    public enum DeliveryStatus { PENDING, SUCCEED, FAILED }

    public enum ContentTypeClass {
        TEXT, IMAGE, AUDIO, VIDEO, FILE, LOCATION, VCARD, VCARD_SERVICE, SERVICE_NUMBER, SNCLOUD_FILE, SHARE_FILE,
        MUC_NOTICE, VOIP
    }

    /** Burn-after-reading states: a normal message, one that burns once read, one that burned. */
    public static final int BURN_STATUS_NONE = 0;
    public static final int BURN_STATUS_BAR = 1;
    public static final int BURN_STATUS_BURNED = 2;

    private static final Object SESSION_LOCK = new Object();
    private static HashList<String, MessageData> sSessionList;

    @DatabaseField(generatedId = true)
    int mId;
    /** The session: the contact's or the room's jid. */
    @DatabaseField(index = true)
    String mUser;
    /** The login user the row belongs to. */
    @DatabaseField(index = true)
    int mUserID;
    @DatabaseField
    String mRoomSenderJid;
    @DatabaseField
    String mRoomSenderName;
    @DatabaseField
    String mContact;
    @DatabaseField(dataType = DataType.LONG_STRING)
    String mMessageBody;
    @DatabaseField(dataType = DataType.ENUM_STRING)
    Direction mDirection = Direction.INCOMING;
    @DatabaseField(dataType = DataType.ENUM_STRING)
    DeliveryStatus mDeliveryStatus = DeliveryStatus.SUCCEED;
    @DatabaseField
    long mTimestamp;
    @DatabaseField
    long mSequence;
    @DatabaseField(index = true)
    String mXmppMsgId;
    @DatabaseField
    boolean mIsNotify = true;
    @DatabaseField
    boolean mIsRead;
    @DatabaseField
    boolean mSystemMessage;
    @DatabaseField
    int mMsgType;
    @DatabaseField
    int mSubType;
    @DatabaseField
    int mSrvType;
    @DatabaseField
    String mSrvCode;
    @DatabaseField
    String mBusinessCode;
    @DatabaseField
    int mBusinessStatus;
    @DatabaseField
    String mAtList;
    @DatabaseField
    int mAtReadCount;
    @DatabaseField
    boolean mIsAttachment;
    @DatabaseField
    String mAttachmentFileName;
    @DatabaseField
    long mAttachmentSize;
    @DatabaseField
    String mAttachmentRemoteUri;
    @DatabaseField
    String mAttachmentCached;
    @DatabaseField
    String mImageThumbnailCached;
    @DatabaseField
    String mVideoPicUrl;
    @DatabaseField
    String mVideoPicFileName;
    @DatabaseField
    String mNoticeTitle;
    @DatabaseField
    boolean mMsgHidden;
    @DatabaseField
    boolean mForward;
    @DatabaseField
    boolean mIsCallBack;
    @DatabaseField
    boolean mIsAutoReply;
    @DatabaseField
    boolean mIsPlayed;
    @DatabaseField
    int mMediaDuration;
    @DatabaseField
    int mBurnStatus;
    @DatabaseField
    String mBurnTimerStartTime;
    @DatabaseField
    boolean mRecall;
    @DatabaseField
    String mServerStatus;

    /** The parsed body, cached; not stored. */
    private MessageBody mBodyClass;

    public MessageData() {
    }

    /**
     * A message of a one-to-one session.
     */
    public MessageData(Direction direction, String user, String body, String senderNickName) {
        mDirection = direction;
        mUser = user;
        mMessageBody = body;
        mRoomSenderName = senderNickName;
        init();
    }

    /**
     * A message in a room, from roomSenderJid.
     */
    public MessageData(Direction direction, String roomJid, String roomSenderJid, String body, boolean isSystemNotify,
                       String senderNickName) {
        this(direction, roomJid, body, senderNickName);
        mRoomSenderJid = roomSenderJid;
        mSystemMessage = isSystemNotify;
    }

    /**
     * A file sent in a room: its server id, size and name.
     */
    public MessageData(Direction direction, String roomJid, String roomSenderJid, String fileId, long size,
                       String fileName, String senderNickName) {
        this(direction, roomJid, fileId, size, fileName, senderNickName);
        mRoomSenderJid = roomSenderJid;
    }

    /**
     * A file of a one-to-one session.
     */
    public MessageData(Direction direction, String user, String fileId, long size, String fileName,
                       String senderNickName) {
        this(direction, user, (String) null, senderNickName);
        mIsAttachment = true;
        mAttachmentRemoteUri = fileId;
        mAttachmentSize = size;
        mAttachmentFileName = fileName;
    }

    private void init() {
        mTimestamp = System.currentTimeMillis();
        mUserID = UserUtils.currentUserID();
        mIsRead = mDirection == Direction.OUTGOING;
        mDeliveryStatus = mDirection == Direction.OUTGOING ? DeliveryStatus.PENDING : DeliveryStatus.SUCCEED;
    }

    /**
     * A message received or sent over XMPP in a one-to-one session.
     */
    public static MessageData fromXmppMessage(Direction direction, String user, String body, String packetId,
                                              String delayStamp) {
        MessageData data = new MessageData(direction, user, body, null);
        data.mXmppMsgId = packetId;
        data.applyDelay(delayStamp);
        data.parseAttachment();
        return data;
    }

    /**
     * A message received or sent over XMPP in a room.
     */
    public static MessageData fromXmppMessage(Direction direction, String roomJid, String senderJid, String body,
                                              String packetId, String delayStamp) {
        MessageData data = fromXmppMessage(direction, roomJid, body, packetId, delayStamp);
        data.mRoomSenderJid = senderJid;
        return data;
    }

    private void applyDelay(String delayStamp) {
        if (!TextUtils.isEmpty(delayStamp)) {
            try {
                mTimestamp = Long.parseLong(delayStamp);
            } catch (NumberFormatException e) {
                LogX.w(TAG, "applyDelay() ---- " + delayStamp);
            }
        }
    }

    /** Fills the attachment fields from a file kind of body. */
    private void parseAttachment() {
        ContentTypeClass type = getContentTypeClass();
        if (type == ContentTypeClass.TEXT || type == ContentTypeClass.LOCATION || type == ContentTypeClass.VCARD
                || type == ContentTypeClass.MUC_NOTICE || type == ContentTypeClass.VOIP) {
            return;
        }
        String url = tag("url");
        if (TextUtils.isEmpty(url)) {
            url = tag("fileId");
        }
        if (!TextUtils.isEmpty(url)) {
            mIsAttachment = true;
            mAttachmentRemoteUri = url;
        }
        String name = tag("filename");
        if (!TextUtils.isEmpty(name)) {
            mAttachmentFileName = name;
        }
        String size = tag("filesize");
        if (!TextUtils.isEmpty(size)) {
            try {
                mAttachmentSize = Long.parseLong(size.trim());
            } catch (NumberFormatException e) {
                mAttachmentSize = 0;
            }
        }
    }

    private String tag(String name) {
        if (mMessageBody == null || !mMessageBody.contains("<" + name)) {
            return null;
        }
        return XmlParseUtil.getInstance().xmlParseValue(mMessageBody, name);
    }

    // ---- store ----

    private static RuntimeExceptionDao<MessageData, Integer> dao() {
        return DataBaseHelper.getHelper(SnApp.getAppContext()).getDataDao(MessageData.class);
    }

    private static QueryBuilder<MessageData, Integer> sessionQuery(String sessionId) throws SQLException {
        QueryBuilder<MessageData, Integer> qb = dao().queryBuilder();
        qb.where().eq("mUserID", UserUtils.currentUserID()).and().eq("mUser", sessionId);
        return qb;
    }

    /** The session id of a jid: the jid itself. */
    public static String getSessionId(String jid) {
        return jid;
    }

    /** The node (the part before '@') of a jid. */
    public static String parseJidNode(String jid) {
        if (jid == null) {
            return null;
        }
        int at = jid.indexOf('@');
        return at >= 0 ? jid.substring(0, at) : jid;
    }

    public static boolean create(MessageData data) {
        try {
            dao().create(data);
            updateSessionListCacheByInsert(data);
            return true;
        } catch (RuntimeException e) {
            LogX.e(TAG, e);
            return false;
        }
    }

    public boolean create() {
        return create(this);
    }

    public static boolean update(MessageData data) {
        try {
            boolean ok = dao().update(data) == 1;
            if (ok) {
                replaceInSessionList(data);
            }
            return ok;
        } catch (RuntimeException e) {
            LogX.e(TAG, e);
            return false;
        }
    }

    public boolean update() {
        return update(this);
    }

    public boolean updateDeliveryStatus(DeliveryStatus status) {
        mDeliveryStatus = status;
        return update();
    }

    /** Stores a video message's first frame. */
    public boolean updateVideo(String picUrl, String picFileName) {
        mVideoPicUrl = picUrl;
        mVideoPicFileName = picFileName;
        return update();
    }

    public static void batchUpdate(final String sessionId, final List<MessageData> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        dao().callBatchTasks(new Callable<Void>() {
            @Override
            public Void call() {
                for (MessageData data : list) {
                    dao().update(data);
                }
                return null;
            }
        });
        for (MessageData data : list) {
            replaceInSessionList(data);
        }
    }

    public static void batchUpdateInBackground(final String sessionId, final List<MessageData> list) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                batchUpdate(sessionId, list);
            }
        }, "MessageDataBatchUpdate").start();
    }

    public static void batchDelete(String sessionId, List<MessageData> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        dao().delete(list);
        refreshSessionFromStore(sessionId);
    }

    /** Marks the messages recalled: their content is no longer shown. */
    public static void batchRecallMessage(String sessionId, List<MessageData> list) {
        if (list == null) {
            return;
        }
        for (MessageData data : list) {
            data.mRecall = true;
        }
        batchUpdate(sessionId, list);
    }

    public static void deleteMessages(String sessionId, ArrayList<MessageData> list, boolean notify) {
        batchDelete(sessionId, list);
    }

    /** The burned messages stay in the session as burned, without their content. */
    public static void setServerBurned(String sessionId, ArrayList<MessageData> list) {
        if (list == null) {
            return;
        }
        for (MessageData data : list) {
            data.mBurnStatus = BURN_STATUS_BURNED;
            data.mMessageBody = null;
        }
        batchUpdate(sessionId, list);
    }

    public static void deleteSession(String sessionId, boolean removeFromList) {
        try {
            com.j256.ormlite.stmt.DeleteBuilder<MessageData, Integer> db = dao().deleteBuilder();
            db.where().eq("mUserID", UserUtils.currentUserID()).and().eq("mUser", sessionId);
            db.delete();
        } catch (SQLException e) {
            LogX.e(TAG, e);
        }
        if (removeFromList) {
            synchronized (SESSION_LOCK) {
                if (sSessionList != null) {
                    sSessionList.remove(sessionId);
                }
            }
        }
    }

    public static MessageData getMessage(String sessionId, int id) {
        MessageData data = dao().queryForId(id);
        return data != null && TextUtils.equals(data.mUser, sessionId) ? data : null;
    }

    /** The session's messages from the sequence on, oldest first. */
    public static List<MessageData> getMessages(String sessionId, Long fromSequence) {
        try {
            QueryBuilder<MessageData, Integer> qb = sessionQuery(sessionId);
            if (fromSequence != null) {
                qb.where().eq("mUserID", UserUtils.currentUserID()).and().eq("mUser", sessionId).and()
                        .ge("mSequence", fromSequence);
            }
            return qb.orderBy("mTimestamp", true).query();
        } catch (SQLException e) {
            LogX.e(TAG, e);
            return new ArrayList<MessageData>();
        }
    }

    /** The session's messages with a sequence in [start, end]. */
    public static List<MessageData> getSessionBySequences(String sessionId, boolean withStart, boolean withEnd,
                                                          long start, long end) {
        List<MessageData> result = new ArrayList<MessageData>();
        for (MessageData data : getMessages(sessionId, null)) {
            long seq = data.mSequence;
            boolean afterStart = withStart ? seq >= start : seq > start;
            boolean beforeEnd = withEnd ? seq <= end : seq < end;
            if (afterStart && beforeEnd) {
                result.add(data);
            }
        }
        return result;
    }

    /**
     * The stored copy of a message, by its packet id, in the session; null when new. A message
     * whose packet id is empty matches by its time.
     */
    public static MessageData getExistsMessageData(String sessionId, String packetId, long timestamp) {
        try {
            Where<MessageData, Integer> where = dao().queryBuilder().where().eq("mUserID", UserUtils.currentUserID())
                    .and().eq("mUser", sessionId).and();
            if (!TextUtils.isEmpty(packetId)) {
                where.eq("mXmppMsgId", packetId);
            } else {
                where.eq("mTimestamp", timestamp);
            }
            return where.queryForFirst();
        } catch (SQLException e) {
            LogX.e(TAG, e);
            return null;
        }
    }

    public static MessageData getExistsMessageData(String sessionId, String packetId, Long timestamp) {
        return getExistsMessageData(sessionId, packetId, timestamp != null ? timestamp.longValue() : 0L);
    }

    public static List<MessageData> getAllExistingMessagesByPacketID(String sessionId, String packetId) {
        try {
            return sessionQuery(sessionId).where().eq("mUserID", UserUtils.currentUserID()).and().eq("mUser", sessionId)
                    .and().eq("mXmppMsgId", packetId).query();
        } catch (SQLException e) {
            LogX.e(TAG, e);
            return new ArrayList<MessageData>();
        }
    }

    /** Messages whose text holds the key, newest first. */
    public static List<MessageData> searchSession(String key) {
        try {
            return dao().queryBuilder().orderBy("mTimestamp", false).where().eq("mUserID", UserUtils.currentUserID())
                    .and().like("mMessageBody", "%" + key + "%").query();
        } catch (SQLException e) {
            LogX.e(TAG, e);
            return new ArrayList<MessageData>();
        }
    }

    public static void updateMessageRead(String sessionId, MessageData data, boolean read) {
        data.mIsRead = read;
        update(data);
    }

    public static void updateAtReadCount(String sessionId, long sequence, int count) {
        for (MessageData data : getSessionBySequences(sessionId, true, true, sequence, sequence)) {
            data.mAtReadCount = count;
            update(data);
        }
    }

    // ---- the session list: the newest message of each session ----

    public static HashList<String, MessageData> getSessionList() {
        synchronized (SESSION_LOCK) {
            if (sSessionList == null) {
                sSessionList = loadSessionList();
            }
            return sSessionList;
        }
    }

    private static HashList<String, MessageData> loadSessionList() {
        HashList<String, MessageData> list = new HashList<String, MessageData>();
        try {
            List<MessageData> all = dao().queryBuilder().orderBy("mTimestamp", false).where()
                    .eq("mUserID", UserUtils.currentUserID()).query();
            for (MessageData data : all) {
                if (!list.containsKey(data.mUser)) {
                    list.add(data.mUser, data);
                }
            }
        } catch (RuntimeException | SQLException e) {
            LogX.e(TAG, e);
        }
        return list;
    }

    private static void sortSessionList() {
        sSessionList.sort(new Comparator<MessageData>() {
            @Override
            public int compare(MessageData a, MessageData b) {
                return Long.compare(b.mTimestamp, a.mTimestamp);
            }
        });
    }

    private static void updateSessionListCacheByInsert(MessageData data) {
        synchronized (SESSION_LOCK) {
            if (sSessionList == null) {
                return;
            }
            MessageData last = sSessionList.get(data.mUser);
            if (last == null || last.mTimestamp <= data.mTimestamp) {
                sSessionList.remove(data.mUser);
                sSessionList.add(data.mUser, data);
                sortSessionList();
            }
        }
    }

    private static void replaceInSessionList(MessageData data) {
        synchronized (SESSION_LOCK) {
            if (sSessionList == null) {
                return;
            }
            MessageData last = sSessionList.get(data.mUser);
            if (last != null && last.mId == data.mId) {
                sSessionList.remove(data.mUser);
                sSessionList.add(data.mUser, data);
                sortSessionList();
            }
        }
    }

    /**
     * Reloads a session's newest message after messages were removed. True when the session list
     * is loaded, so that it may show a change.
     */
    private static boolean refreshSessionFromStore(String sessionId) {
        synchronized (SESSION_LOCK) {
            if (sSessionList == null) {
                return false;
            }
            sSessionList.remove(sessionId);
            try {
                MessageData last = sessionQuery(sessionId).orderBy("mTimestamp", false).queryForFirst();
                if (last != null) {
                    sSessionList.add(sessionId, last);
                    sortSessionList();
                }
            } catch (SQLException e) {
                LogX.e(TAG, e);
            }
            return true;
        }
    }

    // The updates below answer whether the session list cache changed, so that the receiver tells
    // the list to redraw only then.

    public static boolean updateSessionListCacheByInsertMessages(String sessionId, long fromTimestamp, long toTimestamp) {
        return refreshSessionFromStore(sessionId);
    }

    public static boolean updateSessionListCacheByOtherUpdates(String sessionId, long fromTimestamp, long toTimestamp) {
        return refreshSessionFromStore(sessionId);
    }

    public static boolean updateSessionListCacheBySetMessageRead(String sessionId, long fromTimestamp, long toTimestamp) {
        return refreshSessionFromStore(sessionId);
    }

    public static boolean updateSessionListCacheByChangeDeliveryStatus(String sessionId, int messageId, DeliveryStatus status) {
        synchronized (SESSION_LOCK) {
            MessageData last = sSessionList != null ? sSessionList.get(sessionId) : null;
            if (last != null && last.mId == messageId) {
                last.mDeliveryStatus = status;
                return true;
            }
            return false;
        }
    }

    public static boolean updateSessionListCacheByDeleteMessage(String sessionId, int messageId) {
        return refreshSessionFromStore(sessionId);
    }

    public static boolean updateSessionListCacheByDeleteMessages(String sessionId, ArrayList<Integer> messageIds) {
        return refreshSessionFromStore(sessionId);
    }

    public static boolean updateSessionListCacheByRecallMessage(String sessionId, ArrayList<Integer> messageIds) {
        return refreshSessionFromStore(sessionId);
    }

    public static boolean updateSessionListCacheByDeleteSessions(ArrayList<String> sessionIds) {
        boolean changed = false;
        synchronized (SESSION_LOCK) {
            if (sSessionList != null && sessionIds != null) {
                for (String id : sessionIds) {
                    changed |= sSessionList.remove(id);
                }
            }
        }
        return changed;
    }

    public static boolean updateSessionListCacheByDeleteAllSessions() {
        synchronized (SESSION_LOCK) {
            if (sSessionList != null && sSessionList.size() > 0) {
                sSessionList.clear();
                return true;
            }
            return false;
        }
    }

    /** Notices on or off for the session: the newest message carries the setting. */
    public static boolean updateSessionListCacheByMessageNotifyOnOff(String sessionId, boolean on) {
        synchronized (SESSION_LOCK) {
            MessageData last = sSessionList != null ? sSessionList.get(sessionId) : null;
            if (last != null) {
                last.mIsNotify = on;
                return true;
            }
            return false;
        }
    }

    /** Unread incoming messages of this message's session. */
    public int getUnreadCountOfTheSession() {
        try {
            return (int) dao().queryBuilder().where().eq("mUserID", UserUtils.currentUserID()).and().eq("mUser", mUser)
                    .and().eq("mIsRead", false).and().eq("mDirection", Direction.INCOMING).countOf();
        } catch (SQLException e) {
            LogX.e(TAG, e);
            return 0;
        }
    }

    // ---- kind ----

    public ContentTypeClass getContentTypeClass() {
        if (mSrvType > 0 || !TextUtils.isEmpty(mSrvCode)) {
            return ContentTypeClass.SERVICE_NUMBER;
        }
        String body = mMessageBody;
        if (body == null) {
            return mIsAttachment ? ContentTypeClass.FILE : ContentTypeClass.TEXT;
        }
        String b = body.trim();
        if (b.startsWith("<![CDATA[")) {
            b = b.substring(9).trim();
        }
        if (!b.startsWith("<")) {
            return ContentTypeClass.TEXT;
        }
        String root = b.length() > 1 ? b.substring(1).split("[ >/]", 2)[0].toLowerCase(java.util.Locale.ROOT) : "";
        switch (root) {
            case "location":
                return ContentTypeClass.LOCATION;
            case "vcard":
                return ContentTypeClass.VCARD;
            case "vcardservice":
                return ContentTypeClass.VCARD_SERVICE;
            case "sharefile":
                return ContentTypeClass.SHARE_FILE;
            case "cloudfile":
                return ContentTypeClass.SNCLOUD_FILE;
            case "image":
                return ContentTypeClass.IMAGE;
            case "audio":
                return ContentTypeClass.AUDIO;
            case "video":
                return ContentTypeClass.VIDEO;
            case "file":
                return ContentTypeClass.FILE;
            case "mucnotice":
                return ContentTypeClass.MUC_NOTICE;
            case "voip":
                return ContentTypeClass.VOIP;
            default:
                return ContentTypeClass.TEXT;
        }
    }

    /** The kind as sent: pictures sent as files stay pictures. */
    public ContentTypeClass getContentTypeClassOfSend() {
        ContentTypeClass type = getContentTypeClass();
        if (type == ContentTypeClass.FILE && isImageFileName(mAttachmentFileName)) {
            return ContentTypeClass.IMAGE;
        }
        return type;
    }

    private static boolean isImageFileName(String name) {
        if (name == null) {
            return false;
        }
        String n = name.toLowerCase(java.util.Locale.ROOT);
        return n.endsWith(".jpg") || n.endsWith(".jpeg") || n.endsWith(".png") || n.endsWith(".gif") || n.endsWith(".bmp");
    }

    /** The kind in words, for the session list. */
    public String getContentTypeClassDescription() {
        switch (getContentTypeClass()) {
            case IMAGE:
                return "[Picture]";
            case AUDIO:
                return "[Voice]";
            case VIDEO:
                return "[Video]";
            case FILE:
            case SHARE_FILE:
            case SNCLOUD_FILE:
                return "[File]";
            case LOCATION:
                return "[Location]";
            case VCARD:
            case VCARD_SERVICE:
                return "[Card]";
            case VOIP:
                return "[Call]";
            default:
                return mMessageBody;
        }
    }

    public boolean isAttachment() {
        return mIsAttachment;
    }

    public MessageData setIsAttachment(boolean attachment) {
        mIsAttachment = attachment;
        return this;
    }

    public boolean isGIF() {
        return FileUtil.isGIF(mAttachmentFileName) || FileUtil.isGIF(mAttachmentRemoteUri);
    }

    public boolean isGroupChat() {
        return !TextUtils.isEmpty(mRoomSenderJid) || (mUser != null && mUser.contains("@conference"));
    }

    public boolean isOutgoingMessage() {
        return mDirection == Direction.OUTGOING;
    }

    public boolean isSystemMessage() {
        return mSystemMessage;
    }

    public boolean isMsgOfService() {
        return getContentTypeClass() == ContentTypeClass.SERVICE_NUMBER;
    }

    /** A burn-after-reading message. */
    public boolean isMsgOfBAR() {
        return mBurnStatus == BURN_STATUS_BAR;
    }

    public boolean isBurned() {
        return mBurnStatus == BURN_STATUS_BURNED;
    }

    public boolean isBurnTimerStart() {
        return !TextUtils.isEmpty(mBurnTimerStartTime);
    }

    /** A notice that a file sent to the user was received. */
    public boolean isFileReceiveNotify() {
        return mSystemMessage && mIsAttachment;
    }

    /** The receiver has read it (a read receipt came back). */
    public boolean isAmpStatusRead() {
        return "read".equals(mServerStatus);
    }

    /** Marks it read locally; no receipt is sent. */
    public void setReadWithoutNotifyServer() {
        mIsRead = true;
    }

    public void setIsAutoReply() {
        mIsAutoReply = true;
    }

    // ---- attachment ----

    public String getAttachmentFileName() {
        return mAttachmentFileName;
    }

    public void setAttachmentFileName(String name) {
        mAttachmentFileName = name;
    }

    public long getAttachmentSize() {
        return mAttachmentSize;
    }

    public void setAttachmentSize(long size) {
        mAttachmentSize = size;
    }

    public void setAttachmentSize(int size) {
        mAttachmentSize = size;
    }

    public Uri getAttachmentRemoteUri() {
        return mAttachmentRemoteUri == null ? null : Uri.parse(mAttachmentRemoteUri);
    }

    public void setAttachmentRemoteUri(String uri) {
        mAttachmentRemoteUri = uri;
    }

    /** The server's file id: the remote URI's last segment. */
    public String getAttachmentRemoteFileId() {
        if (mAttachmentRemoteUri == null) {
            return null;
        }
        int slash = mAttachmentRemoteUri.lastIndexOf('/');
        return slash >= 0 ? mAttachmentRemoteUri.substring(slash + 1) : mAttachmentRemoteUri;
    }

    public String getAttachmentCached() {
        return mAttachmentCached;
    }

    public void setAttachmentCached(String path) {
        mAttachmentCached = path;
    }

    public Uri getAttachmentCachedUri() {
        return mAttachmentCached == null ? null : Uri.fromFile(new java.io.File(mAttachmentCached));
    }

    public boolean isAttachmentCached() {
        return mAttachmentCached != null && new java.io.File(mAttachmentCached).exists();
    }

    public String getImageThumbnailCached() {
        return mImageThumbnailCached;
    }

    public void setImageThumbnailCached(String path) {
        mImageThumbnailCached = path;
    }

    public boolean isImageThumbnailCached() {
        return mImageThumbnailCached != null && new java.io.File(mImageThumbnailCached).exists();
    }

    public Uri getImageThumbnailUri() {
        return mImageThumbnailCached == null ? null : Uri.fromFile(new java.io.File(mImageThumbnailCached));
    }

    /** Large pictures are shown from their 800 x 600 thumbnail first. */
    public boolean getIsThumbsnail800x600() {
        return getContentTypeClass() == ContentTypeClass.IMAGE && mAttachmentSize > 500 * 1024;
    }

    public String getVideoPicurl() {
        return mVideoPicUrl;
    }

    public String getVideoPicfilename() {
        return mVideoPicFileName;
    }

    public SNCloudFileInfo getSNCloudFileInfo() {
        if (getContentTypeClass() != ContentTypeClass.SNCLOUD_FILE) {
            return null;
        }
        long size = parseLong(tag("filesize"));
        long time = parseLong(tag("timestamp"));
        return new SNCloudFileInfo(tag("fileId"), tag("sender"), tag("receiver"), tag("filename"), size, time);
    }

    private static long parseLong(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- location and card bodies ----

    /** Latitude in millionths of a degree. */
    public long getLocationLatitude() {
        return Math.round(parseDouble(tag("latitude")) * 1e6);
    }

    /** Longitude in millionths of a degree. */
    public long getLocationLongitude() {
        return Math.round(parseDouble(tag("longitude")) * 1e6);
    }

    public String getLocationAddress() {
        return tag("address");
    }

    private static double parseDouble(String value) {
        try {
            return value == null ? 0 : Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getVCardPersonName() {
        return tag("personName");
    }

    public String getVCardPersonID() {
        return tag("personId");
    }

    public String getVCardPhotoUrl() {
        return tag("photoUrl");
    }

    public String getVCardPersonJID() {
        return tag("jid");
    }

    public MessageBody getBodyClass() {
        return mBodyClass;
    }

    public void setBodyClass(VCardServiceBody body) {
        mBodyClass = body;
    }

    // ---- fields ----

    public int getId() {
        return mId;
    }

    public String getSessionId() {
        return mUser;
    }

    public String getUser() {
        return mUser;
    }

    public String getContact() {
        return mContact;
    }

    public MessageData setContact(String contact) {
        mContact = contact;
        return this;
    }

    public String getRoomSenderJid() {
        return mRoomSenderJid;
    }

    public MessageData setRoomSenderJid(String jid) {
        mRoomSenderJid = jid;
        return this;
    }

    public String getRoomSenderName() {
        return mRoomSenderName;
    }

    public MessageData setRoomSenderName(String name) {
        mRoomSenderName = name;
        return this;
    }

    public String getMessageBody() {
        return mMessageBody;
    }

    public MessageData setMessageBody(String body) {
        mMessageBody = body;
        mBodyClass = null;
        return this;
    }

    public Direction getDirection() {
        return mDirection;
    }

    public DeliveryStatus getDeliveryStatus() {
        return mDeliveryStatus;
    }

    public MessageData setDeliveryStatus(DeliveryStatus status) {
        mDeliveryStatus = status;
        return this;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public MessageData setTimestamp(long timestamp) {
        mTimestamp = timestamp;
        return this;
    }

    public MessageData setTimestamp(Long timestamp) {
        mTimestamp = timestamp != null ? timestamp : System.currentTimeMillis();
        return this;
    }

    public long getSequence() {
        return mSequence;
    }

    public MessageData setSequence(long sequence) {
        mSequence = sequence;
        return this;
    }

    public MessageData setSequence(Long sequence) {
        mSequence = sequence != null ? sequence : 0L;
        return this;
    }

    public String getXmppMsgId() {
        return mXmppMsgId;
    }

    public MessageData setXmppMsgId(String id) {
        mXmppMsgId = id;
        return this;
    }

    public MessageData setIsNotify(boolean notify) {
        mIsNotify = notify;
        return this;
    }

    public boolean isRead() {
        return mIsRead;
    }

    public MessageData setMsgType(int type) {
        mMsgType = type;
        return this;
    }

    public MessageData setSubType(int subType) {
        mSubType = subType;
        return this;
    }

    public MessageData setSrvType(int srvType) {
        mSrvType = srvType;
        return this;
    }

    public String getSrvCode() {
        return mSrvCode;
    }

    public MessageData setSrvCode(String srvCode) {
        mSrvCode = srvCode;
        return this;
    }

    public MessageData setBusinessCode(String code) {
        mBusinessCode = code;
        return this;
    }

    public int getBusinessStatus() {
        return mBusinessStatus;
    }

    public MessageData setBusinessStatus(int status) {
        mBusinessStatus = status;
        return this;
    }

    /** The jids @-mentioned in a room message, comma separated; null for none. */
    public String getAtList() {
        return mAtList;
    }

    public MessageData setAtList(String atList) {
        mAtList = atList;
        return this;
    }

    public MessageData setAtList(ArrayList<String> atList) {
        mAtList = atList == null ? null : TextUtils.join(",", atList);
        return this;
    }

    public String getNoticeTitle() {
        return mNoticeTitle;
    }

    public MessageData setNoticeTitle(String title) {
        mNoticeTitle = title;
        return this;
    }

    public boolean isMsgHidden() {
        return mMsgHidden;
    }

    public MessageData setMsgHidden(boolean hidden) {
        mMsgHidden = hidden;
        return this;
    }

    public boolean isForward() {
        return mForward;
    }

    public MessageData setForward(boolean forward) {
        mForward = forward;
        return this;
    }

    public boolean isCallBack() {
        return mIsCallBack;
    }

    public MessageData setIsCallBack(boolean callBack) {
        mIsCallBack = callBack;
        return this;
    }

    public boolean getIsPlayed() {
        return mIsPlayed;
    }

    public MessageData setIsPlayed(boolean played) {
        mIsPlayed = played;
        return this;
    }

    public int getMediaDuration() {
        return mMediaDuration;
    }

    public MessageData setMediaDuration(int duration) {
        mMediaDuration = duration;
        return this;
    }

    public MessageData setBurnStatus(int status) {
        mBurnStatus = status;
        return this;
    }

    public String getBurnTimerStartTime() {
        return mBurnTimerStartTime;
    }

    public MessageData setBurnTimerStartTime(String time) {
        mBurnTimerStartTime = time;
        return this;
    }

    public boolean isRecall() {
        return mRecall;
    }

    public MessageData setServerStatus(String status) {
        mServerStatus = status;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MessageData && ((MessageData) o).mId == mId && mId != 0 || o == this;
    }

    @Override
    public int hashCode() {
        return mId != 0 ? mId : System.identityHashCode(this);
    }
}
