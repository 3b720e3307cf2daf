/*
 * Defines the callback that receives the sampling rule and the two sampling flags. It also defines
 * a result enum with codes 0 and 1, and a simple implementation that only logs what it receives.
 */
package com.mivaro.statistics;

import com.mivaro.statistics.tools.CloudyLogger;

public interface CloudytraceListener {
    enum CloudytraceListenerResult {
        SUCCESS(0),
        FAILED(1);
        public int code;

        CloudytraceListenerResult(int code) {
            this.code = code;
        }

        final public int getCode() {
            return code;
        }
    }

    /**
     * 采样率获取回调方法
     *
     * @param source             区分http请求成功回调还是本地之前保存的,之前保存的采样率可能为默认
     * @param samplingRule       规则
     * @param normalSamplingRate 非急时采样率
     * @param urgentSamplingRate 急时采样率
     */
    void getCustomSamplineRule(int source, String samplingRule, boolean normalSamplingRate, boolean urgentSamplingRate);

    public class CloudytraceSimpleListener implements CloudytraceListener {
        @Override
        public void getCustomSamplineRule(int source, String samplingRule, boolean normalSamplingRate, boolean urgentSamplingRate) {
            // A source of 1 is labeled as saved locally earlier; any other value is labeled as
            // coming from the server request.
            CloudyLogger.debug("采样率获取回调结果： resultCode " + source + " ---->" + ((source == 1) ? "本地之前保存" : "服务端请求") + " 日志急时采样率:" + urgentSamplingRate + " 非急时采样率：" + normalSamplingRate);
        }
    }
}
