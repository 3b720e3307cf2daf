package com.mivaro.snmessenger.util;

/**
 * emoji常量值类
 */

public final class EmojiConstants
{
    /** 表情包最大图片数 */
    public static final int MAX_PICTURE_COUNT = 500;

    /** 表情最大尺寸单位为px，图片的宽度或高度为600px */
    public static final float MAX_PICTURE_WIDTH_OR_HEIGHT = 600f;

    /** 表情gif图最大尺寸单位为B，gif图为1M */
    public static final int MAX_GIF_SIZE = 1024 * 1024;
}
