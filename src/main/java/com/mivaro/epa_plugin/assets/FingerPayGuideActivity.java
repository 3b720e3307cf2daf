/*
 * Shows a guide that offers to turn on fingerprint payment. The open button calls
 * FpProxyUtils.openFpPay with the HTTP cookie store and the device id, and a callback handles each
 * result. The cancel button and the back key both store the current time under "withdraw_fp_guide"
 * and close the page. A successful opening closes the page without storing that time.
 */
package com.mivaro.epa_plugin.assets;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.mivaro.EPAPluginBaseActivity;
import com.mivaro.epa_plugin.R;
import com.mivaro.epa_plugin.net.VolleyRequestController;
import com.mivaro.epa_plugin.verify.WebVerifyLauncher;
import com.mivaro.epa_plugin.utils.ActivityUtils;
import com.mivaro.epa_plugin.utils.ToastUtils;
import com.mivaro.epa_plugin.utils.custom_view.AppInfoHelper;
import com.mivaro.epa_plugin.utils.storage.PreferenceStore;
import com.mivaro.mobile.epa.fingerprintsdk.util.FpProxyUtils;

public class FingerPayGuideActivity extends EPAPluginBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fp_gudie);
        setPageId(getString(R.string.balance_fp_guide_new));
        reportStatistics(getString(R.string.balance_fp_guide_new));
        showTitleBar("开启指纹支付");
        findViewById(R.id.fp_open).setOnClickListener(clickListener);
        findViewById(R.id.fp_cancel).setOnClickListener(clickListener);
    }

    @Override
    public void onBackPressed() {
        // Stores the time and calls finish() before the default back handling, so the time is
        // saved on back as well.
        recordGuideAndFinish();
        super.onBackPressed();
    }

    // 记录引导页展示时间并关闭页面
    public final void recordGuideAndFinish() {
        // The value is the current epoch time in milliseconds, which marks when the guide was
        // dismissed.
        PreferenceStore.getInstance().putShared(
                "withdraw_fp_guide", System.currentTimeMillis());
        finish();
    }

    /**
     * Sends clicks by view id to the static helpers, passing this activity as the target.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.fp_open) {
                handleOpenClick(FingerPayGuideActivity.this);
            } else if (id == R.id.fp_cancel) {
                handleCancelClick(FingerPayGuideActivity.this);
            }
        }
    };

    public static void handleOpenClick(FingerPayGuideActivity target) {
        target.openFingerPay();
    }

    public static void handleCancelClick(FingerPayGuideActivity target) {
        target.recordGuideAndFinish();
    }

    public final void openFingerPay() {
        // The Volley cookie store and the device id are passed so the SDK request runs in the
        // current session.
        FpProxyUtils.getInstance().openFpPay(FpProxyUtils.SourceType.SN_ANDROID,
                "3.14.1", activity,
                VolleyRequestController.getInstance().getCookieStore(), AppInfoHelper.getDeviceId(), new FpProxyUtils.OpenFpPayListener() {
                    @Override
                    public void callBack(FpProxyUtils.OpenFpPayResult openFpPayResult, String result) {
                        // The callback can arrive after the activity is destroyed, and in that
                        // case it is ignored.
                        if (ActivityUtils.isActivityDestroyed(activity)) {
                            return;
                        }
                        switch (openFpPayResult) {
                            case SUCCESS:
                                // Success shows a toast and finishes directly, skipping
                                // recordGuideAndFinish, so no guide time is stored.
                                ToastUtils.showToast("开通成功");
                                finish();
                                break;
                            case FAIL:
                                ToastUtils.showToast(result);
                                break;
                            case CANCEL:
                                TextUtils.isEmpty(result);
                                break;
                            case FIND_PAY_PWD:
                                // When a payment password reset is required, a web verification
                                // runs once. Opening fingerprint payment is then retried whatever
                                // the verification result.
                                WebVerifyLauncher.startVerifyOnce(
                                        activity, new WebVerifyLauncher.ResultCallback() {
                                            @Override
                                            public void onResult(boolean success) {
                                                handleOpenClick(FingerPayGuideActivity.this);
                                            }
                                        });
                                break;
                            case NEED_LOGON:
                                // Logging in is started, but opening fingerprint payment is not
                                // retried from here.
                                login();
                                break;
                            default:
                                break;
                        }
                    }
                });
    }


}
