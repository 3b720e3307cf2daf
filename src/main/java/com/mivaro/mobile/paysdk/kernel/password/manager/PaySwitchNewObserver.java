/*
 * Applies the payment switch configuration from the new cashier service to process-wide state. On
 * a "0000" reply it copies the parsed PaySwitchBean into PaySwitchUtil, KeyBoardConfig, the
 * safe-keyboard shuffle flag and the pay tips. It saves the keyboard flag and non-empty tips
 * through PreferencesUtils, so later failures can reuse them. On another code, a null reply or any
 * exception, it falls back. The secret algorithms are turned off, the keyboard flag and tips are
 * restored from storage, and the encryption algorithm becomes "MD5". It expects the reply's
 * response data to be a PaySwitchBean, which is what PaySwitchNetDataHelper produces when asked to
 * parse into that class.
 */
package com.mivaro.mobile.paysdk.kernel.password.manager;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.epa.kits.utils.PreferencesUtils;
import com.mivaro.mobile.epa.riskinfomodule.RiskInfoProxy;
import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.R;
import com.mivaro.mobile.paysdk.kernel.config.KeyBoardConfig;
import com.mivaro.mobile.paysdk.kernel.password.model.PaySwitchBean;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.kernel.utils.PaySwitchUtil;
import com.mivaro.mobile.paysdk.kernel.utils.ResUtil;
import com.mivaro.mobile.paysdk.kernel.utils.SnStatisticUtils;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.GFCashierBean;
import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.PayNewSafeKeyboard;

/**
 * 获取支付开关控制
 */
public class PaySwitchNewObserver implements NetDataListener<GFCashierBean> {

    /**
     * Used for every preference read and write, so it must stay valid while replies can arrive.
     */
    public Context context;

    /**
     * Preference key for the stored shuffle flag; it is read by the fallback paths.
     */
    public static String KEYBOARD_PAY_SWITCH = "KEYBOARD_PAY_SWITCH";

    public static String INIT_PAY_TIPS = "INIT_PAY_SDK_TIPS";

    public static String INIT_SINGLE_PAY_TIPS = "INIT_SINGLE_PAY_SDK_TIPS";

    public PaySwitchNewObserver(Context context) {
        this.context = context;
    }

    /**
     * 获取本地存储的键盘开关状态
     */
    private boolean getKeyBoardSwitchStatus() {
        return getKeyBoardSwitchStatus(context);
    }

    /**
     * Falls back to the bundled default string when no tip has been stored yet.
     */
    public final String getPayTips(boolean isSingle) {
        String payTip = ResUtil.getString( R.string.paysdk_app_default_prepare);
        if (isSingle) {
            return PreferencesUtils.getString(context, INIT_SINGLE_PAY_TIPS, payTip);
        } else {
            return PreferencesUtils.getString(context, INIT_PAY_TIPS, payTip);
        }
    }


    /**
     * Restores the stored tips, or the defaults, into PaySwitchUtil; only the fallback paths call
     * it.
     */
    public final void applyPayTips() {
        PaySwitchUtil.setPayTips(getPayTips(false));
        PaySwitchUtil.setSinglePayTips(getPayTips(true));
    }

