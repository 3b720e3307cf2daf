/*
 * Holds one chat message as a mutable bean: int code tables for message type, recall type, level,
 * direction, origin, sequence state and handling status, plus public fields for the message
 * itself. A bean made with new gets its msgId from CommonUtils.getUUID(), while a bean rebuilt
 * from a parcel takes msgId from the parcel. writeToParcel and the Parcel constructor must list
 * the same fields in the same order with the same types, because a parcel is read strictly by
 * position; LastMessageBean appends its own string after them. A static atomic counter hands out
 * descending negative ids, and the static clone helper returns a copy or null.
 */
package com.mivaro.imengine.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.util.CommonUtils;

import java.util.concurrent.atomic.AtomicInteger;

public class MessageBean extends BaseBean implements Cloneable {
    /**
     * Message type codes. Every value here is distinct, but they are declared out of numeric order
     * and with gaps (14, 15, 24 to 29, 52, 61 and others), so scan the whole list before choosing
     * a number for a new type.
     */
    public static final int MSG_TYPE_UNKNOWN = -1;
    public static final int MSG_TYPE_TEXT = 0;
    public static final int MSG_TYPE_MIXED = 1;
    public static final int MSG_TYPE_SYSTEM_MESSAGE = 2;
    public static final int MSG_TYPE_IMAGE = 3;
    public static final int MSG_TYPE_GIF = 4;
    public static final int MSG_TYPE_OFFLINE_FILE = 5;
    public static final int MSG_TYPE_AUDIO = 6;
    public static final int MSG_TYPE_VIDEO = 7;
    public static final int MSG_TYPE_VCARD = 8;
    public static final int MSG_TYPE_LOCATION = 9;
    public static final int MSG_TYPE_SHARE_FILE = 10;
    public static final int MSG_TYPE_CLOUD_FILE = 11;
    public static final int MSG_TYPE_VOIP = 12;
    public static final int MSG_TYPE_FILE_RECEIVE = 13;

    public static final int MSG_TYPE_SERVICE_BUSINESS_REMIND = 16;
    public static final int MSG_TYPE_SERVICE_AUDIO = 17;
    public static final int MSG_TYPE_SERVICE_MIXED = 18;
    public static final int MSG_TYPE_SERVICE_IMAGE = 19;
    public static final int MSG_TYPE_SERVICE_IMAGE_TEXT = 20;
    public static final int MSG_TYPE_SERVICE_TEXT = 21;
    public static final int MSG_TYPE_SERVICE_VCARD = 22;
    public static final int MSG_TYPE_SERVICE_WORK_CARD = 23;
    public static final int MSG_TYPE_HTML_TEXT = 32;


    public static final int MSG_TYPE_LABEL = 30;
    public static final int MSG_TYPE_VOTE = 31;
    public static final int MSG_TYPE_CREATE_ROOM_TOPIC = 33; //创建交流室
    public static final int MSG_TYPE_CONENT_ONLY_AGENT_ROBOT_MESSAGE = 80;
    public static final int MSG_TYPE_HINT_AND_LINK_AGENT_ROBOT_MESSAGE = 81;
    public static final int MSG_TYPE_LINK_AGENT_ROBOT_MESSAGE = 82;
    public static final int MSG_TYPE_MIXED_AGENT_ROBOT_MESSAGE = 83;
    public static final int MSG_TYPE_SUNING_DOCUMENT = 84;
    public static final int MSG_TYPE_LIVE_INVITE_SHARE = 86;
    public static final int MSG_TYPE_MEETING_INVITE_SHARE = 88;
    public static final int MSG_TYPE_SERVICE_NEW_MIXED = 89;
    public static final int MSG_TYPE_DUU = 90;
    public static final int MSG_TYPE_GROUP_DOCUMENT = 91;
    public static final int MSG_TYPE_SCREEN_MEETING_INVITE_SHARE = 92;
    public static final int MSG_TYPE_SCREEN_MEETING_INVITE = 93;
    public static final int MSG_TYPE_SCREEN_MEETING_CREATE = 94;
    public static final int MSG_TYPE_CARD = 95;
    public static final int MSG_TYPE_WORK_CARD = 99;
    public static final int MSG_TYPE_FRIEND_ADD = 45; //添加好友
    public static final int MSG_TYPE_VROOM_CREATE = 66; //创建虚拟团队
    public static final int MSG_TYPE_P2P = 76;
    public static final int MSG_TYPE_MEETING_CREATE = 77;
    public static final int MSG_TYPE_MAIL = 78;
    public static final int MSG_TYPE_VIDEO_CONFERENCE_LIVE_CREATE = 79;

