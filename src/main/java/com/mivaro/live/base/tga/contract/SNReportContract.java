/*
 * Names the "sn_report" provider and a CloudErrorAction whose six keys describe an error: app,
 * module, code, url, cost and detail.
 */
package com.mivaro.live.base.tga.contract;

/**
 * 自定义实现的Report 路由标准定义
 */
public interface SNReportContract {

    String PROVIDER = "sn_report";

    /**
     * 云错误
     */
    interface CloudErrorAction {

        String ACTION = "cloud_error";

        String APP = "app";

        String MODULE = "module";

        String CODE = "code";

        String URL = "url";

        String COST = "cost";

        String DETAIL = "detail";
    }

}
