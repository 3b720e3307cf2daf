/*
 * Decides whether the new safe keyboard can be used and keeps the answer on one shared instance.
 * The feature needs two conditions: isEpa() must be true and the server flag must be set. The
 * server flag starts true and is changed through setServiceSuppprotKeyBoard. Only when both hold
 * does it ask SNSafeKeyboard.isInitialize(), and isSupportSafeKeyboardOle stores that answer in
 * supportsSafeKeyboard. isSafeKeyboardOld does not use these flags and reads a pay switch value
 * instead.
 */
package com.mivaro.mobile.paysdk.kernel.config;

import com.mivaro.mobile.mpaas.safekeyboard.SNSafeKeyboard;
import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.kernel.utils.PaySwitchUtil;
import com.mivaro.mobile.paysdk.kernel.utils.SnStatisticUtils;

public class KeyBoardConfig {
    public static KeyBoardConfig kbl = new KeyBoardConfig();

    public static KeyBoardConfig getInstance() {
        return kbl;
    }

    /**
     * 是否已支持新安全键盘的标记
     */
    public boolean supportsSafeKeyboard = false;

    /**
     * 是否支持安全键盘,该方法内init
     *
     * @return true：支持，false：不支持
     */
    public boolean isSupportSafeKeyboardOle() {
        // The check runs again on every call, so supportsSafeKeyboard only holds the result of the
        // latest call.
        supportsSafeKeyboard = initSafeKeyboard();
        return supportsSafeKeyboard;
    }

    /**
     * 新安全键盘是否初始化成功
     */
    public boolean initSucceed = false;

    /**
     * 服务端是否支持安全键盘
     */
    public boolean serviceSupportKeyBoard = true;

    public void setServiceSuppprotKeyBoard(boolean service) {
        serviceSupportKeyBoard = service;
    }

    /**
     * 是否支持安全键盘新方法
     */
    public final boolean initSafeKeyboard() {
        // If either condition fails, isInitialize is not called and initSucceed keeps whatever
        // value it had before.
        if (PayKernelApplication.isEpa() && serviceSupportKeyBoard) {
            // 是否支持安全键盘
            initSucceed = SNSafeKeyboard.isInitialize();
            SnStatisticUtils.log("KeyBoardConfig", "是否金融：" + PayKernelApplication.isEpa() + "---服务端是否支持安全键盘：" + serviceSupportKeyBoard + "---initNewSafeKeyboardSucceed：" + initSucceed);
            LogUtils.d("KeyBoardConfig", "是否金融：" + PayKernelApplication.isEpa() + "---服务端是否支持安全键盘：" + serviceSupportKeyBoard + "---initNewSafeKeyboardSucceed：" + initSucceed);
            if (initSucceed) {
                return true;
            } else {
                return false;
            }
        } else {
            SnStatisticUtils.log("KeyBoardConfig", "是否金融：" + PayKernelApplication.isEpa() + "---服务端是否支持安全键盘：" + serviceSupportKeyBoard);
            return false;
        }
    }

    /**
     * 初始化的时候直接通过这个方法判断，本方法内不init
     *
     * @return true：使用老安全键盘
     */
    public boolean isSafeKeyboardOld() {
        // Only the exact string "0" gives true; any other value, including null, gives false.
        return "0".equals(PaySwitchUtil.getSupportSecurityKeyboard());
    }

}