    public static final int MSG_TYPE_CHAT_SYSTEM_MESSAGE = 39;
    public static final int MSG_TYPE_MERGED = 40;
    public static final int MSG_TYPE_WEB = 41;
    public static final int MSG_TYPE_ROOM_INVITE_CONFIRM = 42; //同意加入虚拟团队
    public static final int MSG_TYPE_VROOM_CHANGE_TALK = 43;   //将聊天室转换成虚拟团队
    public static final int MSG_TYPE_VROOM_INVITE = 44;        //邀请函

    public static final int MSG_TYPE_SERVICE_NOTIFY_ADMIN_ENTER_VIRTUAL_TEAM = 70;
    public static final int MSG_TYPE_SERVICE_NOTIFY_APPLY_AGREE = 71;
    public static final int MSG_TYPE_SERVICE_NOTIFY_APPLY_REJECT = 72;
    public static final int MSG_TYPE_SERVICE_CONFIRM_APPLY = 75;
    public static final int MSG_TYPE_SERVICE_CREATE_VIRTUAL_TEAM = 53;
    public static final int MSG_TYPE_SERVICE_AUDIT_VIRTUAL_TEAM_FAILURE = 54;
    public static final int MSG_TYPE_SERVICE_CREATE_VIRTUAL_TEAM_FAILURE = 55;
    public static final int MSG_TYPE_SERVICE_ADD_VIRTUAL_TEAM_MEMBER = 57; //加入虚拟团队
    public static final int MSG_TYPE_SERVICE_CONFIRM_JOIN_VIRTUAL_TEAM_DISAGREE = 58;
    public static final int MSG_TYPE_SERVICE_DELETE_VIRTUAL_TEAM_MEMBER = 59;
    public static final int MSG_TYPE_SERVICE_QUIT_VIRTUAL_TEAM = 60;
    public static final int MSG_TYPE_SERVICE_ADD_VIRTUAL_TEAM_SUCCESS = 62;
    public static final int MSG_TYPE_SERVICE_CONFIRM_JOIN_VIRTUAL_TEAM_AGREE = 63;
    public static final int MSG_TYPE_SERVICE_TRANSFER_ADMIN = 64;
    public static final int MSG_TYPE_SERVICE_AUDIT_CREATE_VIRTUAL_TEAM_SUCCESS = 65;
    public static final int MSG_TYPE_SERVICE_AUDIT_VIRTUAL_TEAM_SUCCESS = 56;
    public static final int MSG_TYPE_SERVICE_VT_NOTIFY_ADMIN_CHECK = 69;

    public static final int MSG_TYPE_CREATE_ROOM_REPORT = 104;
    public static final int MSG_TYPE_ROOM_REPORT_COMMENT = 105;

    /**
     * These codes start at 1001, well above the rest of the table, which stops at 105.
     */
    public static final int MSG_TYPE_ROOM_TOPIC_TEXT = 1001;
    public static final int MSG_TYPE_ROOM_TOPIC_HTML_TEXT = 1002;
    public static final int MSG_TYPE_NEED_ADD_FRIEND_FIRST = 1003; //必须先加好友

    public static final int MSG_TYPE_LIVE_ROOM_TEXT = 1004;
    public static final int MSG_TYPE_LIVE_ROOM_LIKE = 1005;
    public static final int MSG_TYPE_LIVE_ROOM_REWARD = 1006;
    public static final int MSG_TYPE_LIVE_ROOM_QUESTION = 1007;
    public static final int MSG_TYPE_LIVE_ROOM_ANSWER = 1008;

    public static final int MSG_TYPE_SYSTEM_MESSAGE_NOTIFY = 67;
    public static final int MSG_TYPE_SYSTEM_MESSAGE_APPROVAL = 68;
    public static final int MSG_TYPE_PRE_LIVE = 85;
    public static final int MSG_TYPE_VIDEO_CONFERENCE_LIVE_INVITE = 73;
    public static final int MSG_TYPE_MEETING_INVITE = 74;
    public static final int MSG_TYPE_ROOM_NOTICE = 96;
    public static final int MSG_TYPE_ROOM_TODO_COMPLETE = 97;
    public static final int MSG_TYPE_SERVICE_AI_PROGRESS = 98;
    public static final int MSG_TYPE_PRE_MEETING = 87;

