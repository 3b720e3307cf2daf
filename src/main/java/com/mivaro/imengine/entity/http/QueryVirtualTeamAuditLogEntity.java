/*
 * Holds a response code and a flag for whether join review is turned on for a virtual group. Both
 * are carried across a Parcel after the base-class data, with the flag stored as a single byte.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;

/**
 * 针对虚拟群，支持响应HTTP请求 -> 查询虚拟群是否需要审核功能开启状态
 */

public class QueryVirtualTeamAuditLogEntity extends HttpEntity {

    public int code; // 消息请求响应码
    public boolean audit; // 是否开启了虚拟群入群审核功能

    public int getCode() {
        return code;
    }

    public boolean isAudit() {
        return audit;
    }

    public void setAudit(boolean audit) {
        this.audit = audit;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "QueryVirtualTeamAuditLogEntity{" +
                "mCode='" + code + "'" +
                ", mIsAudit=" + audit +
                '}';
    }

    // START - 实现序列化

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
        // The flag is stored as one byte: 1 for true, 0 for false.
        dest.writeByte(this.audit ? (byte) 1 : (byte) 0);
    }

    public QueryVirtualTeamAuditLogEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
        // Any nonzero byte reads as true, so only 0 gives false. QueryMessageNoticeEntity instead
        // accepts only the int 1 as true.
        this.audit = in.readByte() != 0;
    }

    /**
     * Static CREATOR through which the framework rebuilds instances from a Parcel.
     */
    public static final Creator<QueryVirtualTeamAuditLogEntity> CREATOR = new Creator<QueryVirtualTeamAuditLogEntity>() {
        @Override
        public QueryVirtualTeamAuditLogEntity createFromParcel(Parcel source) {
            return new QueryVirtualTeamAuditLogEntity(source);
        }

        @Override
        public QueryVirtualTeamAuditLogEntity[] newArray(int size) {
            return new QueryVirtualTeamAuditLogEntity[size];
        }
    };

    /**
     * Starts with code 0 and audit false.
     */
    public QueryVirtualTeamAuditLogEntity() {
    }

    // END - 实现序列化
}
