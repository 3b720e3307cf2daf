/*
 * Describes the server's configuration reply as three sections: app settings, SDK settings and
 * encryption settings. SerializedName annotations bind each field to its JSON key, and many of
 * these keys are dotted names that a Java field could not carry. AppConfig holds global upload
 * intervals and upload numbers per event kind, lists of realtime event names, click-parameter
 * parsing rules and a list of per-type interval overrides. getUploadConfig picks one override from
 * that list by its numeric type and returns null when none applies. Fields whose keys are absent
 * keep their initial values, which is 0, false or null everywhere except EncryptConfig.encrypt.
 */
package com.mivaro.sastatistics.tools.entity;

import androidx.annotation.Nullable;

import com.mivaro.sastatistics.gson.annotations.SerializedName;

import java.util.List;

public class ServerConfigEntity {

    @SerializedName(value = "appConfig")
    public AppConfig appConfig;

    @SerializedName(value = "sdkConfig")
    public SdkConfig sdkConfig;

    @SerializedName(value = "encryptConfig")
    public EncryptConfig encryptConfig;

    /**
     * Returns the override whose type text equals the decimal form of type, taking the first match
     * in list order. For type 3 the key is "3", so an entry with type "3" matches while "03" does
     * not, because equals compares the whole string. Returns null when type is zero or below, when
     * appConfig or its list is absent, or when no entry matches. Entries with a null type never
     * match, since equals with a null argument is false.
     */
    @Nullable
    public UploadConfig getUploadConfig(int type) {
        if (type <= 0) {
            return null;
        }
        if (appConfig == null) {
            return null;
        }
        if (appConfig.uploadConfig == null) {
            return null;
        }
        String mapKey = String.valueOf(type);
        for (UploadConfig uploadConfig : appConfig.uploadConfig) {
            if (mapKey.equals(uploadConfig.type)) {
                return uploadConfig;
            }
        }
        return null;
    }

    public boolean isNotNullAppConfig() {
        return appConfig != null;
    }

    public boolean isNotNullSdkConfig() {
        return sdkConfig != null;
    }

