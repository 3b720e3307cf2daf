/*
 * Holds process-wide payment switches and texts in static fields, read and written through plain
 * getters and setters. These cover signature and encryption settings, the SM2 and SM4 switches,
 * prompt texts, permission flags and a key-value config map. startGetPaySwitch sets default texts
 * on a background thread and requests new switch values through PaySwitchNetDataHelper with a
 * PaySwitchNewObserver. PaySdkInitCoder reads signatureConfig and both algorithm switches on every
 * encryption, so a change here affects the next request.
 */
package com.mivaro.mobile.paysdk.kernel.utils;

import android.content.Context;

import com.mivaro.mobile.paysdk.kernel.R;
import com.mivaro.mobile.paysdk.kernel.password.manager.PaySwitchNetDataHelper;
import com.mivaro.mobile.paysdk.kernel.password.manager.PaySwitchNewObserver;
import com.mivaro.mobile.paysdk.kernel.password.model.PaySwitchBean;
import com.mivaro.mobile.paysdk.kernel.password.model.PermissionConfigInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PaySwitchUtil {
    public static boolean initSmSdkDfp = false;

    public static String payTips;//支付呼起弹层文案
    public static String singlePayTips;//单独支付呼起弹层文案

    public static String enterCardNumPag;//输入银行卡文案
    public static String cardFourMessagePag;//卡片信息文案
    public static String usbKeyPag;
    public static String modifyCardPhonenumPag;//修改银行卡预留手机文案

    /**
     * Both flags default to true until their setters change them.
     */
    public static boolean needCustomPermission = true;
    public static boolean needSilence = true;

    /**
     * Null until setConfigInfos runs; after that it is never null, though it may be empty.
     */
    public static Map<String, String> configMap;

    /**
     * The default "1" makes PaySdkInitCoder.encryptByPublicKey add signatureConfig to the JSON
     * payload.
     */
    public static String signatureConfig = "1";
    /**
     * PaySdkInitCoder.encryptByPublicKey overwrites this with the current signatureConfig on each
     * call.
     */
    public static String signatureServerConfig = "1";

    public static String encryptAlgorithm = "MD5";
    public static String encryptServerAlgorithm = "MD5";

    /**
     * Besides this switch, SM2 also needs PayKernelApplication.isEpa(); with the default false,
     * RSA is used.
     */
    public static boolean stateSecretAlgorithm = false;  //是否使用SM2 false 使用RSA true SM2
    /**
     * Used by getAsymMap, together with isEpa(), to label the request SM4 or AES.
     */
    public static boolean symmetrySecretAlgorithm = false;//是否使用SM4 false 使用AES true SM4

    public static String supportSecurityKeyboard = "0";
    public static void initPayTips() {
        loadPayTips();
    }

    /**
     * Both texts get the same default resource string through ResUtil, replacing any earlier
     * value.
     */
    public static void loadPayTips() {
        //默认文案
        payTips = ResUtil.getString(R.string.paysdk_app_default_prepare);
        singlePayTips = ResUtil.getString(R.string.paysdk_app_default_prepare);
    }

    /**
     * Sets the four card-related texts to null; payTips and singlePayTips are left alone.
     */
    public static void clearComplianceText() {
        enterCardNumPag = null;
        cardFourMessagePag = null;
        usbKeyPag = null;
        modifyCardPhonenumPag = null;
    }

    public static String getSignatureConfig() {
        return signatureConfig;
    }

    /**
     * Any value other than "1" stops encryptByPublicKey from adding signatureConfig to the
     * payload.
     */
    public static void setSignatureConfig(String signatureConfig) {
        PaySwitchUtil.signatureConfig = signatureConfig;
    }

    public static String getSignatureServerConfig() {
        return signatureServerConfig;
    }

    public static void setSignatureServerConfig(String signatureServerConfig) {
        PaySwitchUtil.signatureServerConfig = signatureServerConfig;
    }

    public static boolean isInitSmSdkDfp() {
        return initSmSdkDfp;
    }

    public static void setInitSmSdkDfp(boolean initSmSdkDfp) {
        PaySwitchUtil.initSmSdkDfp = initSmSdkDfp;
    }

    public static boolean isNeedCustomPermission() {
        return needCustomPermission;
    }

    public static void setNeedCustomPermission(boolean needCustomPermission) {
        PaySwitchUtil.needCustomPermission = needCustomPermission;
    }

    public static boolean isNeedSilence() {
        return needSilence;
    }

    public static void setNeedSilence(boolean needSilence) {
        PaySwitchUtil.needSilence = needSilence;
    }

    public static String getPayTips() {
        return payTips;
    }

    public static void setPayTips(String payTips) {
        PaySwitchUtil.payTips = payTips;
    }

    public static String getSinglePayTips() {
        return singlePayTips;
    }

    public static void setSinglePayTips(String singlePayTips) {
        PaySwitchUtil.singlePayTips = singlePayTips;
    }

    public static String getEnterCardNumPag() {
        return enterCardNumPag;
    }

    public static void setEnterCardNumPag(String enterCardNumPag) {
        PaySwitchUtil.enterCardNumPag = enterCardNumPag;
    }

    public static String getCardFourMessagePag() {
        return cardFourMessagePag;
    }

    public static void setCardFourMessagePag(String cardFourMessagePag) {
        PaySwitchUtil.cardFourMessagePag = cardFourMessagePag;
    }

    public static String getUsbKeyPag() {
        return usbKeyPag;
    }

    public static void setUsbKeyPag(String usbKeyPag) {
        PaySwitchUtil.usbKeyPag = usbKeyPag;
    }

    public static String getModifyCardPhonenumPag() {
        return modifyCardPhonenumPag;
    }

    public static void setModifyCardPhonenumPag(String modifyCardPhonenumPag) {
        PaySwitchUtil.modifyCardPhonenumPag = modifyCardPhonenumPag;
    }

    public static boolean isStateSecretAlgorithm() {
        return stateSecretAlgorithm;
    }

    public static void setStateSecretAlgorithm(boolean stateSecretAlgorithm) {
        PaySwitchUtil.stateSecretAlgorithm = stateSecretAlgorithm;
    }

    public static boolean isSymmetrySecretAlgorithm() {
        return symmetrySecretAlgorithm;
    }

    public static void setSymmetrySecretAlgorithm(boolean symmetrySecretAlgorithm) {
        PaySwitchUtil.symmetrySecretAlgorithm = symmetrySecretAlgorithm;
    }

    public static String getSupportSecurityKeyboard() {
        return supportSecurityKeyboard;
    }

    public static void setSupportSecurityKeyboard(String supportSecurityKeyboard) {
        PaySwitchUtil.supportSecurityKeyboard = supportSecurityKeyboard;
    }

    public static Map<String, String> getConfigMap() {
        return configMap;
    }

    /**
     * Always replaces configMap with a new map, so a null list clears earlier entries; with a
     * repeated key the last value wins, so [(a,1),(a,2)] gives a=2.
     */
    public static void setConfigInfos(ArrayList<PermissionConfigInfo> list) {
        configMap = new HashMap<>();
        if (list != null) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                configMap.put(list.get(i).getKey(), list.get(i).getValue());
            }
        }
    }

    public static void startGetPaySwitch(final Context context) {
        // Each call starts a new thread. Exceptions inside it go to SnStatisticUtils instead of
        // reaching the caller.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Defaults are set before the request, so the tips hold the default text even
                    // if the request fails.
                    initPayTips();//支付提示语初始化
                    LogUtils.d(TAG, "getNewPaySignSwitch");
                    PaySwitchNetDataHelper newPaySwitchNetDataHelper = new PaySwitchNetDataHelper<>();
                    // context must be non-null; its package name goes to getNewPaySignSwitch and
                    // the context itself to PaySwitchNewObserver.
                    newPaySwitchNetDataHelper.setmNewPaySwitchListener(new PaySwitchNewObserver(context)).getNewPaySignSwitch(context.getPackageName(), PaySwitchBean.class);

                } catch (Exception e) {
                    SnStatisticUtils.log("PaySwitchBean", "getPaySwitchBean", "", "getPaySwitchBean异常：" + e.getMessage());
                }
            }
        }).start();
    }

    /**
     * Declared last, but as a compile-time constant it is ready before startGetPaySwitch uses it.
     */
    private static final String TAG  = "PaySwitchUtil";

}
