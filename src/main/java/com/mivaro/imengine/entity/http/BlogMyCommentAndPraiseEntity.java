/*
 * Holds a server response code and a list of comment-and-praise beans for the personal message
 * list, and moves both across Android component boundaries as a Parcelable. The superclass's own
 * state is written and read before the code and the list. The two fields follow the same order on
 * both sides, so any new field must go in the same position in writeToParcel and in the Parcel
 * constructor.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;

import com.mivaro.imengine.model.BlogMyCommentAndPraiseBean;

import java.util.ArrayList;

/** 个人评论和赞entity */
public class BlogMyCommentAndPraiseEntity extends HttpEntity {
    /** 服务器返回的响应码 */
    public int mCode;
    /** 个人消息提醒数据列表 */
    public ArrayList<BlogMyCommentAndPraiseBean> mList;

    public BlogMyCommentAndPraiseEntity() {
        super();
    }

    public int getCode() {
        return mCode;
    }

    public ArrayList<BlogMyCommentAndPraiseBean> getList() {
        return mList;
    }

    public void setCode(int code) {
        mCode = code;
    }

    public void setList(ArrayList<BlogMyCommentAndPraiseBean> list) {
        mList = list;
    }

    @Override
    public String toString() {
        return "BlogMyCommentAndPraiseEntity{" +
                "mCode=" + mCode +
                ", mList=" + mList +
                '}';
    }

    // Parcelable

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(mCode);
        // writeList stores each element with its type, and the matching readArrayList uses the
        // bean's class loader to rebuild them; a null list reads back as null.
        dest.writeList(mList);
    }

    public BlogMyCommentAndPraiseEntity(Parcel in) {
        super(in);
        mCode = in.readInt();
        mList = in.readArrayList(BlogMyCommentAndPraiseBean.class.getClassLoader());
    }

    public static final Creator<BlogMyCommentAndPraiseEntity> CREATOR = new Creator<BlogMyCommentAndPraiseEntity>() {
        @Override
        public BlogMyCommentAndPraiseEntity createFromParcel(Parcel source) {
            return new BlogMyCommentAndPraiseEntity(source);
        }

        @Override
        public BlogMyCommentAndPraiseEntity[] newArray(int size) {
            return new BlogMyCommentAndPraiseEntity[size];
        }
    };
}
