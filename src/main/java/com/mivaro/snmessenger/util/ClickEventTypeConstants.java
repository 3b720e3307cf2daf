package com.mivaro.snmessenger.util;

/**
 * 点击事件类型
 */

public final class ClickEventTypeConstants
{
    /** 收藏消息 type */
    public static final int TYPE_FAVORITE = 4;

    /** 语音输入 type */
    public static final int TYPE_AUDIO_INPUT = 6;

    /** 钉一下 type */
    public static final int TYPE_DING = 7;

    /** DUU type */
    public static final int TYPE_DUU = 8;

    /** @我的 type */
    public static final int TYPE_AT_ME = 9;

    /** 关注 type */
    public static final int TYPE_ATTENTION = 10;

    /** 稍后处理 type */
    public static final int TYPE_LATER_TODO = 11;

    /** 意见反馈 type */
    public static final int TYPE_FEED_BACK = 12;

    /** 语音转文字 type */
    public static final int TYPE_AUDIO_CONVERT_TEXT = 13;

    /** 文档 type */
    public static final int TYPE_SUNING_DOCUMENT = 14;

    /** 工单 type */
    public static final int TYPE_SUNING_WORKCARD = 15;

}
