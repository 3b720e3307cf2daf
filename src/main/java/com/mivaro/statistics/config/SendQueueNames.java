package com.mivaro.statistics.config;

/**
 * The send queues, by the names that buildQueueData knows.
 */
public final class SendQueueNames {
    public static final String[] names = {
            "sendQueueSysInfo", "sendQueueJsError", "sendQueueAjaxError", "sendQueueBusi", "sendQueueHttpAllError",
            "sendQueueWebView", "sendQueueCustom", "sendQueueBusiJson", "sendQueueWebViewError", "sendQueueFst",
            "sendQueueAdr", "sendQueueAcs", "sendQueueMiniProgramError"
    };

    private SendQueueNames() {
    }
}
