package com.mivaro.mobile.paysdk.pay.common.utils.view;

import android.app.Activity;
import android.widget.Button;
import android.widget.ImageView;

/**
 * Enabled and disabled looks of the SDK's buttons: a disabled button is dimmed.
 */
public class ButtonUtils {

    private static final float DISABLED_ALPHA = 0.4f;

    public static void btnEnable(Button button, boolean enable) {
        if (button == null) {
            return;
        }
        button.setEnabled(enable);
        button.setAlpha(enable ? 1f : DISABLED_ALPHA);
    }

    /**
     * The "send code" button: it can be pressed again only when enabled (after the countdown).
     */
    public static void btnSMSEnable(Button button, boolean enable) {
        btnEnable(button, enable);
        if (button != null) {
            button.setClickable(enable);
        }
    }

    /**
     * The password eye: selected while the password is shown in clear.
     */
    public static void setCheckTxtStatus(Activity activity, ImageView eye, boolean visible) {
        if (eye != null) {
            eye.setSelected(visible);
        }
    }
}
