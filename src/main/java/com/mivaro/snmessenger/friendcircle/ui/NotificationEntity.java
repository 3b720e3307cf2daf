package com.mivaro.snmessenger.friendcircle.ui;

/**
 * A friend circle notification as the local database keeps it: who did what (like, comment,
 * reply: {@link #getType()}) to which status, with the text, the picture of the status and the
 * time.
 */
public class NotificationEntity {

    private final String mSenderUID;
    private final String mSenderName;
    private final String mReceiverUID;
    private final String mReceiverName;
    private final String mContent;
    private String mLocalUrl;
    private final String mOriginalUrl;
    private final String mCreateTime;
    private final int mType;
    private final String mStatusId;
    private final String mNotificationId;

    public NotificationEntity(String senderUID, String senderName, String receiverUID, String receiverName,
                              String content, String localUrl, String originalUrl, String createTime, int type,
                              String statusId, String notificationId) {
        mSenderUID = senderUID;
        mSenderName = senderName;
        mReceiverUID = receiverUID;
        mReceiverName = receiverName;
        mContent = content;
        mLocalUrl = localUrl;
        mOriginalUrl = originalUrl;
        mCreateTime = createTime;
        mType = type;
        mStatusId = statusId;
        mNotificationId = notificationId;
    }

    public String getSenderUID() {
        return mSenderUID;
    }

    public String getSenderName() {
        return mSenderName;
    }

    public String getReceiverUID() {
        return mReceiverUID;
    }

    public String getReceiverName() {
        return mReceiverName;
    }

    public String getContent() {
        return mContent;
    }

    public String getLocalUrl() {
        return mLocalUrl;
    }

    public void setLocalUrl(String localUrl) {
        mLocalUrl = localUrl;
    }

    public String getOriginalUrl() {
        return mOriginalUrl;
    }

    public String getCreateTime() {
        return mCreateTime;
    }

    public int getType() {
        return mType;
    }

    public String getStatusId() {
        return mStatusId;
    }

    public String getNotificationId() {
        return mNotificationId;
    }
}
