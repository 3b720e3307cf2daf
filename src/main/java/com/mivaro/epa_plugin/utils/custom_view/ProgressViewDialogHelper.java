/*
 * Forwards showing, dismissing, blocking dismissal and key handling to the ProgressViewDialog
 * singleton, keeping no state of its own apart from its single instance.
 */
package com.mivaro.epa_plugin.utils.custom_view;

import android.app.Activity;
import android.view.KeyEvent;

import com.mivaro.epa_plugin.EpaPluginConfig;
import com.mivaro.mobile.epa.redpacket.view.ProgressViewDialog;

public class ProgressViewDialogHelper {
    public static ProgressViewDialogHelper instance;

    public static synchronized ProgressViewDialogHelper getInstance() {
        if (instance == null) {
            instance = new ProgressViewDialogHelper();
        }
        return instance;
    }

    public void show(Activity activity) {
        ProgressViewDialog.getInstance().showProgressDialog(activity, -1);
    }

    public void dismiss() {
        ProgressViewDialog.getInstance().dismissProgressDialog();
    }

    public void preventDismiss() {
        ProgressViewDialog.getInstance().setCannotDissmis();
    }

    /**
     * Returns whatever ProgressViewDialog.onKeyDown reports, so a caller can use it as the result
     * of its own key handling.
     */
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
       return ProgressViewDialog.getInstance().onKeyDown(keyCode,event);
    }
}
