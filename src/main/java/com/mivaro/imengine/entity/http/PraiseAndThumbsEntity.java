/*
 * Holds the result of a praise or thumbs-down request: a result code, counts of praises,
 * thumbs-down and comments, and the HttpPraiseAndThumbsTask.ProgressType it answers. The fields
 * are filled through the setters. Only the HttpEntity fields and code go into a parcel. An entity
 * rebuilt from a parcel therefore has its three counts at 0 and its type null.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.http.task.HttpPraiseAndThumbsTask;

/**
 * 点赞及贬放Entity
 */
public class PraiseAndThumbsEntity extends HttpEntity {
    /** 结果代码 **/
    public int code = Integer.MIN_VALUE;
    /** 点赞数量 **/
    public int countPraise;
    /** 贬放数量 **/
    public int countThumbsDown;
    /** 评论数量 **/
    public int countComment;

    /**
     * Records which HttpPraiseAndThumbsTask.ProgressType this result belongs to. toString does not
     * print it and writeToParcel does not write it.
     */
    public HttpPraiseAndThumbsTask.ProgressType type;

    /**
     * code is not 0 here but keeps its initializer, Integer.MIN_VALUE (-2147483648). A setter or a
     * parcel has to replace it.
     */
    public PraiseAndThumbsEntity() {
    }

    public int getCode() {
        return code;
    }

    public int getCountComment() {
        return countComment;
    }

    public int getCountPraise() {
        return countPraise;
    }

    public int getCountThumbsDown() {
        return countThumbsDown;
    }

    public HttpPraiseAndThumbsTask.ProgressType getType() {
        return type;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setCountComment(int mCountComment) {
        this.countComment = mCountComment;
    }

    public void setCountPraise(int mCountPraise) {
        this.countPraise = mCountPraise;
    }

    public void setCountThumbsDown(int mCountThumbsDown) {
        this.countThumbsDown = mCountThumbsDown;
    }

    public void setType(HttpPraiseAndThumbsTask.ProgressType type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Prints only code. A fresh entity shows PraiseAndThumbsEntity{mCode=-2147483648}.
        return "PraiseAndThumbsEntity{"
                + "mCode="
                + code
                + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
    }

    /**
     * The field initializer sets code to MIN_VALUE before this body runs, and readInt then
     * overwrites it. The counts are never read, so they stay 0.
     */
    public PraiseAndThumbsEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
    }

    public static final Parcelable.Creator<PraiseAndThumbsEntity> CREATOR = new Parcelable.Creator<PraiseAndThumbsEntity>() {
        @Override
        public PraiseAndThumbsEntity createFromParcel(Parcel source) {
            return new PraiseAndThumbsEntity(source);
        }
        
        @Override
        public PraiseAndThumbsEntity[] newArray(int size) {
            return new PraiseAndThumbsEntity[size];
        }
    };
}
