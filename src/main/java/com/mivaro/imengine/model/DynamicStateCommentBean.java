/*
 * Carries one comment on a status, including the comment and user it replies to and its praise and
 * thumbs-down counters, and sends it across Android components as a Parcelable. The Parcel
 * constructor reads the 13 values back in the exact order writeToParcel writes them, with booleans
 * sent as 1 or 0, so the two methods must be edited together. The getters and setters are plain
 * accessors for the public fields.
 */
package com.mivaro.imengine.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 说说评论实体类
 */
public class DynamicStateCommentBean extends BaseBean {

    public long stateId;//所属说说ID
    public long commentId;//评论ID
    public String jid;//评论用户的jid
    public String nick;//评论用户的nick
    /**
     * The three reply fields describe the target comment and its user; if they are never set, they
     * keep the defaults 0, null and null, and those defaults are what gets written.
     */
    public long replyCommentId;//被回复的评论ID
    public String replyJid;//回复用户的jid
    public String replyNick;//回复用户的nick
    public String comment;//评论内容
    public long time;//评论时间
    public int countPraise;//点赞数
    public boolean hasPraised;//是否已点赞
    public int countThumbsDown;//评论踩的数量
    public boolean thumbsDown;//是否对此评论踩过

    public long getStateId() {
        return stateId;
    }

    public long getCommentId() {
        return commentId;
    }

    public String getJid() {
        return jid;
    }

    public String getNick() {
        return nick;
    }

    public long getReplyCommentId() {
        return replyCommentId;
    }

    public String getReplyJid() {
        return replyJid;
    }

    public String getReplyNick() {
        return replyNick;
    }

    public String getComment() {
        return comment;
    }

    public long getTime() {
        return time;
    }

    public int getCountPraise() {
        return countPraise;
    }

    /**
     * Named hasPraised rather than with an is prefix, unlike isThumbsDown, and returns the field
     * of the same name.
     */
    public boolean hasPraised() {
        return hasPraised;
    }

    public int getCountThumbsDown() {
        return countThumbsDown;
    }

    public boolean isThumbsDown() {
        return thumbsDown;
    }

    public void setStateId(long stateId) {
        this.stateId = stateId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setReplyCommentId(long replyCommentId) {
        this.replyCommentId = replyCommentId;
    }

    public void setReplyJid(String replyJid) {
        this.replyJid = replyJid;
    }

    public void setReplyNick(String replyNick) {
        this.replyNick = replyNick;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setCountPraise(int countPraise) {
        this.countPraise = countPraise;
    }

    public void setHasPraised(boolean hasPraised) {
        this.hasPraised = hasPraised;
    }

    public void setCountThumbsDown(int countThumbsDown) {
        this.countThumbsDown = countThumbsDown;
    }

    public void setThumbsDown(boolean thumbsDown) {
        this.thumbsDown = thumbsDown;
    }

    /**
     * Android calls createFromParcel to rebuild a comment written by writeToParcel, and newArray
     * to allocate a typed array when an array of comments is read.
     */
    public static final Parcelable.Creator<DynamicStateCommentBean> CREATOR = new Parcelable.Creator<DynamicStateCommentBean>() {
        /**
         * 从Parcel中读取数据，生成DynamicStateCommentBean对象
         */
        @Override
        public DynamicStateCommentBean createFromParcel(Parcel in) {
            return new DynamicStateCommentBean(in);
        }

        //供外部类反序列化本类数组使用
        @Override
        public DynamicStateCommentBean[] newArray(int size) {
            return new DynamicStateCommentBean[size];
        }
    };

    public DynamicStateCommentBean() {
        super();
    }

    /**
     * 在这个构造器中读取Parcel中的数据，然后给对象的属性赋值
     */
    public DynamicStateCommentBean(Parcel in) {
        // The read sequence is long, long, string, string, long, then three strings, so swapping
        // replyCommentId with a neighbouring string read would misread both values and everything
        // after them.
        super();
        stateId = in.readLong();
        commentId = in.readLong();
        jid = in.readString();
        nick = in.readString();
        replyCommentId = in.readLong();
        replyJid = in.readString();
        replyNick = in.readString();
        comment = in.readString();
        time = in.readLong();
        countPraise = in.readInt();
        // Only an int equal to 1 reads as true, which matches the 1 or 0 written for each flag.
        hasPraised = (in.readInt()) == 1;
        countThumbsDown = in.readInt();
        thumbsDown = (in.readInt()) == 1;
    }

    /**
     * 描述当前对象的类型，如果含有文件描述符，返回1，否则返回0，几乎所有情况都返回0
     */
    @Override
    public int describeContents() {
        // Returns 0 because nothing written here is a file descriptor.
        return 0;
    }

    /**
     * 这个方法中将对象的属性写入到Parcel中，这里必须考虑的是读和写的顺序
     * 在反序列化的构造器中要按照顺序读取。
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        //writeToParcel方法中我们需要将类的数据写入外部提供的Parcel中。
        out.writeLong(stateId);
        // These writes pair one for one with the reads in the Parcel constructor, in the same
        // order and with the same types.
        out.writeLong(commentId);
        out.writeString(jid);
        out.writeString(nick);
        out.writeLong(replyCommentId);
        out.writeString(replyJid);
        out.writeString(replyNick);
        out.writeString(comment);
        out.writeLong(time);
        out.writeInt(countPraise);
        // Each flag goes out as 1 for true and 0 for false.
        out.writeInt(hasPraised ? 1 : 0);
        out.writeInt(countThumbsDown);
        out.writeInt(thumbsDown ? 1 : 0);
    }

    @Override
    public String toString() {
        // Only the id, user, reply, text and time fields appear; the praise and thumbs-down
        // counters and flags are left out. The %d placeholders take the long ids and the time
        // directly.
        return String.format("StateId=%d CommentId=%d Jid=%s Nick=%s ReplyCommentId=%d mReplyJid=%s ReplyNick=%s Comment=%s mTime=%d", stateId, commentId, jid, nick, replyCommentId, replyJid, replyNick, comment, time);
    }
}