    //agent
    public static final int MSG_TYPE_AGENT_SESSION_WELCOME = 34;
    public static final int MSG_TYPE_AGENT_SESSION_WORKGROUP_NOTIFY = 35;
    public static final int MSG_TYPE_AGENT_SESSION_CLOSE = 36;
    public static final int MSG_TYPE_RED_PACKET = 37;
    public static final int MSG_TYPE_RED_PACKET_RECEIVE = 38;

    public static final int MSG_TYPE_AGENT_FORM = 46;
    public static final int MSG_TYPE_ROBOT_TIP = 47;
    public static final int MSG_TYPE_ROBOT_TO_AGENT = 48;
    public static final int MSG_TYPE_ROBOT_UNRESOLVED_TIP = 49;

    public static final int MSG_TYPE_AGENT_COMMENT_REMIND = 50;
    public static final int MSG_TYPE_REEDITABLE_RECALL = 51;

    // for recall type
    public static final int RECALL_TYPE_DEFAULT = 0;
    public static final int RECALL_TYPE_SELF = 1;
    public static final int RECALL_TYPE_ADMIN = 2;
    public static final int RECALL_TYPE_REPORT_MSG = 3;

    /**
     * MSG_ID_INVALID equals the starting value of id. The fixed fake ids -1000 to -1004 lie
     * between it and MSG_ID_FAKE_MIN_SELF_DEFINE (-100000), and getFakeId only counts down from
     * that minimum, so its ids stay clear of both until the counter wraps.
     */
    public static final int MSG_ID_INVALID = -1;
    public static final int MSG_ID_FAKE_AGENT_SESSION_WELCOME = -1000;
    public static final int MSG_ID_FAKE_AGENT_SESSION_WORKGROUP_NOTIFY = -1001;
    public static final int MSG_ID_FAKE_AGENT_SESSION_AGENT_FORM = -1002;
    public static final int MSG_ID_FAKE_AGENT_SESSION_ROBOT_TIP = -1003;
    public static final int MSG_ID_FAKE_AGENT_SESSION_ROBOT_UNRESOLVED_TIP = -1004;

    public static final int MSG_LEVEL_NORMAL = 0;
    public static final int MSG_LEVEL_WARNING = 1;

    /**
     * Direction has no explicit initializer, so a new bean holds 0, which is
     * MSG_DIRECTION_RECEIVE.
     */
    public static final int MSG_DIRECTION_RECEIVE = 0;
    public static final int MSG_DIRECTION_SEND = 1;

    /**
     * msgFrom starts at FROM_USER and is written to and read from the parcel as a plain int.
     */
    public static final int FROM_USER = 0;
    public static final int FROM_SERVICE = 1;

    /**
     * Sequence markers are 0 and -1 to -4, so a positive seq never equals one of them. A new
     * bean's seq of -1 has the same value as MSG_SEQ_SENDING.
     */
    public static final int MSG_SEQ_FAKE_MESSAGE = 0;
    public static final int MSG_SEQ_SENDING = -1;
    public static final int MSG_SEQ_SENT_FAILURE = -2;
    public static final int MSG_SEQ_SENT_INVALID_WORD = -3;
    public static final int MSG_SEQ_SENT_TRAFFIC_BUSY = -4;

    public static final int SRV_TYPE_NORMAL = 0;
    public static final int SRV_TYPE_BUSINESS = 1;

    /**
     * Handling status codes form several groups that reuse the same numbers. For example, 1 is
     * BUSINESS_AGREED, SERVICE_APPLY_AGREED, APPROVAL_SYSMSG_DISAGREED and
     * FRIEND_REQUEST_ADD_FRIEND at once, so a stored value can only be read once the group is
     * known.
     */
    public static final int MSG_HANDLING_STATUS_BUSINESS_REMIND = 0;
    public static final int MSG_HANDLING_STATUS_BUSINESS_AGREED = 1;
    public static final int MSG_HANDLING_STATUS_BUSINESS_DISAGREED = 2;
    public static final int MSG_HANDLING_STATUS_BUSINESS_REJECTED = 3;
    public static final int MSG_HANDLING_STATUS_BUSINESS_APPROVED = 4;
    /**
     * INVALID (-10000) lies outside every group, whose values run from -1 to 4, so it never
     * matches a real status. handlingStatus starts at this value.
     */
    public static final int MSG_HANDLING_STATUS_INVALID = -10000;
    public static final int MSG_HANDLING_STATUS_SERVICE_APPLY_IN_PROGRESS = 0;
    public static final int MSG_HANDLING_STATUS_SERVICE_APPLY_AGREED = 1;
    public static final int MSG_HANDLING_STATUS_SERVICE_APPLY_DISAGREED = 2;
    public static final int MSG_HANDLING_STATUS_SERVICE_APPLY_PAST_DUE = 3;
    public static final int MSG_HANDLING_STATUS_SERVICE_APPLY_CANCEL = 4;

