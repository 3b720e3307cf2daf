/*
 * Holds the reply to a request for more approval-card comments: a status code, a comment count and
 * a list of comment beans. It is Parcelable through HttpEntity. The list is stored element by
 * element with class names and rebuilt using the bean's class loader.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.mivaro.imengine.model.CardFlowNodeApproverCommentBean;

import java.util.List;

/**
 * 获得更多审批卡片评论信息列表请求
 *
 */
public class GetMoreCardCommentListEntity extends  HttpEntity {
    // 返回状态码
    public int code;
    /**
     * commentCount is stored separately from commentList, and nothing here keeps it equal to the
     * list's size.
     */
    public int commentCount;
    public List<CardFlowNodeApproverCommentBean> commentList;

    public GetMoreCardCommentListEntity() {
    }

    public int getCode() {
        return code;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public List<CardFlowNodeApproverCommentBean> getCommentList() {
        return commentList;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setCommentList(List<CardFlowNodeApproverCommentBean> commentList) {
        this.commentList = commentList;
    }

    @Override
    @NonNull
    public String toString() {
        // The printed text covers the code and the list only.
        return "GetCardCommentListEntity{" + "mCode=" + code + ", commentList=" + commentList + '}';
    }

    /**
     * Super fields come first, then code, the comment count and the comment list; the Parcel constructor reads the
     * same sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
        dest.writeInt(this.commentCount);
        dest.writeList(this.commentList);
    }

    public GetMoreCardCommentListEntity(Parcel in) {
        super(in);
        // The reads follow the write order: code, then commentCount, then the list.
        this.code = in.readInt();
        this.commentCount = in.readInt();
        // readArrayList builds an ArrayList for the List field. The bean's class loader lets the
        // stored class names resolve, and a null list comes back as null.
        this.commentList = in.readArrayList(CardFlowNodeApproverCommentBean.class.getClassLoader());
    }

    /**
     * Parcel uses this to rebuild instances through the Parcel constructor.
     */
    public static final Parcelable.Creator<GetMoreCardCommentListEntity> CREATOR = new Parcelable.Creator<GetMoreCardCommentListEntity>() {
        @Override
        public GetMoreCardCommentListEntity createFromParcel(Parcel source) {
            return new GetMoreCardCommentListEntity(source);
        }

        @Override
        public GetMoreCardCommentListEntity[] newArray(int size) {
            return new GetMoreCardCommentListEntity[size];
        }
    };
}
