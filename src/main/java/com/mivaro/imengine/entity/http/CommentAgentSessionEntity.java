/*
 * Carries the result of a customer's rating of an agent session as a single int code, with
 * constants naming failure results. It is parceled after the HttpEntity data.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;

/**
 * C端满意度评价：点评客服会话
 */
public class CommentAgentSessionEntity extends HttpEntity {

    public static final int HTTP_RESULT_COMMENT_OVERTIME = 5;// 超过评价时间
    public static final int HTTP_RESULT_COMMENT_DUPLICATE = 6;// 重复评价
    public static final int HTTP_RESULT_AGENT_NONEXISTENT = 10001;// 客服不存在
    public static final int HTTP_RESULT_WRONG_PARAMS = 10002;// 请求参数错误
    public static final int HTTP_RESULT_SYSTEM_ERROR = 99999;// 系统错误

    /**
     * Starts at 0 on a fresh instance. The HTTP_RESULT_ constants cover 5, 6, 10001, 10002 and
     * 99999, and nothing here gives meaning to other values.
     */
    public int code;// 交互结果

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "CommentAgentSessionEntity{" +
                "mCode=" + code +
                '}';
    }

    public CommentAgentSessionEntity() {}

    /**
     * super(source) runs first because writeToParcel writes the superclass data before code.
     */
    public CommentAgentSessionEntity(Parcel source) {
        super(source);
        code = source.readInt();
    }

    public static final Creator<CommentAgentSessionEntity> CREATOR = new Creator<CommentAgentSessionEntity>() {
        @Override
        public CommentAgentSessionEntity createFromParcel(Parcel source) {
            return new CommentAgentSessionEntity(source);
        }

        @Override
        public CommentAgentSessionEntity[] newArray(int size) {
            return new CommentAgentSessionEntity[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The code is the last int written, after the superclass data, as the constructor expects.
        super.writeToParcel(dest, flags);
        dest.writeInt(code);
    }
}
