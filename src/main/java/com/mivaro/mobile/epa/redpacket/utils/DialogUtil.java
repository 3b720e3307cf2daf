/*
 * Shows and hides a loading dialog, using the static flag RedPacketsConfig.IS_SHOW_US_LOADING to
 * decide whether this module's ProgressViewDialog or the host app owns it; showDialog sets that
 * flag to true, so a dismissDialog after it closes the local dialog instead of notifying the host.
 */
package com.mivaro.mobile.epa.redpacket.utils;

import android.app.Activity;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.redpacket.config.RedPacketsConfig;
import com.mivaro.mobile.epa.redpacket.view.ProgressViewDialog;

public class DialogUtil {

    public static void dismissDialog(Activity act) {
        LogUtils.e(act.getLocalClassName(), "dismiss");
        if (RedPacketsConfig.IS_SHOW_US_LOADING)
            ProgressViewDialog.getInstance().dismissProgressDialog();
        else {
            //通知宿主关闭加载框
            Intent intent = new Intent("com.mivaro.mobile.epa.intent.action.PLUGIN_NOTICE_GOTO_HOST");
            // With the flag false the host is showing the loader, so it is told to close it
            // through an in-process local broadcast carrying progress_dismiss=true.
            intent.putExtra("progress_dismiss", true);
            LocalBroadcastManager.getInstance(act).sendBroadcast(intent);
        }
    }

    public static void showDialog(Activity act) {
        LogUtils.e("GroupRedHomeActivity", "show");
        ProgressViewDialog.getInstance().showProgressDialog(act);
        ProgressViewDialog.getInstance().setCannotDissmis();

        //此后由本模块自己的加载框负责关闭
        if (!RedPacketsConfig.IS_SHOW_US_LOADING)
            RedPacketsConfig.IS_SHOW_US_LOADING = true;
    }
}