    public final void initShumeiDfp() {
        // Runs only for the Epa build, and only until a token has been got once. The init flag is
        // set only for a non-empty token, so an empty result lets a later reply try again.
        if (PayKernelApplication.isEpa() && !PaySwitchUtil.isInitSmSdkDfp()) {
            // The token is fetched on a separate thread, so onUpdate returns without waiting for
            // it.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String shumeiID = RiskInfoProxy.getSmSdkToken();
                    if (!TextUtils.isEmpty(shumeiID)) {
                        PaySwitchUtil.setInitSmSdkDfp(true);
                        PayKernelApplication.setShumeiID(shumeiID);
                        LogUtils.d("PaySwitchNewObserver", "数美设备指纹: " + shumeiID);
                    }
                }
            }).start();
        }
    }

    /**
     * 通用校验——点转换文本个性化控制
     */
    public final void applyComplianceText(PaySwitchBean bean) {
        // null clears all compliance texts; otherwise the four texts are copied from the bean.
        if (bean == null) {
            PaySwitchUtil.clearComplianceText();
        } else {
            PaySwitchUtil.setCardFourMessagePag(bean.getCardFourMessagePag());
            PaySwitchUtil.setEnterCardNumPag(bean.getEnterCardNumPag());
            PaySwitchUtil.setModifyCardPhonenumPag(bean.getModifyCardPhonenumPag());
            PaySwitchUtil.setUsbKeyPag(bean.getUsbKeyPag());
        }
    }


    /**
     * 获取本地存储的键盘开关状态
     */
    public static boolean getKeyBoardSwitchStatus(Context context) {
        // Returns false when the flag was never saved.
        boolean isKeyBoardSwitchStatus = PreferencesUtils.getBoolean(context, KEYBOARD_PAY_SWITCH, false);
        LogUtils.i("KeyBoardSwitchStatus", "KeyBoardSwitchStatus-----------getKeyBoardSwitchStatus:" + isKeyBoardSwitchStatus);
        return isKeyBoardSwitchStatus;
    }


    /**
     * 保存键盘开关状态
     */
    public final void saveKeyBoardSwitch(boolean keyBoardSwitchStatus) {
        LogUtils.i("KeyBoardSwitchStatus", "KeyBoardSwitchStatus-----------saveKeyBoardSwitchStatus:" + keyBoardSwitchStatus);
        SnStatisticUtils.log("PaySwitchBean", "getPaySwitchBean onUpdate", "", "getPaySwitchBean成功开关状态：" + keyBoardSwitchStatus);
        // Sets the flag in memory for current use and saves it, so failed replies can restore it.
        PayNewSafeKeyboard.SHUFFELFLAG = keyBoardSwitchStatus;
        PreferencesUtils.putBoolean(context, KEYBOARD_PAY_SWITCH, keyBoardSwitchStatus);
    }

    public final void savePayTips(String payTips) {
        // Empty or null tips are ignored, so the last stored value stays in effect.
        if (!TextUtils.isEmpty(payTips)) {
            PaySwitchUtil.setPayTips(payTips);
            PreferencesUtils.putString(context, INIT_PAY_TIPS, payTips);
        }
    }

    public final void saveSinglePayTips(String singlePayTips) {
        if (!TextUtils.isEmpty(singlePayTips)) {
            PaySwitchUtil.setSinglePayTips(singlePayTips);
            PreferencesUtils.putString(context, INIT_SINGLE_PAY_TIPS, singlePayTips);
        }
    }

    @Override
    public void onUpdate(GFCashierBean response) {
        // Any exception, such as a failed cast of the response data or a null bean when
        // bean.toString() is called, lands in the catch fallback.
        try {
            if (response != null) {
                if ("0000".equals(response.getResponseCode())) {
                    PaySwitchBean bean = (PaySwitchBean) response.getResponseData();
                    SnStatisticUtils.log("PaySwitch", "PaySwitchBean: " + bean.toString());
                    // Outside Epa both secret-algorithm flags are always forced to false, whatever
                    // the server sends.
                    if (PayKernelApplication.isEpa()) {
                        PaySwitchUtil.setStateSecretAlgorithm(bean.isStateSecretAlgorithm());
                    } else {
                        PaySwitchUtil.setStateSecretAlgorithm(false);
                    }
                    if (PayKernelApplication.isEpa()) {
                        PaySwitchUtil.setSymmetrySecretAlgorithm(bean.isSymmetrySecretAlgorithm());
                    } else {
                        PaySwitchUtil.setSymmetrySecretAlgorithm(false);
                    }
                    PaySwitchUtil.setConfigInfos(bean.getConfigInfo());
                    applyComplianceText(bean);
                    //收银台配置的支付方式授权和弹密码控制
                    PaySwitchUtil.setNeedCustomPermission(bean.isPermissionFlag());
                    PaySwitchUtil.setNeedSilence(bean.isSilenceFlag());
                    PaySwitchUtil.setSignatureConfig(bean.getSignatureConfig());
                    // Only "0" disables the service keyboard; any other value, null included,
                    // enables it.
                    if ("0".equals(bean.getSupportSecurityKeyboard())) {
                        KeyBoardConfig.getInstance().setServiceSuppprotKeyBoard(false);
                    } else {
                        KeyBoardConfig.getInstance().setServiceSuppprotKeyBoard(true);
                    }

                    // Only "1" turns shuffling on; for example, a kbType of "2" or null saves
                    // false.
                    if ("1".equals(bean.getKbType())) {
                        saveKeyBoardSwitch(true);
                    } else {
                        saveKeyBoardSwitch(false);
                    }

                    savePayTips(bean.getSuningPayLoadTips());
                    saveSinglePayTips(bean.getSingleClickPayLoadTips());

                    // Takes the server's algorithm as is; each failure path sets "MD5" instead.
                    PaySwitchUtil.encryptServerAlgorithm = bean.getEncryptAlgorithm();

                    if (bean.isShuMeiFlag()) {
                        initShumeiDfp();
                    }
                } else {
                    // The server replied but not with "0000": compliance text is cleared and the
                    // stored keyboard flag and tips are reused.
                    applyComplianceText(null);
                    PaySwitchUtil.setStateSecretAlgorithm(false);
                    PaySwitchUtil.setSymmetrySecretAlgorithm(false);
                    PayNewSafeKeyboard.SHUFFELFLAG = getKeyBoardSwitchStatus();//其他情况
                    applyPayTips();
                    PaySwitchUtil.encryptServerAlgorithm = "MD5";
                    LogUtils.d("PaySwitchNewObserver--1--","MD5");
                }
            } else {
                // The reply is null (network or parse failure in the helper): compliance text is
                // left unchanged, and the other settings fall back to stored values and "MD5".
                PaySwitchUtil.setStateSecretAlgorithm(false);
                PaySwitchUtil.setSymmetrySecretAlgorithm(false);
                PayNewSafeKeyboard.SHUFFELFLAG = getKeyBoardSwitchStatus();//服务端返回null时使用本地存储的上次记录
                applyPayTips();
                PaySwitchUtil.encryptServerAlgorithm = "MD5";
                LogUtils.d("PaySwitchNewObserver--2--","MD5");
                SnStatisticUtils.log("PaySwitchBean", "getPaySwitchBean onUpdate", "", "getPaySwitchBeans失败上次开关状态：" + PayNewSafeKeyboard.SHUFFELFLAG);
            }
        } catch (Exception e) {
            // The same fallback as for a non-success code, applied after an exception part-way
            // through applying the reply.
            applyComplianceText(null);
            PaySwitchUtil.setStateSecretAlgorithm(false);
            PaySwitchUtil.setSymmetrySecretAlgorithm(false);
            PayNewSafeKeyboard.SHUFFELFLAG = getKeyBoardSwitchStatus();
            applyPayTips();
            PaySwitchUtil.encryptServerAlgorithm = "MD5";
            LogUtils.d("PaySwitchNewObserver--3--","MD5");
            SnStatisticUtils.log("PaySwitchBean", "getPaySwitchBean onUpdate", "", "getPaySwitchBeans解析失败上次开关状态：" + PayNewSafeKeyboard.SHUFFELFLAG);
        }
    }
}
