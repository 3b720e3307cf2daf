/*
 * Describes one approver entry on a flow node: who acted, their opinion and time, two counters,
 * and a nested list of comment beans. The entry is copied field by field. The comment list is
 * written with writeList and read back with readArrayList, so each element is stored with its own
 * Parcelable data and rebuilt using the comment bean's class loader. CardFlowNodeBean keeps lists
 * of these beans, so copying a node also copies each approver and each approver's comments.
 */
package com.mivaro.imengine.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.List;

public class CardFlowNodeApproverBean extends BaseBean {

    /**
     * commentCount is stored as its own value and is not worked out from the size of commentList.
     * The two can differ.
     */
    public int commentCount;
    public String userId;
    public String userName;
    public String photoName;
    public String opinion;
    public long createTime;
    public String nodeId;
    public int unReadCount;
    /**
     * The no-argument constructor leaves this list null. After a parcel is read, readArrayList
     * returns an ArrayList, or null if null was written.
     */
    public List<CardFlowNodeApproverCommentBean> commentList;

    public int getCommentCount() {
        return commentCount;
    }

    public List<CardFlowNodeApproverCommentBean> getCommentList() {
        return commentList;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getNodeId() {
        return nodeId;
    }

    public String getOpinion() {
        return opinion;
    }

    public String getPhotoName() {
        return photoName;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setCommentList(List<CardFlowNodeApproverCommentBean> commentList) {
        this.commentList = commentList;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public void setOpinion(String opinion) {
        this.opinion = opinion;
    }

    public void setPhotoName(String photoName) {
        this.photoName = photoName;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @NonNull
    @Override
    public String toString() {
        // The debug text includes commentList through the list's toString, which calls each
        // comment bean's toString.
        return "CardFlowNodeApproverEntity{" +
                "userId='" + userId + '\'' +
                ", userName='" + userName + '\'' +
                ", photoName='" + photoName + '\'' +
                ", opinion='" + opinion + '\'' +
                ", createTime='" + createTime + '\'' +
                ", nodeId='" + nodeId + '\'' +
                ", commentCount=" + commentCount +
                "', unReadCount=" + unReadCount +
                "', commentList=" + commentList +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is userId, userName, photoName, opinion, createTime, nodeId,
        // commentCount, unReadCount, commentList. The Parcel constructor reads the same sequence.
        dest.writeString(this.userId);
        dest.writeString(this.userName);
        dest.writeString(this.photoName);
        dest.writeString(this.opinion);
        dest.writeLong(this.createTime);
        dest.writeString(this.nodeId);
        dest.writeInt(this.commentCount);
        dest.writeInt(this.unReadCount);
        // writeList writes the list size and then each element together with its class. Every
        // element must be something a Parcel can write, such as a Parcelable comment bean.
        dest.writeList(this.commentList);
    }

    public CardFlowNodeApproverBean() {
    }

    public CardFlowNodeApproverBean(Parcel in) {
        this.userId = in.readString();
        this.userName = in.readString();
        this.photoName = in.readString();
        this.opinion = in.readString();
        this.createTime = in.readLong();
        this.nodeId = in.readString();
        this.commentCount = in.readInt();
        this.unReadCount = in.readInt();
        // The class loader is used to load each element class named in the parcel. The untyped
        // list is assigned to the field without checking element types.
        this.commentList = in.readArrayList(CardFlowNodeApproverCommentBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<CardFlowNodeApproverBean> CREATOR = new Parcelable.Creator<CardFlowNodeApproverBean>() {
        @Override
        public CardFlowNodeApproverBean createFromParcel(Parcel source) {
            return new CardFlowNodeApproverBean(source);
        }

        @Override
        public CardFlowNodeApproverBean[] newArray(int size) {
            return new CardFlowNodeApproverBean[size];
        }
    };
}
