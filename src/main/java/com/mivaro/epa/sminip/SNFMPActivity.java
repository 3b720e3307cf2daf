/*
 * Extends the mini-program container so that the shared floating view from SuspendViewController
 * follows this activity's lifecycle. The view is hidden on pause, and it is shown again on resume
 * only when the container was loaded from the loader and showSnimip is set. It is removed on back
 * navigation and on destroy. setShowSnimip attaches the view to this activity and restarts the
 * countdown of the previous bean. Every hook acts only when isNativeShow is true, and onDestroy
 * also clears that flag.
 */
package com.mivaro.epa.sminip;

import com.mivaro.epa.sminip.snf.module.utils.LogUtils;
import com.mivaro.mobile.epa.kits.view.suspendview.SuspendViewBean;
import com.mivaro.mobile.epa.kits.view.suspendview.SuspendViewController;
import com.mivaro.mobile.mp.SMPActivity;

/**
 * 小程序容器，增加悬浮窗口处理
 */
public class SNFMPActivity extends SMPActivity {

    @Override
    public void invokeDefaultOnBackPressed() {
        // The default back handling runs first, and then the view is removed if it is showing.
        super.invokeDefaultOnBackPressed();
        if (SuspendViewController.Companion.getSington().isNativeShow()) {
            LogUtils.d("SuspendViewController-SNFMPActivity-invokeDefaultOnBackPressed:removeView");
            SuspendViewController.Companion.getSington().removeView(true);
        }
    }

    @Override
    public void onBackPressed() {
        // When the preloaded delegate consumes back and both flags are set, nothing else happens:
        // the floating view stays and super is not called. Otherwise the view is removed before
        // the default back handling.
        if (mPreLoadReactDelegate.onBackPressed() && isLoadedFromLoader && showSnimip) {
        } else {
            if (SuspendViewController.Companion.getSington().isNativeShow()) {
                LogUtils.d("SuspendViewController-SNFMPActivity-onBackPressed:removeView");
                SuspendViewController.Companion.getSington().removeView(true);
            }
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (SuspendViewController.Companion.getSington().isNativeShow()) {
            LogUtils.d("SuspendViewController-SNFMPActivity-onDestroy:removeView");
            SuspendViewController.Companion.getSington().removeView(true);
            // Clearing the flag makes later lifecycle hooks skip all floating-view work until it
            // is set again.
            SuspendViewController.Companion.getSington().setNativeShow(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (SuspendViewController.Companion.getSington().isNativeShow()) {
            LogUtils.d("SuspendViewController-SNFMPActivity-onPause:hide");
            SuspendViewController.Companion.getSington().hide();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reshow needs the same two flags that make onBackPressed keep the view, so the view
        // returns only in a container that kept it.
        if (SuspendViewController.Companion.getSington().isNativeShow() && isLoadedFromLoader && showSnimip) {
            LogUtils.d("SuspendViewController-SNFMPActivity-onResume:reshow");
            SuspendViewController.Companion.getSington().reshow();
        }
    }

    @Override
    public void setShowSnimip(boolean show) {
        super.setShowSnimip(show);
        if (SuspendViewController.Companion.getSington().isNativeShow()) {
            LogUtils.d("SuspendViewController-SNFMPActivity-setShowSnimip:addView");
            // The bean is read before addView. If it is non-null, the count is reset to 0 and show
            // restarts with the bean's countdown time.
            SuspendViewBean oriBean = SuspendViewController.Companion.getSington().getSuspendViewBean();
            SuspendViewController.Companion.getSington().addView(this);
            //上一次数据bean不为空，继续显示数据
            if (oriBean != null) {
                //重置计数为0
                SuspendViewController.Companion.getSington().setCount(0);
                SuspendViewController.Companion.getSington().show(oriBean.getCountDownTime());
            }
        }
    }

}
