/*
 * Holds one comment on a feed post: its author, the comment and user it replies to, its text and
 * time, and an int delete flag. It can be built from an android Parcel, from the ten-argument
 * constructor that DynamicStateItem.parseCommentEntity uses, or empty and then filled through
 * setters. It is Serializable so it can be passed whole.
 */
package com.mivaro.snmessenger.friendcircle.ui.statedetails;

import android.os.Parcel;

import java.io.Serializable;

/**
 * 功能描述:动态详情中的评论
 */
public class CommentEntity implements Serializable {
    /**
     * Fixed stream id; changing it makes instances serialized with the old value fail to
     * deserialize.
     */
    private static final long serialVersionUID = -5841047524965816553L;
    // 状态Id
    private String mStatusId;
    // 评论Id
    private String mCommentId;
    // 评论发布者uid
    private String mUid;
    // 发布者昵称
    private String mNick;
    // 回复的评论Id
    private String mReplyCmtId;
    // 被评论者uid
    private String mReplyCmtUid;
    // 被评论者昵称
    private String mReplyCmtNick;
    // 评论时间
    private String mCommentCreateTime;
    // 评论内容
    private String mCommentContent;
    /**
     * DynamicStateItem.parseCommentEntity fills this with the result of checkCommentCanBeDeleted,
     * called with the post owner's uid and the replied-to uid.
     */
    private int mDeleteFlag;

    /**
     * Parcel values are read strictly in sequence, so the writer must put them in exactly this
     * order: status id, comment id, uid, nick, reply comment id, reply nick, content, create time,
     * reply uid, then the int flag. Reply nick comes before content, and reply uid comes last.
     */
    public CommentEntity(Parcel in) {
        mStatusId = in.readString();
        mCommentId = in.readString();
        mUid = in.readString();
        mNick = in.readString();
        mReplyCmtId = in.readString();
        mReplyCmtNick = in.readString();
        mCommentContent = in.readString();
        mCommentCreateTime = in.readString();
        mReplyCmtUid = in.readString();
        mDeleteFlag = in.readInt();
    }

    /**
     * Argument order differs from field order. The second argument is the id of the comment being
     * replied to and the ninth is this comment's own id, so swapping them silently mixes up reply
     * links.
     */
    public CommentEntity(String sId, String cmt2cmtId, String cId, String cName, String cmt2uid, String cmt2Name, String content, String time,
            String cmtId, int deleteFlag) {
        mStatusId = sId;
        mUid = cId;
        mNick = cName;
        mReplyCmtUid = cmt2uid;
        mReplyCmtNick = cmt2Name;
        mCommentContent = content;
        mCommentCreateTime = time;
        mReplyCmtId = cmt2cmtId;
        mCommentId = cmtId;
        mDeleteFlag = deleteFlag;
    }

    public CommentEntity() {
    }

    public String getStatusId() {
        return mStatusId;
    }

    public void setStatusId(String statusId) {
        this.mStatusId = statusId;
    }

    public String getUid() {
        return mUid;
    }

    public void setUid(String id) {
        this.mUid = id;
    }

    public String getNick() {
        return mNick;
    }

    public void setNick(String commentFromName) {
        this.mNick = commentFromName;
    }

    public String getReplyCmtId() {
        return mReplyCmtId;
    }

    public void setReplyCmtId(String commentToId) {
        this.mReplyCmtId = commentToId;
    }

    public String getReplyCmtNick() {
        return mReplyCmtNick;
    }

    public void setReplyCmtNick(String commentToName) {
        this.mReplyCmtNick = commentToName;
    }

    public String getContent() {
        return mCommentContent;
    }

    public void setContent(String content) {
        this.mCommentContent = content;
    }

    public String getCreateTime() {
        return mCommentCreateTime;
    }

    public void setCreateTime(String time) {
        this.mCommentCreateTime = time;
    }

    public void setReplyCmtUid(String uid) {
        this.mReplyCmtUid = uid;
    }

    public String getReplyCmtUid() {
        return mReplyCmtUid;
    }

    public String getCommentId() {
        return mCommentId;
    }

    public void setCommentId(String commentId) {
        this.mCommentId = commentId;
    }

    public int getDeleteFlag() {
        return mDeleteFlag;
    }

    public void setDeleteFlag(int deleteFlag) {
        this.mDeleteFlag = deleteFlag;
    }

}
