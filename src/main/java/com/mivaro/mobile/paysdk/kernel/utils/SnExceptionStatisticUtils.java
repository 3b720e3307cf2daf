/*
 * Sends exception reports to the statistics processor, but only when KernelConfig.isStatisticOn is
 * true and PayKernelApplication.isEbuy or isEpa is true. fail is a shortcut that reports with a
 * fixed error type.
 */
package com.mivaro.mobile.paysdk.kernel.utils;

import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;

public class SnExceptionStatisticUtils {

    public static final String SYS_ERROR = "1";
    public static final String BUSI_ERROR = "2";

    /**
     *
     * @param errorType   错误类型
     * @param bussinessId 业务标的
     * @param reason      错误原因
     * @param bizKey      业务对象
     * @param apiUrl      api接口
     * @param errorCode   错误代码
     * @param errorMsg    错误描述
     * @param itemCode    项目代码
     */
    public static void report(String errorType, String bussinessId,  String reason,
                               String bizKey, String apiUrl,
                               String errorCode, String errorMsg,String itemCode) {

        if (!KernelConfig.isStatisticOn()) {
            return;
        }
        if (!(PayKernelApplication.isEbuy() || PayKernelApplication.isEpa())) {
            return;
        }
        // In the processor's argument order errorType comes after errorMsg, and an empty string
        // fills the slot before itemCode.
        StatisticsProcessorUtil.setBusiExceptionData(bussinessId, reason, bizKey, apiUrl, errorCode,errorMsg,errorType,"", itemCode);

    }

    public static void fail(String bussinessId, String reason,
                            String bizKey, String apiUrl,
                            String errorCode, String errorMsg,String itemCode){
        // Uses error type "3", which is neither SYS_ERROR nor BUSI_ERROR.
        report("3", bussinessId,  reason,bizKey, apiUrl,
                errorCode, errorMsg,itemCode);
    }
}
