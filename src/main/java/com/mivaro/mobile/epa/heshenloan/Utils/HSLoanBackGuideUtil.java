/*
 * Shows a leave-confirmation dialog over a loan screen with a fixed message and two buttons, and
 * only the first button closes the given activity.
 */
package com.mivaro.mobile.epa.heshenloan.Utils;

import android.app.Activity;
import android.view.View;

import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil;
import com.mivaro.mobile.epa.kits.view.CustomAlertDialog;

public class HSLoanBackGuideUtil {

    public static void showGuideDialog(final Activity activity) {
        // The first button finishes the activity only if ActivityLifeCycleUtil does not report it
        // destroyed, and the second button gets no listener.
        CustomAlertDialog.showNoTitleTwoBtn(activity.getFragmentManager(), "嗨，快被你的颜值征服啦！极速审核，激活成功赠30天免息！", "残忍拒绝", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ActivityLifeCycleUtil.isActivityDestory(activity)) {
                    activity.finish();
                }
            }
        }, "继续申请", null, false);
    }
}
