/*
 * Translates playback error codes into Chinese messages held in a static map. The map stays empty
 * until init() fills it, so getErrorMsg returns null for every code before then and for any code
 * that is not listed.
 */
package com.mivaro.oneplayer.player.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * function: 播放器播放过程中错误码翻译
 */
public class PlayerErrorCodeUtils {
    /**
     * Public and mutable. Calling init() again overwrites the same 13 entries.
     */
    public static final Map<Integer, String> errorMessages = new HashMap<>();

    public static String getErrorMsg(int errorCode) {
        return errorMessages.get(errorCode);
    }

    public static void init() {
        errorMessages.put(88201, "未知错误");
        errorMessages.put(88210, "读取媒体数据包失败");
        errorMessages.put(88211, "视频解码失败");
        errorMessages.put(88212, "音频解码失败");
        errorMessages.put(88301, "无效地址串");
        errorMessages.put(88302, "加载视频源失败");
        errorMessages.put(88303, "打开视频解码器失败");
        errorMessages.put(88304, "打开视频渲染器失败");
        errorMessages.put(88305, "加载音频播放失败");
        errorMessages.put(88306, "打开音频解码器失败");
        errorMessages.put(88307, "打开音频处理器失败");
        errorMessages.put(88401, "更新流信息失败");
        errorMessages.put(88501, "加载视频源超时");
    }
}
