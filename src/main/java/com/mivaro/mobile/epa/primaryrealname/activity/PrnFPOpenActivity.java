/*
 * Screen that offers to turn on fingerprint payment, with a confirm button and a "later" button
 * that just closes it. Confirming calls FpProxyUtils.openFpPay. Success sets RESULT_OK and closes
 * the screen. A missing payment password starts PayPwdManager's set-password flow, and its
 * completion listener calls openFingerprintPay again. Failure, cancellation and a re-login request
 * keep the screen open, except that a re-login request closes it when no one can be notified.
 */
package com.mivaro.mobile.epa.primaryrealname.activity;

import android.os.Bundle;
import android.view.View;

import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController;
import com.mivaro.mobile.epa.fingerprintsdk.util.FpProxyUtils;
import com.mivaro.mobile.epa.kits.common.SprefsCommon;
import com.mivaro.mobile.epa.NetworkKits.net.other.DeviceInfoUtil;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.kits.utils.RiskTokenUtil;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.epa.paypwdmanager.PayPwdManager;
import com.mivaro.mobile.epa.paypwdmanager.model.PpmInfo;
import com.mivaro.mobile.epa.primaryrealname.PrimaryRealNameProxy;
import com.mivaro.mobile.epa.primaryrealname.R;
import com.mivaro.mobile.epa.primaryrealname.base.BaseActivity2;
import com.mivaro.mobile.epa.primaryrealname.util.RealNameConfig;
import com.mivaro.mobile.epa.primaryrealname.view.TitleView;

/**
 * 开启指纹支付界面
 */
public class PrnFPOpenActivity extends BaseActivity2 {

    public View confirmButton;
    public View laterButton;

    /**
     * Layout whose views initView looks up by id.
     */
    @Override
    public int getContentLayout() {
        return R.layout.prn_sdk_activity_fp_open;
    }

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    /**
     * Wires the title bar's back button to onBackPressed and hooks the two buttons.
     */
    public final void initView() {
        TitleView titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setTitle("开启指纹支付");
        titleView.hideRightViews();
        titleView.setBackVisible(true);
        titleView.setBackBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        confirmButton = findViewById(R.id.confirm_btn);
        laterButton = findViewById(R.id.later);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFingerprintPay();
            }
        });
        laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Starts the fingerprint-pay opening call with the app version and device id. The switch below
     * decides whether the screen closes: cases that break reach finish, and cases that return
     * leave it open.
     */
    public final void openFingerprintPay() {
        FpProxyUtils.getInstance().openFpPay(FpProxyUtils.SourceType.EPP_ANDROID,
                DeviceInfoUtil.getVerName(this), this, null, DeviceInfoUtil.getDeviceId(this), new FpProxyUtils.OpenFpPayListener() {
                    @Override
                    public void callBack(FpProxyUtils.OpenFpPayResult result, String msg) {
                        LogUtils.d("PayPwdFPOpenActivity", "IFAA sdk return result code: " + result);
                        switch (result) {
                            case SUCCESS:
                                ToastUtil.showMessage(R.string.prn_sdk_fp_pay_open_success);
                                // Only this case reports RESULT_OK to the caller before finish
                                // runs.
                                setResult(RESULT_OK);
                                break;
                            case NEED_LOGON:
                                // 开启指纹要求重新登录
                                if ("com.mivaro.mobile.epa".equals(getPackageName())) {
                                    RealNameConfig.notifyNeedLogon(PrnFPOpenActivity.this, null);
                                } else if (RealNameConfig.getCallback() != null) {
                                    RealNameConfig.notifyResult(PrimaryRealNameProxy.PrimaryRealNameResult.NEED_LOGON,
                                            RealNameConfig.isLogonRequired(), null);
                                } else {
                                    // With no callback registered outside the host package, nobody
                                    // can be told, so the screen just closes.
                                    break;
                                }
                                return;
                            case FIND_PAY_PWD:
                                // 没有设置支付密码
                                setPayPwd();
                                return;
                            case FAIL:
                                LogUtils.d("PayPwdFPOpenActivity", "IFAA sdk return result -- open failed: " + msg);
                                // The SDK's own message is shown as-is, and the screen stays open
                                // so the user can try again.
                                ToastUtil.showMessage(msg);
                                return;
                            case CANCEL:
                                ToastUtil.showMessage(getString(R.string.prn_sdk_pay_open_fail));
                                return;
                            default:
                                break;
                        }
                        // Reached by SUCCESS, by NEED_LOGON with no callback, and by any result
                        // not listed.
                        finish();
                    }
                });
    }

    /**
     * Tracking hooks passed to PayPwdManager; both handlers do nothing.
     */
    public PayPwdManager.TrackListener trackListener = new PayPwdManager.TrackListener() {

        @Override
        public void onMTClick(String custLevelID, String las, String btnCode) {

        }

        @Override
        public void onMTPageStart(String custLevelID, String layer) {
        }

    };

    public final void setPayPwd() {
        // 未设密码，跳转到设置密码界面
        PrimaryRealNameProxy.SourceType sourceType = PrimaryRealNameProxy.SourceType.SN_ANDROID;
        // Default ids "5" and "7" change to "6" and "8" when the configured source result equals
        // the SN_ANDROID source type's result.
        String homeId = "5";
        String centerId = "7";
        if (sourceType.getResult().equals(RealNameConfig.getSourceResult())) {
            homeId = "6";
            centerId = "8";
        }
        SprefsCommon spreCommon = new SprefsCommon(this);
        // The request carries the risk token, the city and province saved in shared preferences,
        // and the device id, plus the network client's cookie store.
        PayPwdManager.getInstance().setPayPwd(PayPwdManager.SourceType.EPP_ANDROID,
                homeId, centerId, DeviceInfoUtil.getVerName(this), this,
                new PpmInfo(RiskTokenUtil.getInstance().getToken(), spreCommon.getCurrentCity(),
                        spreCommon.getCurrentProvince(), null, null, DeviceInfoUtil.getDeviceId(this)),
                VolleyRequestController.getInstance().getCookieStore(), setPayPwdListener, trackListener, false);
    }

    /**
     * Completion retries opening fingerprint pay. Failure and cancel do nothing, so the user stays
     * on this screen.
     */
    public PayPwdManager.SetPayPwdListener setPayPwdListener = new PayPwdManager.SetPayPwdListener() {

        @Override
        public void setPayPwdComplete(String s) {
            openFingerprintPay();
        }

        @Override
        public void setPayPwdFail(String errCode, String msg) {

        }

        @Override
        public void setPayPwdCancel() {
        }
    };

}
