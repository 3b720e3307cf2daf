/*
 * Represents one node of a flow with its id, name, status text and the list of approver beans
 * under it. Writing to a parcel stores the three strings and then the approver list with
 * writeList. Reading takes them back in that order and rebuilds the list using
 * CardFlowNodeApproverBean's class loader. Each approver then reads its own comment list in turn.
 */
package com.mivaro.imengine.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.List;

public class CardFlowNodeBean extends BaseBean {

    public String nodeId;
    public String nodeName;
    public String status;
    /**
     * This list may be null. readArrayList returns null when null was written, and otherwise
     * returns an ArrayList.
     */
    public List<CardFlowNodeApproverBean> cardProcesserList;

    public List<CardFlowNodeApproverBean> getCardProcesserList() {
        return cardProcesserList;
    }

    public String getNodeId() {
        return nodeId;
    }

    public String getNodeName() {
        return nodeName;
    }

    public String getStatus() {
        return status;
    }

    public void setCardProcesserList(List<CardFlowNodeApproverBean> cardProcesserList) {
        this.cardProcesserList = cardProcesserList;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @NonNull
    @Override
    public String toString() {
        return "CardFlowNodeEntity{" +
                "nodeId='" + nodeId + '\'' +
                ", nodeName='" + nodeName + '\'' +
                ", status='" + status + '\'' +
                ", cardProcesserList=" + cardProcesserList +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.nodeId);
        dest.writeString(this.nodeName);
        dest.writeString(this.status);
        // Each approver is written with its class name and its own writeToParcel data. A node
        // parcel therefore contains the whole tree of approvers and their comments.
        dest.writeList(this.cardProcesserList);
    }

    public CardFlowNodeBean() {
    }

    public CardFlowNodeBean(Parcel in) {
        this.nodeId = in.readString();
        this.nodeName = in.readString();
        this.status = in.readString();
        // The element type is not checked here: whatever classes were written come back in the
        // list.
        this.cardProcesserList = in.readArrayList(CardFlowNodeApproverBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<CardFlowNodeBean> CREATOR = new Parcelable.Creator<CardFlowNodeBean>() {
        @Override
        public CardFlowNodeBean createFromParcel(Parcel source) {
            return new CardFlowNodeBean(source);
        }

        @Override
        public CardFlowNodeBean[] newArray(int size) {
            return new CardFlowNodeBean[size];
        }
    };
}
