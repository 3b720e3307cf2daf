/*
 * Forms the body of an upload: a device id and type plus a list of TtsInfo entries. Per the field
 * comments, each entry counts syntheses for one app id on one date. Only setters exist, the fields
 * are public and read directly, and both toString methods format the object as text for logging.
 */
package com.mivaro.aivoice.common.bean;

import java.util.ArrayList;

public class UploadRequestBody {
    /**
     * 设备ID
     */
    public String deviceId;
    /**
     * 设备类型
     */
    public String deviceType;
    /**
     * tts信息
     */
    public ArrayList<TtsInfo> ttsInfo;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * Stores the list reference itself, so later changes to the caller's list show up here.
     */
    public void setTtsInfo(ArrayList<TtsInfo> ttsInfo) {
        this.ttsInfo = ttsInfo;
    }

    public static class TtsInfo {
        /**
         * appId
         */
        public String appId;
        /**
         * 合成次数
         */
        public int ttsCount;
        /**
         * 合成时间
         */
        public String date;

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setTtsCount(int ttsCount) {
            this.ttsCount = ttsCount;
        }

        @Override
        public String toString() {
            // Example: appId "a", date "d" and ttsCount 3 give TtsInfo{appId='a', date='d',
            // ttsCount=3}.
            return "TtsInfo{" +
                    "appId='" + appId + '\'' +
                    ", date='" + date + '\'' +
                    ", ttsCount=" + ttsCount +
                    '}';
        }
    }

    @Override
    public String toString() {
        // The output is labelled UploadInvokeReqBody. ttsInfo prints through ArrayList.toString,
        // as in [TtsInfo{...}, TtsInfo{...}], or as null when unset.
        return "UploadInvokeReqBody{" +
                "deviceId='" + deviceId + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", ttsInfo=" + ttsInfo +
                '}';
    }
}