    /**
     * Order differs between groups: here 0 means AGREED and 2 means IN_PROGRESS, while in the
     * SERVICE_APPLY group 0 is IN_PROGRESS and 1 is AGREED.
     */
    public static final int MSG_HANDLING_STATUS_APPROVAL_SYSMSG_AGREED = 0;
    public static final int MSG_HANDLING_STATUS_APPROVAL_SYSMSG_DISAGREED = 1;
    public static final int MSG_HANDLING_STATUS_APPROVAL_SYSMSG_IN_PROGRESS = 2;
    public static final int MSG_HANDLING_STATUS_APPROVAL_SYSMSG_PAST_DUE = 3;
    /**
     * NO_RECORD (-1) is the only group member below zero.
     */
    public static final int MSG_HANDLING_STATUS_FRIEND_REQUEST_NO_RECORD = -1;
    public static final int MSG_HANDLING_STATUS_FRIEND_REQUEST_IN_PROGRESS = 0;
    public static final int MSG_HANDLING_STATUS_FRIEND_REQUEST_ADD_FRIEND = 1;
    public static final int MSG_HANDLING_STATUS_FRIEND_REQUEST_BLACK_LIST = 2;
    public static final int MSG_HANDLING_STATUS_FRIEND_REQUEST_PAST_DUE = 3;

    /**
     * Fields are public, so code can set them directly and bypass the setters. The initializers
     * below are what a new bean holds before anything else runs; id starts at -1, the same value
     * as MSG_ID_INVALID.
     */
    public int id = -1;
    public long seq = -1;
    public String msgId;
    public String msgBody;
    /**
     * msgType defaults to text (0), not to MSG_TYPE_UNKNOWN (-1).
     */
    public int msgType = MSG_TYPE_TEXT;
    public String senderJid;
    public String senderNick;
    public long timestamp;
    public int direction;
    public boolean burnMsg = false;
    public int srvType = SRV_TYPE_NORMAL;
    public String srvCode;
    public String businessCode;
    public int handlingStatus = MSG_HANDLING_STATUS_INVALID;
    public int atReadCount;
    public boolean forword = false;
    public String atIds;
    public String fileIds;
    public String subject;
    public String localUploadPath;
    public String message;
    public boolean folding = false;
    public boolean security = false;
    public String topicId;
    public String topicName;

    public int msgFrom = FROM_USER;

    public int recallType = RECALL_TYPE_DEFAULT;

    public int msgLevel = MSG_LEVEL_NORMAL;

    public long referenceSequenceId;
    public String referenceContent;

    public static final int MSG_ID_FAKE_MIN_SELF_DEFINE = -100000;
    /**
     * Static, so it is shared by every bean in the process. It is public and not final, so
     * resetting or replacing it changes where getFakeId resumes.
     */
    public static AtomicInteger fakeIdCounter = new AtomicInteger(MSG_ID_FAKE_MIN_SELF_DEFINE);

    /**
     * Returns the counter's current value and then lowers it by one in a single atomic step, so
     * concurrent callers each get a distinct value: -100000 first, then -100001, -100002 and so
     * on. After it has returned Integer.MIN_VALUE, the next call wraps to Integer.MAX_VALUE.
     */
    public static int getFakeId() {
        return fakeIdCounter.getAndDecrement();
    }

    /**
     * Every bean made with new goes through here, including the field constructor via this(), so
     * each one gets a msgId from CommonUtils.getUUID(). The Parcel constructor does not call it
     * and keeps the parceled msgId instead.
     */
    public MessageBean() {
        msgId = CommonUtils.getUUID();
    }

    /**
     * A message made on this device (such as a notice of the engine), with the given sequence,
     * body, type, sender, time, direction, burn flag and digest.
     */
    public MessageBean(long seq, String msgBody, int msgType, String senderJid, long timestamp,
                       int direction, boolean burnMsg, String message) {
        // Called first so the bean still gets its generated msgId. id, srvType, handlingStatus and
        // every field not assigned below keep their initializer values.
        this();
        this.seq = seq;
        this.msgBody = msgBody;
        this.msgType = msgType;
        this.senderJid = senderJid;
        this.timestamp = timestamp;
        this.direction = direction;
        this.burnMsg = burnMsg;
        this.message = message;
    }