    @Override
    public String toString() {
        // Only appConfig and sdkConfig are printed, under the label AppSetting. The nested classes
        // define no toString, so each part prints in the default class-name-and-hash form.
        final StringBuffer sb = new StringBuffer("AppSetting{");
        sb.append("appConfig=").append(appConfig);
        sb.append(", sdkConfig=").append(sdkConfig);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Global app settings. The interval keys and the number keys come in matching pairs per event
     * kind (login, register, access, pagein and so on). UploadConfig repeats only the interval
     * half.
     */
    public static class AppConfig {

        // app 全局配置
        @SerializedName(value = "log.url.prd")
        public String prd;

        @SerializedName(value = "log.url.pre")
        public String pre;

        @SerializedName(value = "log.url.sit")
        public String sit;

        /**
         * The switches arrive as strings, not booleans, so any test of them has to compare text.
         */
        @SerializedName(value = "switch.off.logs")
        public String logsSwitch;

        /**
         * Object under realtimeswitch that groups event names into lists per category.
         */
        @SerializedName(value = "realtimeswitch")
        public RealtimeUploadEventNameInfo realtimeUploadEventName;

        // OAID SDK开关
        @SerializedName(value = "switch.oaid.sdk")
        public String oaidSwitch;

        /**
         * The list that getUploadConfig searches; each entry carries its own type key.
         */
        @SerializedName(value = "specialconfig")
        public List<UploadConfig> uploadConfig;

        /**
         * Click-parameter parsing rules, each tied to an ad type code.
         */
        @SerializedName(value = "clickparam")
        public List<ParseConfig> parseConfig;

        @SerializedName(value = "pageid")
        public String pageIdArr;

        @SerializedName(value = "appKey")
        public String appKey;

        /**
         * Plain int, so a reply without this key leaves it at 0; the same holds for every interval
         * and number field below.
         */
        @SerializedName(value = "requestInterval")
        public int requestInterval;

        //////////////////////////////// app 下埋点上传频率 ////////////////////////////////
        @SerializedName(value = "upload.interval.login")
        public int loginPeriod;

        @SerializedName(value = "upload.interval.register")
        public int registerPeriod;

        @SerializedName(value = "upload.interval.access")
        public int pagePeriod;

        @SerializedName(value = "upload.interval.pagein")
        public int pageInPeriod;

        @SerializedName(value = "upload.interval.search")
        public int searchPeriod;

        @SerializedName(value = "upload.interval.exposure")
        public int exposurePeriod;

        @SerializedName(value = "upload.interval.comclick")
        public int comclickPeriod;

        @SerializedName(value = "upload.interval.custom")
        public int customPeriod;

        @SerializedName(value = "upload.interval.order")
        public int orderPeriod;

        @SerializedName(value = "upload.interval.stock")
        public int stockPeriod;

        @SerializedName(value = "upload.interval.launchstart")
        public int launchStartPeriod;

        @SerializedName(value = "upload.interval.push")
        public int pushPeriod;

        @SerializedName(value = "upload.interval.play")
        public int playPeriod;

        @SerializedName(value = "upload.interval.playing")
        public int playingPeriod;

        @SerializedName(value = "upload.interval.playheartbeat")
        public int playHeartBeatPeriod;

        //////////////////////////////// app 下埋点上传打包数量 ////////////////////////////////
        @SerializedName(value = "upload.number.login")
        public int loginSize;

        @SerializedName(value = "upload.number.register")
        public int registerSize;

        @SerializedName(value = "upload.number.access")
        public int pageSize;

        @SerializedName(value = "upload.number.pagein")
        public int pageInSize;

        @SerializedName(value = "upload.number.search")
        public int searchSize;

        @SerializedName(value = "upload.number.exposure")
        public int exposureSize;

        @SerializedName(value = "upload.number.comclick")
        public int comclickSize;

        @SerializedName(value = "upload.number.custom")
        public int customSize;

        @SerializedName(value = "upload.number.order")
        public int orderSize;

        @SerializedName(value = "upload.number.stock")
        public int stockSize;

        @SerializedName(value = "upload.number.launchstart")
        public int launchStartSize;

        @SerializedName(value = "upload.number.push")
        public int pushSize;

        @SerializedName(value = "upload.number.play")
        public int playSize;

        @SerializedName(value = "upload.number.playing")
        public int playingSize;

        @SerializedName(value = "upload.number.playheartbeat")
        public int playHeartBeatSize;
    }

    /**
     * Event names grouped under the keys pagein, comclick and custom. These match three of the
     * event kinds that also have interval and number keys in AppConfig.
     */
    public static class RealtimeUploadEventNameInfo {
        @SerializedName(value = "pagein")
        public List<String> pageIn;

        @SerializedName(value = "comclick")
        public List<String> comclick;

        @SerializedName(value = "custom")
        public List<String> custom;
    }

    /**
     * SDK-level values; serverTime arrives as a string and is not parsed here.
     */
    public static class SdkConfig {
        @SerializedName(value = "serverTime")
        public String serverTime;

        @SerializedName(value = "ip")
        public String ip;

        @SerializedName(value = "protocol")
        public String protocol;

        @SerializedName(value = "voiceSendItems")
        public int voiceSendItems;

        @SerializedName(value = "totalSendItems")
        public int totalSendItems;
    }

    public static class EncryptConfig {
        /**
         * Starts as true through the field initializer. Gson builds such classes through their
         * no-argument constructor, so a reply without the ena key keeps encryption on. Only an
         * explicit false turns it off.
         */
        @SerializedName(value = "ena")
        public boolean encrypt = true;

        @SerializedName(value = "pub")
        public String pubKey;

        @SerializedName(value = "version")
        public String pubVersion;
    }

    public static class ParseConfig {

        /**
         * 广告类型编码
         */
        @SerializedName(value = "adTypeCode")
        public String adTypeCode;

        /**
         * 数据读取方式
         */
        @SerializedName(value = "readWay")
        public String readWay;

        /**
         * sadata 数据配置列表
         */
        @SerializedName(value = "sadata")
        public List<SaDataConfig> sadata;
    }

    /**
     * One extraction rule for a single element type. It pairs source keys, separators, a regular
     * expression and target parameter keys. The arrays map straight from JSON arrays and stay null
     * when their keys are absent.
     */
    public static class SaDataConfig {

        /**
         * 元素(点)类型
         */
        @SerializedName(value = "eletp")
        public String eletpValue;

        /**
         * 原内容key
         */
        @SerializedName(value = "origin")
        public String[] originParse;

        /**
         * 分割符
         */
        @SerializedName(value = "split")
        public String[] splitParse;

        /**
         * 正则
         */
        @SerializedName(value = "reg")
        public String reg;

        /**
         * 参数key
         */
        @SerializedName(value = "param")
        public String[] paramParse;

        /**
         * Maps the decode flag; false when the key is absent.
         */
        @SerializedName(value = "decode")
        public boolean decodeType;

        /**
         * Joins every separator between square brackets, producing text shaped like a
         * regular-expression character class. Example: split ["&", "="] gives "[&=]". A null or
         * empty array gives "".
         */
        public String getSplitValue() {
            if (splitParse == null || splitParse.length == 0) {
                return "";
            }
            final StringBuilder builder = new StringBuilder("[");
            for (String split : splitParse) {
                builder.append(split);
            }
            return builder.append("]").toString();
        }
    }

    /**
     * Per-type override of the upload intervals. It uses the same keys as AppConfig's interval
     * group but has no number group, and getUploadConfig selects it by the type field.
     */
    public static class UploadConfig {

        //////////////////////////////// app 下埋点上传频率 ////////////////////////////////
        @SerializedName(value = "upload.interval.login")
        public int loginPeriod;

        @SerializedName(value = "upload.interval.register")
        public int registerPeriod;

        @SerializedName(value = "upload.interval.access")
        public int pagePeriod;

        @SerializedName(value = "upload.interval.pagein")
        public int pageInPeriod;

        @SerializedName(value = "upload.interval.search")
        public int searchPeriod;

        @SerializedName(value = "upload.interval.exposure")
        public int exposurePeriod;

        @SerializedName(value = "upload.interval.comclick")
        public int comclickPeriod;

        @SerializedName(value = "upload.interval.custom")
        public int customPeriod;

        @SerializedName(value = "upload.interval.order")
        public int orderPeriod;

        @SerializedName(value = "upload.interval.stock")
        public int stockPeriod;

        @SerializedName(value = "upload.interval.launchstart")
        public int launchStartPeriod;

        @SerializedName(value = "upload.interval.push")
        public int pushPeriod;

        @SerializedName(value = "upload.interval.play")
        public int playPeriod;

        @SerializedName(value = "upload.interval.playing")
        public int playingPeriod;

        @SerializedName(value = "upload.interval.playheartbeat")
        public int playHeartBeatPeriod;

        /**
         * Compared as text against String.valueOf of the requested type. It therefore matches only
         * when written without leading zeros or spaces.
         */
        @SerializedName(value = "type")
        public String type;
    }

}
