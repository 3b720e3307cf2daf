/*
 * Switches between two keyboard implementations: the pop-window keyboard of this package and an
 * SNSafeEditText that manages its own keyboard. The constructor picks an implementation from
 * KeyBoardConfig and records the choice with PaySwitchUtil. Each later call branches on
 * isSafeKeyboardOld, either delegating to oldKeyboardPopWindow or acting on the SNSafeEditText
 * stored by setBindedEditText. In the second branch dismiss, showPop and setEnablePopShow use that
 * field without a null check, so setBindedEditText must run first.
 */
package com.mivaro.mobile.paysdk.kernel.view.safekeyboard;

import android.content.Context;
import android.widget.EditText;

import com.mivaro.mobile.mpaas.safekeyboard.safeinput.SNSafeEditText;
import com.mivaro.mobile.paysdk.kernel.config.ConfigNetwork;
import com.mivaro.mobile.paysdk.kernel.config.KeyBoardConfig;
import com.mivaro.mobile.paysdk.kernel.password.manager.PaySwitchNewObserver;
import com.mivaro.mobile.paysdk.kernel.utils.EpaInputRuleUtil;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.kernel.utils.PaySwitchUtil;
import com.mivaro.mobile.paysdk.kernel.view.SecurityPasswordEditText;

/**
 * 安全键盘管理类
 */

public class NewPaySafeKeyboardPopWindowController {

    /**
     * Created only by the constructor, and only when isSupportSafeKeyboardOle returns false; it
     * stays null otherwise.
     */
    public NewPaySafeKeyboardPopWindow oldKeyboardPopWindow;
    public Context context;
    /**
     * Set only by setBindedEditText when isSafeKeyboardOld is false.
     */
    public SNSafeEditText safeEditText;

    public NewPaySafeKeyboardPopWindowController(Context context) {
        this.context = context;
        // The pop window is given this context, so it should be an Activity if the pop window is
        // later shown.
        if (!KeyBoardConfig.getInstance().isSupportSafeKeyboardOle()) {
            LogUtils.e("NewPaySafeKeyboardPopWindowController", "-------老键盘-------");
            oldKeyboardPopWindow = new NewPaySafeKeyboardPopWindow(context);
            PaySwitchUtil.setSupportSecurityKeyboard("0");
        } else {
            LogUtils.d("NewPaySafeKeyboardPopWindowController", "-------新键盘-------");
            PaySwitchUtil.setSupportSecurityKeyboard("1");
        }
    }

    /**
     * 比较两次安全键盘输入的密码是否相等
     */
    public boolean checkPwd(SecurityPasswordEditText editText1, SecurityPasswordEditText editText2) {
        // Both fields must wrap SNSafeEditText instances for the casts to succeed. The comparison
        // is done by SNSafeEditText itself, and the method returns false in the other branch or
        // before a field is bound.
        if (!KeyBoardConfig.getInstance().isSafeKeyboardOld() && safeEditText != null) {

            return ((SNSafeEditText) editText2.getSecurityEdit())
                    .compareCharacters(((SNSafeEditText) editText1
                            .getSecurityEdit()));
        } else {
            return false;
        }
    }

    /**
     * 清空当前输入的文本
     */
    public void clearText(EditText editText) {
        // In the SNSafeEditText branch the argument must be an SNSafeEditText, or the cast throws
        // ClassCastException.
        if (KeyBoardConfig.getInstance().isSafeKeyboardOld()) {
            editText.setText("");
        } else {
            ((SNSafeEditText) editText).clearCodeData();
        }
    }

    /**
     * 隐藏键盘
     */
    public void dismiss() {
        if (KeyBoardConfig.getInstance().isSafeKeyboardOld()) {
            if (null != oldKeyboardPopWindow) {
                oldKeyboardPopWindow.dismiss();
            }
        } else {
            safeEditText.dismissKeyboard();
        }
    }

    /**
     * 设置当前键盘类型 正则表达式 数字
     */
    public void initNewSafeKeyboardType(int pwdTextOrDigitOr5) {
        // This method, setNeedSupportLongPress and setOnDeleteClickedListener do nothing in the
        // SNSafeEditText branch.
        if (KeyBoardConfig.getInstance().isSafeKeyboardOld()) {
            if (null != oldKeyboardPopWindow) {
                oldKeyboardPopWindow.initNewSafeKeyboardType(pwdTextOrDigitOr5);
            }
        }
    }

    /**
     * 判断密码是否为简单密码
     */
    public boolean isFormatSimplePwd(String pwd) {
        if (KeyBoardConfig.getInstance().isSafeKeyboardOld()) {
            return EpaInputRuleUtil.isFormatSimplePwd(pwd);
        } else {
            if (null != safeEditText) {
                // The first alternative matches one digit repeated six times. The others match
                // runs of six digits going straight up or down, such as 123456 or 654321.
                return safeEditText.isMatchExpr("^(?:([0-9])\\1{5})$|012345|123456|234567|345678|456789|987654|876543|765432|654321|543210");
            }
            return false;
        }
    }

    /**
     * 绑定安全键盘
     */
    public void setBindedEditText(EditText editText) {
        // In the SNSafeEditText branch the field is cast, given the public key from ConfigNetwork,
        // and given the keyboard switch status read through this controller's context.
        if (KeyBoardConfig.getInstance().isSafeKeyboardOld()) {
            if (null != oldKeyboardPopWindow) {
                oldKeyboardPopWindow.setBindedEditText(editText);
            }
        } else {
            this.safeEditText = (SNSafeEditText)editText;
            safeEditText.setPublicKey(ConfigNetwork.getInstance().publicPwdKey);
            safeEditText.setDisSwitchFlag(PaySwitchNewObserver.getKeyBoardSwitchStatus(context));
        }
    }

    public void setEnablePopShow(boolean enablePopShow) {
        if (KeyBoardConfig.getInstance().isSafeKeyboardOld()) {
            if (null != oldKeyboardPopWindow) {
                oldKeyboardPopWindow.setEnablePopShow(enablePopShow);
            }
        } else {
            // Here, disabling the whole field is what blocks the keyboard.
            safeEditText.setEnabled(enablePopShow);
        }
    }

    /**
     * 设置是否支持长按
     */
    public void setNeedSupportLongPress(boolean needSupportLongPress){
        if (KeyBoardConfig.getInstance().isSafeKeyboardOld()) {
            if (null != oldKeyboardPopWindow) {
                oldKeyboardPopWindow.setNeedSupportLongPress(needSupportLongPress);
            }
        }
    }

    /**
     * OnDeleteClickedListener 安全控件删除键点击事件
     */
    public void setOnDeleteClickedListener(PayNewSafeKeyboard.OnDeleteClickedListener listener) {
        if (KeyBoardConfig.getInstance().isSafeKeyboardOld()) {
            if (null != oldKeyboardPopWindow) {
                oldKeyboardPopWindow.setOnDeleteClickedListener(listener);
            }
        }
    }


    public void showPop() {
        if (KeyBoardConfig.getInstance().isSafeKeyboardOld()) {
            if (null != oldKeyboardPopWindow) {
                oldKeyboardPopWindow.showPop();
            }
        } else {
            safeEditText.showKeyBoard();
        }
    }
}