    /**
     * Copies through the clone() this class inherits; MessageBean implements Cloneable. If clone()
     * throws, the stack trace is printed and null is returned, so callers must check for null. A
     * null sourceBean throws NullPointerException.
     */
    public static MessageBean clone(MessageBean sourceBean) {
        MessageBean msgBean = null;
        try {
            msgBean = (MessageBean) sourceBean.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return msgBean;
    }

    public int getId() {
        return id;
    }

    public void setId(int Id) {
        this.id = Id;
    }

    public long getSeq() {
        return this.seq;
    }

    public void setSeq(long seq) {
        this.seq = seq;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getMsgBody() {
        return msgBody;
    }

    public void setMsgBody(String msgBody) {
        this.msgBody = msgBody;
    }

    public String getSenderJid() {
        return senderJid;
    }

    public void setSenderJid(String senderJid) {
        this.senderJid = senderJid;
    }

    public String getSenderNick() {
        return senderNick;
    }

    public void setSenderNick(String senderNick) {
        this.senderNick = senderNick;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public int getMsgType() {
        return msgType;
    }

    /**
     * Accepts any int, without checking it against the MSG_TYPE_ table.
     */
    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public boolean isBurnMsg() {
        return burnMsg;
    }

    public void setBurnMsg(boolean burnMsg) {
        this.burnMsg = burnMsg;
    }

    public int getSrvType() {
        return srvType;
    }

    public void setSrvType(int srvType) {
        this.srvType = srvType;
    }

    public String getSrvCode() {
        return srvCode;
    }

    public void setSrvCode(String msgSrvCode) {
        this.srvCode = msgSrvCode;
    }

    public String getBusinessCode() {
        return businessCode;
    }

    public void setBusinessCode(String businessCode) {
        this.businessCode = businessCode;
    }

    public int getHandlingStatus() {
        return handlingStatus;
    }

    /**
     * No check is made here. The caller must pass a value from the handling status group that
     * applies to this message, since the same number means different things in different groups.
     */
    public void setHandlingStatus(int handlingStatus) {
        this.handlingStatus = handlingStatus;
    }

    public int getAtReadCount() {
        return atReadCount;
    }

    public void setAtReadCount(int atReadCount) {
        this.atReadCount = atReadCount;
    }

    public boolean getForword() {
        return forword;
    }

    public void setForword(boolean forword) {
        this.forword = forword;
    }

    public String getAtIds() {
        return atIds;
    }

    public void setAtIds(String atIds) {
        this.atIds = atIds;
    }

    public String getFileIds() {
        return fileIds;
    }

    public void setFileIds(String fileIds) {
        this.fileIds = fileIds;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getLocalUploadPath() {
        return localUploadPath;
    }

    public void setLocalUploadPath(String localUploadPath) {
        this.localUploadPath = localUploadPath;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isFolding() {
        return folding;
    }

    public void setFolding(boolean folding) {
        this.folding = folding;
    }

    public boolean isSecurity() {
        return security;
    }

    public void setSecurity(boolean security) {
        this.security = security;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public int getMsgFrom() {
        return msgFrom;
    }

    public void setMsgFrom(int msgFrom) {
        this.msgFrom = msgFrom;
    }

    public int getRecallType() {
        return recallType;
    }

    public void setRecallType(int recallType) {
        this.recallType = recallType;
    }

    public long getReferenceSequenceId() {
        return referenceSequenceId;
    }

    public void setReferenceSequenceId(long referenceSequenceId) {
        this.referenceSequenceId = referenceSequenceId;
    }

    public String getReferenceContent() {
        return referenceContent;
    }

    public void setReferenceContent(String referenceContent) {
        this.referenceContent = referenceContent;
    }

    public int getMsgLevel() {
        return msgLevel;
    }

    public void setMsgLevel(int msgLevel) {
        this.msgLevel = msgLevel;
    }

    /**
     * Labels carry an m prefix that the field names lack (mIsBurnMsg for burnMsg), so search logs
     * by these labels. String values are wrapped in single quotes, and a null string prints as
     * 'null'.
     */
    @Override
    public String toString() {
        return "MessageBean{" +
                "mId=" + id +
                ", mSeq=" + seq +
                ", mMsgId='" + msgId + '\'' +
                ", mMsgBody='" + msgBody + '\'' +
                ", mMsgType=" + msgType +
                ", mSenderJid='" + senderJid + '\'' +
                ", mSenderNick='" + senderNick + '\'' +
                ", mTimestamp=" + timestamp +
                ", mDirection=" + direction +
                ", mIsBurnMsg=" + burnMsg +
                ", mSrvType=" + srvType +
                ", mSrvCode='" + srvCode + '\'' +
                ", mBusinessCode='" + businessCode + '\'' +
                ", mHandlingStatus=" + handlingStatus +
                ", mAtReadCount=" + atReadCount +
                ", mForword=" + forword +
                ", mAtIds='" + atIds + '\'' +
                ", mFileIds='" + fileIds + '\'' +
                ", mSubject='" + subject + '\'' +
                ", mLocalUploadPath='" + localUploadPath + '\'' +
                ", mMessage='" + message + '\'' +
                ", mFolding=" + folding +
                ", mSecurity=" + security +
                ", mTopicId='" + topicId + '\'' +
                ", mTopicName='" + topicName + '\'' +
                ", mMsgFrom=" + msgFrom +
                ", mRecallType=" + recallType +
                ", mMsgLevel=" + msgLevel +
                ", mReferenceSequenceId=" + referenceSequenceId +
                ", mReferenceContent='" + referenceContent + '\'' +
                '}';
    }

    /**
     * 0 marks that the parcel holds no file descriptors or other special objects.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in a fixed order that the Parcel constructor reads back one by one. Adding,
     * removing or reordering a write here without the same change there shifts every later read.
     * Booleans are written as int 1 or 0, and LastMessageBean writes its sessionId right after
     * msgLevel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeLong(this.seq);
        dest.writeString(this.msgId);
        dest.writeString(this.msgBody);
        dest.writeInt(this.msgType);
        dest.writeString(this.senderJid);
        dest.writeString(this.senderNick);
        dest.writeLong(this.timestamp);
        dest.writeInt(this.direction);
        dest.writeInt(this.burnMsg ? 1 : 0);
        dest.writeInt(this.srvType);
        dest.writeString(this.srvCode);
        dest.writeString(this.businessCode);
        dest.writeInt(this.handlingStatus);
        dest.writeInt(this.atReadCount);
        dest.writeInt(this.forword ? 1 : 0);
        dest.writeString(this.atIds);
        dest.writeString(this.fileIds);
        dest.writeString(this.subject);
        dest.writeString(this.localUploadPath);
        dest.writeString(this.message);
        dest.writeInt(this.folding ? 1 : 0);
        dest.writeInt(this.security ? 1 : 0);
        dest.writeString(this.topicId);
        dest.writeString(this.topicName);
        dest.writeInt(this.msgFrom);
        dest.writeInt(this.recallType);
        dest.writeInt(this.msgLevel);
    }

    /**
     * Reads in exactly the order writeToParcel wrote. It does not call this(), so no new msgId is
     * generated and the parceled value is kept, even when it is null. Any boolean int other than 1
     * reads back as false.
     */
    public MessageBean(Parcel in) {
        this.id = in.readInt();
        this.seq = in.readLong();
        this.msgId = in.readString();
        this.msgBody = in.readString();
        this.msgType = in.readInt();
        this.senderJid = in.readString();
        this.senderNick = in.readString();
        this.timestamp = in.readLong();
        this.direction = in.readInt();
        this.burnMsg = in.readInt() == 1;
        this.srvType = in.readInt();
        this.srvCode = in.readString();
        this.businessCode = in.readString();
        this.handlingStatus = in.readInt();
        this.atReadCount = in.readInt();
        this.forword = in.readInt() == 1;
        this.atIds = in.readString();
        this.fileIds = in.readString();
        this.subject = in.readString();
        this.localUploadPath = in.readString();
        this.message = in.readString();
        this.folding = in.readInt() == 1;
        this.security = in.readInt() == 1;
        this.topicId = in.readString();
        this.topicName = in.readString();
        this.msgFrom = in.readInt();
        this.recallType = in.readInt();
        this.msgLevel = in.readInt();
    }

    /**
     * Android looks up this public static CREATOR by name when unparceling. It always builds a
     * plain MessageBean, so a subclass with extra parcel data, such as LastMessageBean, needs its
     * own CREATOR to keep its type and its extra fields.
     */
    public static final Parcelable.Creator<MessageBean> CREATOR = new Parcelable.Creator<MessageBean>() {
        @Override
        public MessageBean createFromParcel(Parcel source) {
            return new MessageBean(source);
        }

        @Override
        public MessageBean[] newArray(int size) {
            return new MessageBean[size];
        }
    };
}
