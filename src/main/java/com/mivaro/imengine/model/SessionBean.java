/*
 * Describes one chat session and carries it across Android Parcels: its id, a type code from the
 * SESSION_TYPE constants, notify and pin flags, four region strings, an arch sequence number and a
 * mode (normal or burn after reading). Fields are public and also reachable through plain getters
 * and setters, none of which check their values. writeToParcel and the Parcel constructor share
 * one field order, and CREATOR routes unparceling through that constructor. A new instance starts
 * with type SESSION_TYPE_UNKNOWN (-1), notify on, not pinned, and mode SESSION_MODE_NORMAL.
 */
package com.mivaro.imengine.model;

import android.os.Parcel;

/**
 * 会话信息
 */

public class SessionBean extends BaseBean {

    /**
     * 单聊
     */
    public static final int SESSION_TYPE_CHAT = 0;

    /**
     * 群聊
     */
    public static final int SESSION_TYPE_GROUP_CHAT = 1;

    /**
     * 机器人
     */
    public static final int SESSION_TYPE_AGENT = 3;

    /**
     * 系统消息会话
     */
    public static final int SESSION_TYPE_SYSTEM = 301;

    /**
     * 通知消息
     */
    public static final int SESSION_TYPE_CNOTIFY = 302;

    /**
     * 好友动态消息
     */
    public static final int SESSION_TYPE_FRIEND = 303;

    /**
     * 系统消息
     */
    public static final int SESSION_TYPE_SYSMSG = 304;

    /**
     * 普通用户通知消息
     */
    public static final int SESSION_TYPE_LNOTIFY = 305;

    /**
     * vroom
     */
    public static final int SESSION_TYPE_VROOM = 4;

    /**
     * meeting
     */
    public static final int SESSION_TYPE_MEETING = 5;

    /**
     * 服务会话
     */
    public static final int SESSION_TYPE_SERVICE = 2;

    /**
     * 未知类型
     */
    public static final int SESSION_TYPE_UNKNOWN = -1;


    public static final int SESSION_MODE_NORMAL = 0; //普通模式
    public static final int SESSION_MODE_BURN = 1; //阅后即焚


    public String sessionId;

    /**
     * Stays SESSION_TYPE_UNKNOWN (-1) until set. The named codes are not contiguous: 0 to 5 for
     * conversation kinds, then 301 to 305 for system and notice sessions.
     */
    public int sessionType = SESSION_TYPE_UNKNOWN;

    /**
     * New sessions start with notifications on, so a default-constructed bean is not muted.
     */
    public boolean notify = true;

    public String deleteRegion;

    public String hiddenRegion;

    public String localRegion;

    public String recallRegion;

    public boolean setTop = false;

    /**
     * 该会话即将衰老的序列号
     */
    public long archSeq;

    //对话模式，0表示普通模式，1表示阅后即焚模式
    public int mode = SESSION_MODE_NORMAL;

    public SessionBean() {
    }

    public long getArchSeq() {
        return archSeq;
    }

    public String getDeleteRegion() {
        return deleteRegion;
    }

    public String getHiddenRegion() {
        return hiddenRegion;
    }

    public String getLocalRegion() {
        return localRegion;
    }

    public int getMode() {
        return mode;
    }

    public String getRecallRegion() {
        return recallRegion;
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * @return 会话类型 {@link #SESSION_TYPE_CHAT} {@link #SESSION_TYPE_GROUP_CHAT} {@link #SESSION_TYPE_SERVICE}
     * 不建议使用
     */
    @Deprecated
    public int getSessionType() {
        return sessionType;
    }

    public boolean isNotify() {
        return notify;
    }

    public boolean isSetTop() {
        return setTop;
    }

    public void setArchSeq(long archSeq) {
        this.archSeq = archSeq;
    }

    public void setDeleteRegion(String deleteRegion) {
        this.deleteRegion = deleteRegion;
    }

    public void setHiddenRegion(String hiddenRegion) {
        this.hiddenRegion = hiddenRegion;
    }

    public void setLocalRegion(String localRegion) {
        this.localRegion = localRegion;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setNotify(boolean notify) {
        this.notify = notify;
    }

    public void setRecallRegion(String recallRegion) {
        this.recallRegion = recallRegion;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * @param sessionType {@link #SESSION_TYPE_CHAT} {@link #SESSION_TYPE_GROUP_CHAT} {@link #SESSION_TYPE_SERVICE}
     *                    不建议使用
     */
    @Deprecated
    public void setSessionType(int sessionType) {
        this.sessionType = sessionType;
    }

    public void setSetTop(boolean setTop) {
        this.setTop = setTop;
    }

    @Override
    public String toString() {
        return "SessionBean{" +
                "mSessionId='" + sessionId + '\'' +
                ", mSessionType=" + sessionType +
                ", mIsNotify=" + notify +
                ", mDeleteRegion='" + deleteRegion + '\'' +
                ", mHiddenRegion='" + hiddenRegion + '\'' +
                ", mLocalRegion='" + localRegion + '\'' +
                ", mRecallRegion='" + recallRegion + '\'' +
                ", mSetTop=" + setTop +
                ", mArchSeq=" + archSeq +
                ", mMode=" + mode +
                '}';
    }

    /*****************序列化********************/

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the Parcel layout. The Parcel constructor must read the same ten values in
        // the same positions, and any added field must be written and read at matching positions
        // in both.
        dest.writeString(this.sessionId);
        dest.writeInt(this.sessionType);
        // The boolean is written as int 1 or 0. The constructor treats only 1 as true, so any
        // other int read at this position becomes false.
        dest.writeInt(this.notify ? 1 : 0);
        dest.writeString(this.deleteRegion);
        dest.writeString(this.hiddenRegion);
        dest.writeString(this.localRegion);
        dest.writeString(this.recallRegion);
        dest.writeInt(this.setTop ? 1 : 0);
        dest.writeLong(this.archSeq);
        dest.writeInt(this.mode);
    }

    /**
     * Mirrors writeToParcel step by step. Example: notify false is written as 0, and 0 == 1 is
     * false, so notify comes back false; setTop round-trips the same way.
     */
    public SessionBean(Parcel in) {
        this.sessionId = in.readString();
        this.sessionType = in.readInt();
        this.notify = in.readInt() == 1;
        this.deleteRegion = in.readString();
        this.hiddenRegion = in.readString();
        this.localRegion = in.readString();
        this.recallRegion = in.readString();
        this.setTop = in.readInt() == 1;
        this.archSeq = in.readLong();
        this.mode = in.readInt();
    }

    public static final Creator<SessionBean> CREATOR = new Creator<SessionBean>() {
        @Override
        public SessionBean createFromParcel(Parcel source) {
            return new SessionBean(source);
        }

        @Override
        public SessionBean[] newArray(int size) {
            return new SessionBean[size];
        }
    };
}
