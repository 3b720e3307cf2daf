/*
 * Holds the "loggercontract" provider name and action names, with their keys, for event, error,
 * lifecycle, social and screen view logging. OnError defines only an action name.
 */
package com.mivaro.live.base.tga.contract;

/**
 * 日志相关 支撑路由标准 合约
 */
public interface LoggerContract {

    String PROVIDER = "loggercontract";

    /**
     * 事件记录
     */
    interface OnEvent {

        String ACTION = "onevent";

        String TAG = "tag";

        String TYPE = "type";

        String EVENT_ACTION = "event_action";

        String LABEL = "label_action";

        String REPORT_NOW = "reportNow";
    }

    /**
     * 错误记录
     */
    interface OnError {

        String ACTION = "onerror";

    }

    /**
     * 页面生命周期记录
     */
    interface Lifecycler {

        String ACTION = "licycler";

        /**
         * START carries the literal "resume" while PAUSE carries "onpause", so a check for a start
         * event must compare against "resume".
         */
        String START = "resume";

        String PAUSE = "onpause";

    }

    /**
     * 社会化分享
     */
    interface OnSocial {

        String ACTION = "onsocial";

        String TAG = "tag";

        String TYPE = "social_type";

        String EVENT = "social_event";

    }

    interface ReportScreenViewEvent {

        String ACTION = "reportScreenViewEvent";

        String LR_TAG = "lrTag";

    }

}
