/*
 * Holds one comment left on an approver entry: its id, author id and name, text and creation time.
 * The comment is copied through an Android Parcel in a fixed order of four strings followed by the
 * long createTime.
 */
package com.mivaro.imengine.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CardFlowNodeApproverCommentBean extends BaseBean {

    public String commentId;
    public String userId;
    public String userName;
    public String comment;
    public long createTime;

    public String getComment() {
        return comment;
    }

    public String getCommentId() {
        return commentId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String toString() {
        // Builds the debug text by joining strings. Null fields print as null.
        return "CardFlowNodeApproverCommentEntity{" +
                "commentId='" + commentId + '\'' +
                "userId='" + userId + '\'' +
                ", userName='" + userName + '\'' +
                ", comment='" + comment + '\'' +
                ", createTime=" + createTime +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order commentId, userId, userName, comment, createTime is the parcel layout. The
        // Parcel constructor must follow it exactly.
        dest.writeString(this.commentId);
        dest.writeString(this.userId);
        dest.writeString(this.userName);
        dest.writeString(this.comment);
        dest.writeLong(this.createTime);
    }

    public CardFlowNodeApproverCommentBean() {
    }

    /**
     * createTime is read with readLong and must stay last, after the four readString calls, so the
     * reads line up with what was written.
     */
    public CardFlowNodeApproverCommentBean(Parcel in) {
        this.commentId = in.readString();
        this.userId = in.readString();
        this.userName = in.readString();
        this.comment = in.readString();
        this.createTime = in.readLong();
    }

    /**
     * Android uses this creator, found by reflection, both directly and when readArrayList in
     * CardFlowNodeApproverBean rebuilds comment elements.
     */
    public static final Parcelable.Creator<CardFlowNodeApproverCommentBean> CREATOR = new Parcelable.Creator<CardFlowNodeApproverCommentBean>() {
        @Override
        public CardFlowNodeApproverCommentBean createFromParcel(Parcel source) {
            return new CardFlowNodeApproverCommentBean(source);
        }

        @Override
        public CardFlowNodeApproverCommentBean[] newArray(int size) {
            return new CardFlowNodeApproverCommentBean[size];
        }
    };
}
