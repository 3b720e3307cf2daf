/*
 * Holds one incoming server message as the receiver utilities use it: sender and target JIDs,
 * packet id, body, delay, sequence data, room and mention data, and service and business fields.
 * Every field is set by one long constructor. Only the body, sequence, sender nickname and amp
 * status can change afterwards. ReceiptSender reads the JID, room JID and sequence from lists of
 * these to build receipts.
 */
package com.mivaro.snmessenger.receiver.util;

import android.text.TextUtils;

public class ServerMessage {
    private String mJid;
    private String mToJID;
    private String mPacketID;
    private String mMessage;
    private long mTimeDelay;
    private long mSeq;
    /**
     * Kept as a boxed Boolean, so it can be null, unlike the primitive flags. Callers must check
     * for null before unboxing.
     */
    private Boolean mBurnControl;
    private String mSeqRegion;
    private String mAtList;
    private String mChatState;
    private String mRoomJid;
    private String mSenderNickName;
    private String mAmpStatus;
    private boolean mIsSystemNotify;
    private boolean mIsAutoReply;
    private boolean mIsTakeScreen;
    private boolean mIsBurnChat;
    /**
     * Filled from the constructor's appKey argument and returned by getSrvCode.
     */
    private String mSrvCode;
    private String mNoticeTitle;
    public String getNoticeTitle() {
        return mNoticeTitle;
    }

    private int mSrvType;
    private String mContacts;
    private String mBusinessCode;
    private int mBusinessStatus;
    private boolean mForward;

    /**
     * Argument order differs from field order. isTakeScreen and isBurnChat come after noticeTitle,
     * and appKey is stored as mSrvCode. Many neighbouring arguments share a type, so swapped
     * positions still compile without error.
     */
    public ServerMessage(String jid, String toJID, String packetID,
            String message, long timeDelay, long seq, Boolean burnControl,
            String seqRegion, String atList, String chatState,
            String roomJid, boolean isSystemNotify, String contacts,
            String senderNickName, String ampStatus, boolean isAutoReply, String appKey, 
            String noticeTitle, boolean isTakeScreen, boolean isBurnChat, int srvType, 
            String businessCode, int businessStatus, boolean forward) {
        super();
        mJid = jid;
        mToJID = toJID;
        mPacketID = packetID;
        mMessage = message;
        mTimeDelay = timeDelay;
        mSeq = seq;
        mBurnControl = burnControl;
        mSeqRegion = seqRegion;
        mAtList = atList;
        mChatState = chatState;
        mRoomJid = roomJid;
        mIsSystemNotify = isSystemNotify;
        mContacts = contacts;
        mSenderNickName = senderNickName;
        mAmpStatus = ampStatus;
        mIsAutoReply = isAutoReply;
        mSrvCode = appKey;
        mNoticeTitle = noticeTitle;
        mSrvType = srvType;
        mBusinessCode = businessCode;
        mBusinessStatus = businessStatus;
        mIsTakeScreen = isTakeScreen;
        mIsBurnChat = isBurnChat;
        mForward=forward;
    }

    public String getJid() {
        return mJid;
    }

    public String getToJID() {
        return mToJID;
    }

    public String getPacketID() {
        return mPacketID;
    }

    public String getMessage() {
        return mMessage;
    }
    
    /**
     * The body can be replaced after construction, and getMessage then returns the new value.
     */
    public void setMessage(String msg){
        mMessage=msg;
    }
    public long getTimeDelay() {
        return mTimeDelay;
    }

    public long getSeq() {
        return mSeq;
    }

    /**
     * The sequence can be reassigned, so getSeq may differ from the value passed to the
     * constructor.
     */
    public void setSeq(long mSeq) {
        this.mSeq = mSeq;
    }

    public Boolean getBurnControl() {
        return mBurnControl;
    }

    public String getSeqRegion() {
        return mSeqRegion;
    }

    public String getAtList() {
        return mAtList;
    }

    public String getChatState() {
        return mChatState;
    }

    /**
     * Group chat is derived from the room JID, not stored. Any non-null, non-empty room JID makes
     * this true, and a null or empty one makes the message one-to-one.
     */
    public boolean isGroupChat() {
        return !TextUtils.isEmpty(mRoomJid);
    }

    public String getRoomJid() {
        return mRoomJid;
    }

    public boolean isSystemNotify() {
        return mIsSystemNotify;
    }

    public String getContacts() {
        return mContacts;
    }

    public String getSenderNickName() {
        return mSenderNickName;
    }
    
    /**
     * The nickname can be filled in after construction when the constructor received none.
     */
    public void setSenderNickName(String nickName) {
        mSenderNickName=nickName;
    }

    public String getAmpStatus() {
        return mAmpStatus;
    }

    /**
     * The amp status can be updated after construction, and getAmpStatus then returns the new
     * value.
     */
    public void setAmpStatus(String ampStatus) {
        this.mAmpStatus = ampStatus;
    }

    public boolean isAutoReply() {
        return mIsAutoReply;
    }

    public String getSrvCode() {
        return mSrvCode;
    }

    public boolean isTakeScreen() {
        return mIsTakeScreen;
    }

    public boolean isBurnChat() {
        return mIsBurnChat;
    }

    public int getSrvType() {
        return mSrvType;
    }

    public String getBusinessCode() {
        return mBusinessCode;
    }

    public int getBusinessStatus() {
        return mBusinessStatus;
    }
    public boolean isForward(){
        return mForward;
    }
}
