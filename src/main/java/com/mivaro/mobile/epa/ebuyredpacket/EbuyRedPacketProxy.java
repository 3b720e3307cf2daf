/*
 * Static entry points that open the red packet page or its detail list through the shared
 * EbuyRedPacketEntryHelp instance. Each call uses one chain. Any setters run first, then build,
 * with or without an operator number, and navigation comes last. The overloads that take an
 * operator number also register an OnExternalCallBack, and one of them sets a channel type. The
 * two interfaces declare the hooks the caller implements: login, real-name auth, pay password,
 * extra headers and the balance page. Those hooks report back through OnExternalCallBackResult.
 */
package com.mivaro.mobile.epa.ebuyredpacket;

import android.app.Activity;

import com.mivaro.mobile.epa.ebuyredpacket.utils.EbuyRedPacketEntryHelp;

import java.util.HashMap;

/**
 * 对外提供代理类
 */
public class EbuyRedPacketProxy {

    /**
     * 跳转易购红包页面
     */
    public static void gotoEbuyRedPacket(Activity activity, String from) {
        EbuyRedPacketEntryHelp.getInstance().build().navigation(activity, from);
    }

    /**
     * 跳转红包明细列表页面
     */
    public static void gotoEbuyRedDetailList(Activity activity) {
        EbuyRedPacketEntryHelp.getInstance().build().navigation(activity);
    }

    /**
     * 跳转易购红包页面
     */
    public static void gotoEbuyRedPacket(Activity activity, String from, String operatorNo, OnExternalCallBack callBack) {
        // setCallBack runs before build, so the callback is already on the helper when build and
        // navigation use it.
        EbuyRedPacketEntryHelp.getInstance()
                .setCallBack(callBack)
                .build(operatorNo)
                .navigation(activity, from);
    }

    /**
     * 跳转红包明细列表页面
     */
    public static void gotoEbuyRedDetailList(Activity activity, String oprNo, final OnExternalCallBack callBack) {
        EbuyRedPacketEntryHelp.getInstance()
                .setCallBack(callBack)
                .build(oprNo)
                .navigation(activity);
    }


    /**
     * @describe 跳转易购红包页面，并指定渠道类型
     */
    public static void gotoEbuyRedPacket(Activity activity, String from, String operatorNo, final String channelType, OnExternalCallBack callBack) {
        // setChannelType is placed between setCallBack and build, so it too is set before the
        // helper is built.
        EbuyRedPacketEntryHelp.getInstance()
                .setCallBack(callBack)
                .setChannelType(channelType)
                .build(operatorNo)
                .navigation(activity, from);
    }


    public interface OnExternalCallBack {

        /**
         * 需要执行登录
         */
        void onNeedLogin(Activity activity, OnExternalCallBackResult callback);

        /**
         * 需要执行实名认证
         */
        void onNeedRealNameAuth(Activity activity, String operatorNo, OnExternalCallBackResult callback);

        /**
         * 需要执行设置密码
         */
        void onNeedSetPayPassword(Activity activity, OnExternalCallBackResult callback);

        /**
         * 需要添加额外Header信息
         */
        HashMap<String, String> onNeedAdditionalHeader();


        /**
         * 跳转到账户余额页面
         */
        void onGoAccountBalance(Activity activity);

    }

    public interface OnExternalCallBackResult {

        /**
         * In GoPrimaryRealNameProxy, a false value is reported to the fail listener with reason
         * "1", and true goes to the success listener.
         */
        void onCallBackResult(boolean isSuccess);
    }

}
