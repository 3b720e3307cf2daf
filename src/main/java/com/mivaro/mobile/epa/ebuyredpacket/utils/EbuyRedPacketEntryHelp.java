/*
 * Process-wide holder for the channel code, channel type and host callback, shared by every caller
 * through getInstance. The setters return the shared instance so they can be chained, and the last
 * value set wins everywhere. isFromEpa drives the EPA versus host branching in the other
 * utilities. The navigation methods launch the detail list or withdraw screen and pass the channel
 * code, which defaults to EPA "01". The on* methods forward to the host callback only when one is
 * set.
 */
package com.mivaro.mobile.epa.ebuyredpacket.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.mivaro.mobile.epa.ebuyredpacket.EbuyRedPacketProxy;
import com.mivaro.mobile.epa.ebuyredpacket.ui.NewRedPacketDetailListActivity;
import com.mivaro.mobile.epa.ebuyredpacket.ui.NewRedPacketWithdrawActivity;
import com.mivaro.mobile.epa.kits.utils.LogUtils;

import java.util.HashMap;

public class EbuyRedPacketEntryHelp {
    public static final String LOG_TAG = "EbuyRedPacketEntryHelp";
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built object to
     * other threads.
     */
    public static volatile EbuyRedPacketEntryHelp instance;
    public static final String CHANNEL_CODE = "channelCode";
    public static final String CHANNEL_EPA = "01";
    public static final String CHANNEL_EBUY = "02";
    public static final String CHANNEL_WALLET = "00";
    /**
     * Stays null until setChannelType is called, and is then sent as-is in the withdraw extras.
     */
    public String channelType;
    /**
     * Stays null until a build call. While null, isFromEpa is false, so code takes the host
     * branches.
     */
    public String channelCode;
    public EbuyRedPacketProxy.OnExternalCallBack callBack;

    public static EbuyRedPacketEntryHelp getInstance() {
        if (instance == null) {
            synchronized (EbuyRedPacketEntryHelp.class) {
                if (instance == null) {
                    instance = new EbuyRedPacketEntryHelp();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the shared instance, which allows
     * getInstance().build().setChannelType(t).setCallBack(cb).
     */
    public EbuyRedPacketEntryHelp build() {
        channelCode = CHANNEL_EPA;
        return instance;
    }

    /**
     * Null or empty falls back to "01". For example, build("02") makes isFromEpa return false.
     */
    public EbuyRedPacketEntryHelp build(String code) {
        if (TextUtils.isEmpty(code)) {
            channelCode = CHANNEL_EPA;
        } else {
            channelCode = code;
        }
        return instance;
    }

    public EbuyRedPacketEntryHelp setChannelType(String type) {
        channelType = type;
        return instance;
    }

    public EbuyRedPacketEntryHelp setCallBack(EbuyRedPacketProxy.OnExternalCallBack type) {
        callBack = type;
        return instance;
    }

    public void navigation(Activity activity) {
        Intent intent = new Intent(activity, NewRedPacketDetailListActivity.class);
        // Uses "01" when build was never called, even though isFromEpa still returns false in that
        // state.
        intent.putExtra(CHANNEL_CODE, TextUtils.isEmpty(channelCode) == true ? CHANNEL_EPA : channelCode);
        activity.startActivity(intent);
    }

    public void navigation(Activity activity, String balance) {
        Intent intent = new Intent(activity, NewRedPacketWithdrawActivity.class);
        if (!TextUtils.isEmpty(balance)) {
            // The balance argument is sent under the key "faresAccountType", and only when it is
            // non-empty.
            intent.putExtra("faresAccountType", balance);
        }
        intent.putExtra("channelType", channelType);
        intent.putExtra(CHANNEL_CODE, TextUtils.isEmpty(channelCode) == true ? CHANNEL_EPA : channelCode);
        // Logs the raw channelCode field, which can be null or empty while the extra sent above is
        // "01".
        LogUtils.e(LOG_TAG, "faresAccountType = " + balance + ",channelType = " + channelType
                + ", CHANNEL_CODE = " + channelCode);
        activity.startActivity(intent);
    }

    public boolean isFromEpa() {
        return CHANNEL_EPA.equals(channelCode);
    }

    public HashMap<String, String> getAdditionalHeader() {
        if (callBack != null) {
            // Without a callback this returns null, which EbuyRedPacketUtil.handleRequest then
            // passes to setHeaders.
            return callBack.onNeedAdditionalHeader();
        }
        return null;
    }

    public void onGoAccountBalance(Activity activity) {
        // Without a host callback this does nothing.
        if (callBack != null) {
            callBack.onGoAccountBalance(activity);
        }
    }

    public void onNeedRealNameAuth(Activity activity, String requestCode,
                                   EbuyRedPacketProxy.OnExternalCallBackResult callbackResult) {
        if (callBack != null) {
            // With no callback set, callbackResult is never invoked.
            callBack.onNeedRealNameAuth(activity, requestCode, callbackResult);
        }
    }

    public void onNeedLogin(Activity activity, EbuyRedPacketProxy.OnExternalCallBackResult callbackResult) {
        // With no callback set, callbackResult is never invoked, so callers waiting on it get no
        // answer.
        if (callBack != null) {
            callBack.onNeedLogin(activity, callbackResult);
        }
    }

    public void onNeedSetPayPassword(Activity activity, EbuyRedPacketProxy.OnExternalCallBackResult callbackResult) {
        // Same no-callback rule as onNeedLogin; PayPwdTransferActivity stays open in that case.
        if (callBack != null) {
            callBack.onNeedSetPayPassword(activity, callbackResult);
        }
    }

}
