/*
 * Decides whether a payment may continue or the user must first set a pay password.
 * requirePayPwdWithCancel continues at once when the stored pay password status is valid.
 * Otherwise showSetPayPwdDialog either continues anyway or shows a two-button dialog whose confirm
 * button starts the web verify flow. The caller's PayPwdCallback receives either onContinue or,
 * after verification, onResponse, and is dereferenced without a null check.
 */
package com.mivaro.epa_plugin.verify;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.mivaro.epa_plugin.R;
import com.mivaro.epa_plugin.home.b.SwitchManager;
import com.mivaro.epa_plugin.utils.UserInfoUtils;
import com.mivaro.epa_plugin.utils.custom_view.MyHintDialog2;

public class PayPwdDialogHelper {

    /**
     * Created lazily by getInstance with double-checked locking on the class object.
     */
    public static PayPwdDialogHelper instance;

    public static PayPwdDialogHelper getInstance() {
        if (instance == null) {
            synchronized (PayPwdDialogHelper.class) {
                if (instance == null) {
                    instance = new PayPwdDialogHelper();
                }
            }
        }
        return instance;
    }

    public interface PayPwdCallback {
        void onContinue();
        /**
         * Carries the result of WebVerifyLauncher.startVerify, which reports whether the simple
         * password flag is on after the web page closes, not the page's own result.
         */
        void onResponse(boolean success);
    }

    public interface CancelCallback {
        void onCancel();
    }

    public void requirePayPwd(final Activity activity, final PayPwdCallback callback) {
        requirePayPwdWithCancel(activity, callback, null);
    }

    public void requirePayPwdWithCancel(final Activity activity, final PayPwdCallback callback,
                                        final CancelCallback cancelCallback) {
        // A valid stored status skips the dialog entirely and continues.
        if (UserInfoUtils.isPayPwdStatusValid()) {
            callback.onContinue();
        } else {
            showSetPayPwdDialog(activity, callback, cancelCallback);
        }
    }

    public final void showSetPayPwdDialog(final Activity activity, final PayPwdCallback callback,
                                     final CancelCallback cancelCallback) {
        boolean isNotSimpleAuth = UserInfoUtils.isSimpleAuthed();
        // The dialog appears only when isSimpleAuthed() returns true and the setPayPwdSnSwitch
        // switch is open; in every other case the flow continues as if a password were set.
        if (isNotSimpleAuth && SwitchManager.getInstance().isSwitchOpen("setPayPwdSnSwitch", true)) {
            Bundle bundle = new Bundle();
            bundle.putString("title", "设置支付密码");
            bundle.putInt("titleColor", activity.getResources().getColor(R.color.color333));
            bundle.putString("content", "账户资料不全，需补充支付密码");
            bundle.putString("leftBtnTxt", "取消");
            bundle.putString("rightBtnTxt", "去设置");
            bundle.putBoolean("leftGray", true);

            // Listeners are stored on MyHintDialog2 through static setters, so they must be set
            // before showFragment, and they replace those of any earlier dialog.
            MyHintDialog2.setLeftListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyHintDialog2.dismissDialog();

                    // With no cancel callback, cancelling just closes the dialog and the
                    // PayPwdCallback hears nothing.
                    if (cancelCallback != null) {
                        cancelCallback.onCancel();
                    }

                }
            });

            MyHintDialog2.setRightListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyHintDialog2.dismissDialog();

                    WebVerifyLauncher.startVerify(activity, new WebVerifyLauncher.ResultCallback() {
                        @Override
                        public void onResult(boolean result) {
                            callback.onResponse(result);
                        }
                    });
                }
            });

            // The dialog is made non-cancelable, so its two buttons are the intended way to close
            // it.
            MyHintDialog2.showFragment(activity.getFragmentManager(), bundle).setCancelable(false);
        } else {
            callback.onContinue();
        }
    }

}
